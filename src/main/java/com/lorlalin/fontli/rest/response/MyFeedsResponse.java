/*
 * Reads a "response" array of feed items over the shared FontliResponse fields; the list starts
 * empty, so a reply without the key gives an empty list unless a JSON null or the setter replaces
 * it.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.fontli.models.data.FeedModel;

import java.util.ArrayList;
import java.util.List;

public class MyFeedsResponse extends FontliResponse {

    @Expose
    @SerializedName("response")
    private List<FeedModel> feedsModelList = new ArrayList<FeedModel>();

    public List<FeedModel> getFeedsModelList() {
        return feedsModelList;
    }

    public void setFeedsModelList(List<FeedModel> feedsModelList) {
        this.feedsModelList = feedsModelList;
    }
}
