/*
 * Parses a single feed item under "response", with its own "status" and "errors" strings rather
 * than inheriting them; AddToCollectionsActivity reads the item's collection list from it.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.fontli.models.data.FeedModel;

public class PhotoDetailResponse {

    @Expose
    private String status;

    @Expose
    private String errors;

    @Expose
    @SerializedName("response")
    private FeedModel feedItem;

    public FeedModel getFeedItem() {
        return feedItem;
    }

    public String getStatus() {
        return status;
    }

    public String getErrors() {
        return errors;
    }
}
