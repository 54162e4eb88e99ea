/*
 * User summary that Gson fills from JSON keys such as id, username and url_thumb, shown as a feed
 * card of type MY_FEED_CARD. Every string field starts as an empty string, so a key missing from
 * the JSON leaves "" rather than null.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.fontli.callbacks.FeedCard;
import com.lorlalin.fontli.models.CardType;

public class UserDetailModel implements FeedCard {
    @Expose
    @SerializedName("id")
    private String userId = "";
    @Expose
    @SerializedName("username")
    private String userName = "";
    @Expose
    @SerializedName("full_name")
    private String fullName = "";
    @Expose
    @SerializedName("social_name")
    private String socialName = "";
    /**
     * getFollowing and setFollowing read and write this raw state string, and setFollowing
     * overwrites the parsed value.
     */
    @Expose
    @SerializedName("friendship_state")
    private String friendship_state = "";
    @Expose
    @SerializedName("url_thumb")
    private String profilePicThumbUrl = "";

    @Expose
    private String email = "";

    @Override
    public CardType getCardType() {
        return CardType.MY_FEED_CARD;
    }

    public String getUserId() {
        return userId;
    }


    public String getUserName() {
        return userName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getFollowing() {
        return friendship_state;
    }

    public void setFollowing(String following) {
        this.friendship_state = following;
    }

    public String getProfilePicThumbUrl() {
        return profilePicThumbUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getSocialName() {
        return socialName;
    }

}
