/*
 * Adds the auth_token key to the common response fields; the token stays null when the JSON lacks
 * that key.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to a sign-in: status and errors as in FontliResponse, and on success the session token
 * that every later call sends as auth_token.
 */
public class FontliLoginResponse extends FontliResponse {

    @SerializedName("auth_token")
    @Expose
    private String authToken;

    public String getAuthToken() {
        return authToken;
    }
}
