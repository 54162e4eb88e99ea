/*
 * Full user profile that Gson fills, with counts, profile picture URLs in three sizes and the
 * user's photos as FeedModel entries, shown as a MY_FEED_CARD feed card. Fields with
 * @SerializedName read JSON keys that differ from their names; id, username, description, website
 * and email read keys equal to the field name. userPoints has no annotation and is filled only
 * through setUserPoints.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.fontli.callbacks.FeedCard;
import com.lorlalin.fontli.models.CardType;

import java.util.ArrayList;

public class UserProfileDetailModel implements FeedCard {
    @Expose
    private String id;
    /**
     * The JSON key ends in a question mark, which no Java field name can contain, so it is named
     * explicitly; isFollowing and setFollowing read and write this flag.
     */
    @Expose
    @SerializedName("my_friend?")
    private boolean my_friend;
    @Expose
    private String username;
    @Expose
    @SerializedName("full_name")
    private String fullName;
    /**
     * Only socialName has an initial value, so it reads as an empty string when its key is
     * missing, while the other strings stay null.
     */
    @Expose
    @SerializedName("social_name")
    private String socialName = "";
    @Expose
    private String description;
    @Expose
    private String website;
    @Expose
    @SerializedName("url")
    private String profilePicNormalUrl;
    @Expose
    @SerializedName("url_large")
    private String profilePicLargeUrl;
    @Expose
    @SerializedName("url_thumb")
    private String profilePicThumbUrl;
    @Expose
    @SerializedName("created_dt")
    private String createdDate;

    /**
     * The counts are primitive ints, so a missing key leaves 0.
     */
    @Expose
    @SerializedName("likes_count")
    private int likesCount;
    /**
     * getPhotosList returns this list itself, which is null when my_photos is absent from the
     * JSON.
     */
    @Expose
    @SerializedName("my_photos")
    private ArrayList<FeedModel> photosList;
    @Expose
    @SerializedName("follows_count")
    private int followsCount;
    @Expose
    @SerializedName("followers_count")
    private int followersCount;
    @Expose
    @SerializedName("photos_count")
    private int photosCount;
    @Expose
    @SerializedName("fonts_count")
    private int fontsCount;
    @Expose
    private String email;
    private int userPoints;

    @Override
    public CardType getCardType() {
        return CardType.MY_FEED_CARD;
    }

	/*
     * GETTERS
	 */

    public String getId() {
        return id;
    }

    public boolean isFollowing() {
        return my_friend;
    }

    public void setFollowing(boolean following) {
        this.my_friend = following;
    }

    public String getUsername() {
        return username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getDescription() {
        return description;
    }

    public String getWebsite() {
        return website;
    }

    public String getProfilePicNormalUrl() {
        return profilePicNormalUrl;
    }

    public String getProfilePicLargeUrl() {
        return profilePicLargeUrl;
    }

    public String getProfilePicThumbUrl() {
        return profilePicThumbUrl;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public int getFollowsCount() {
        return followsCount;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public int getPhotosCount() {
        return photosCount;
    }

    public int getFontsCount() {
        return fontsCount;
    }

    public String getSocialName() {
        return socialName;
    }

    public ArrayList<FeedModel> getPhotosList() {
        return photosList;
    }

    public void setUserPoints(int userPoints) {
        this.userPoints = userPoints;
    }

    public int getUserPoints() {
        return userPoints;
    }
}
