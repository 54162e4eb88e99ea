/*
 * Parses a "response" array of feed items with its own "status" and "errors" strings instead of
 * the FontliResponse base; the getter returns a concrete ArrayList, so callers need no cast.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.fontli.models.data.FeedModel;

import java.util.ArrayList;

public class UserProfilePopularResponse {
    @Expose
    @SerializedName("response")
    private ArrayList<FeedModel> feedPopularList;
    @Expose
    public String status;
    @Expose
    public String errors;
    /**
     * Gson uses this no-arg constructor, so the list is empty rather than null when the reply
     * lacks the "response" key.
     */
    public UserProfilePopularResponse() {
        feedPopularList=new ArrayList<FeedModel>();
    }


    /**
     * @return the feedPopularList
     */
    public ArrayList<FeedModel> getFeedPopularList() {
        return feedPopularList;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return the errors
     */
    public String getErrors() {
        return errors;
    }
}
