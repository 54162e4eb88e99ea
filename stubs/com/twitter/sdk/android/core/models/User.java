// Stand-in for Twitter Kit's models.User: the Twitter user fields the app reads, as Gson reads them
// from Twitter API JSON.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("profile_image_url")
    public String profileImageUrl;

    @SerializedName("email")
    public String email;
}
