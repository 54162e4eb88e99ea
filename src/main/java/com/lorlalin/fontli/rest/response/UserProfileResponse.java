/*
 * Parses one profile detail object under "response" plus flat "status" and "errors" strings,
 * without the FontliResponse base.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.fontli.models.data.UserProfileDetailModel;

public class UserProfileResponse {
    @Expose
    @SerializedName("response")
    private UserProfileDetailModel userDetail;
    @Expose
    public String status;
    @Expose
    public String errors;
    /**
     * Preset to an empty model so getUserDetail has an object to return when the reply has no
     * "response" key; a present key replaces it with the model Gson parses.
     */
    public UserProfileResponse() {
        userDetail=new UserProfileDetailModel();
    }


    /**
     * @return the userDetail
     */
    public UserProfileDetailModel getUserDetail() {
        return userDetail;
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
