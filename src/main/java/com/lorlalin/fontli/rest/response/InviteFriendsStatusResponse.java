/*
 * Parses a reply whose "response" array lists invite status models, along with the shared
 * FontliResponse fields; the list has no default, so it is null when the key is absent.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.fontli.models.data.UserInviteStatusModel;

import java.util.List;

public class InviteFriendsStatusResponse extends FontliResponse {

@Expose
@SerializedName("response")
    private List<UserInviteStatusModel> response;

/**
 * @return the response
 */
public List<UserInviteStatusModel> getResponse() {
    return response;
}

/**
 * @param response the response to set
 */
public void setResponse(List<UserInviteStatusModel> response) {
    this.response = response;
}
}
