/*
 * Parses a reply whose "response" key is an array of collection titles, on top of the status,
 * errors and notification count inherited from FontliResponse.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.fontli.models.data.CollectionTitleModel;

import java.util.ArrayList;
import java.util.List;

public class CollectionTitleResponse extends FontliResponse {

    @Expose
    @SerializedName("response")
    private List<CollectionTitleModel> collectionTitleModelList = new ArrayList<CollectionTitleModel>();

    public List<CollectionTitleModel> getCollectionTitleModelList() {
        return collectionTitleModelList;
    }

    public void setCollectionTitleModelList(List<CollectionTitleModel> collectionTitleModelList) {
        this.collectionTitleModelList = collectionTitleModelList;
    }
}
