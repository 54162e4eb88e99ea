/*
 * Reads a "response" array of user details on top of FontliResponse's shared fields; the list has
 * no default, so it is null when the key is absent.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.SerializedName;
import com.lorlalin.fontli.models.data.UserDetailModel;

import java.util.List;

public class UserSearchResponse extends FontliResponse {

    @SerializedName("response")
    private List<UserDetailModel> response;

    public List<UserDetailModel> getResponse() {
        return response;
    }

    public void setResponse(List<UserDetailModel> response) {
        this.response = response;
    }
}
