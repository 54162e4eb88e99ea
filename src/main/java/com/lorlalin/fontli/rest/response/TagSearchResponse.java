/*
 * Holds a "response" array of tag search models plus the inherited status, errors and notification
 * count; the list is null when the key is missing.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.SerializedName;
import com.lorlalin.fontli.models.data.TagSearchModel;

import java.util.List;

public class TagSearchResponse extends FontliResponse {

    @SerializedName("response")
    private List<TagSearchModel> response;

    public List<TagSearchModel> getResponse() {
        return response;
    }

    public void setResponse(List<TagSearchModel> response) {
        this.response = response;
    }

}
