/*
 * Parses three flat strings, "response", "status" and "errors", without using the FontliResponse
 * base; each is null if its key is missing.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.Expose;

public class UserFollowResponse {

    @Expose
    String response;
    @Expose
    String status;
    @Expose
    String errors;


    public String getResponse() {
        return response;
    }

    public String getStatus() {
        return status;
    }

    public String getErrors() {
        return errors;
    }

}
