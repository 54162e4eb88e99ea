/*
 * Declares extra Twitter REST v1.1 calls in the Retrofit 1 callback style: look up a user, page
 * through the followers list by cursor and count, and send a direct message. Each call passes its
 * arguments as query parameters.
 */
package com.lorlalin.fontli.rest;

import com.google.gson.JsonObject;
import com.lorlalin.fontli.models.twitter.UserPage;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.User;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface CustomTwitterService {
    @GET("/1.1/users/show.json")
    void show(@Query("user_id") String userId, Callback<User> cb);

    @GET("/1.1/followers/list.json")
    void getFollowingUsers(@Query("user_id") long userId, @Query("cursor") long cursor, @Query("count") int count, Callback<UserPage> cb);

    @POST("/1.1/direct_messages/new.json")
    void sendInviteAsMessage(@Query("user_id") String userId, @Query("text") String text, Callback<JsonObject> cb);
}
