/*
 * Reads a "response" array of hashtag data on top of FontliResponse's status, errors and
 * notification count; with no default, the list is null when the reply omits the key, so callers
 * must check.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.SerializedName;
import com.lorlalin.fontli.models.data.HashTagDataModel;

import java.util.List;

public class TagResultsResponse extends FontliResponse {
    @SerializedName("response")
    private List<HashTagDataModel> response;

    /**
     * @return the response
     */
    public List<HashTagDataModel> getResponse() {
        return response;
    }

    /**
     * @param response the response to set
     */
    public void setResponse(List<HashTagDataModel> response) {
        this.response = response;
    }
}
