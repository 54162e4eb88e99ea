/*
 * Parses a reply whose "response" array holds user detail models, along with the shared status,
 * errors and notification count inherited from FontliResponse.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.fontli.models.data.UserDetailModel;

import java.util.ArrayList;
import java.util.List;

public class FollowersListResponse extends FontliResponse {
    @Expose
    @SerializedName("response")
    private List<UserDetailModel> followersListModelList;
    /**
     * Gson builds instances through this no-arg constructor, so the list is empty rather than null
     * when the reply lacks the key; a JSON null or the setter can still make it null.
     */
    public FollowersListResponse() {
        followersListModelList = new ArrayList<UserDetailModel>();
    }


    /**
     * @return the followersListModelList
     */
    public List<UserDetailModel> getFollowersListModelList() {
        return followersListModelList;
    }

    /**
     * @param followersListModelList the followersListModelList to set
     */
    public void setFollowersListModelList(List<UserDetailModel> followersListModelList) {
        this.followersListModelList = followersListModelList;
    }
}
