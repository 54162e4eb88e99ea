/*
 * Gson fills two plain strings, "response" and "status", from the reply's keys of the same names,
 * and the getters return them as received.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.Expose;

public class CollectionFollowResponse {

    @Expose
    String response;
    @Expose
    String status;

    public String getResponse() {
        return response;
    }

    public String getStatus() {
        return status;
    }

}
