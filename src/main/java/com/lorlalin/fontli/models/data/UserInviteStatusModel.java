/*
 * Gson model of a social friend's entry; the JSON keys profile_image_url, invite_state and user_id
 * fill fields with different names. inviteState is the only field with a setter, so it alone can
 * change after parsing.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A social friend and where they stand: "None", "Invited", "User" (on Fontli, not followed) or
 * "Friend" (followed). fontliUserId is set for "User" and "Friend".
 */
public class UserInviteStatusModel {

    @Expose
    private long id;
    @Expose
    private String name;
    @SerializedName("profile_image_url")
    @Expose
    private String profileImageUrl;
    @SerializedName("invite_state")
    @Expose
    private String inviteState;
    @SerializedName("user_id")
    @Expose
    private String fontliUserId;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getInviteState() {
        return inviteState;
    }

    public void setInviteState(String inviteState) {
        this.inviteState = inviteState;
    }

    public String getFontliUserId() {
        return fontliUserId;
    }
}
