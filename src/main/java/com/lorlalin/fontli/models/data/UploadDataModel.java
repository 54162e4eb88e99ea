/*
 * Extends FontliResponse with a nested response object; getResponse gives null when the JSON has
 * no response key, so the id can only be read after a null check.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.Expose;
import com.lorlalin.fontli.rest.response.FontliResponse;

/**
 * Answer to an upload: the status, and in "response" the id of the uploaded photo, which the
 * publish call then names as photo_id.
 */
public class UploadDataModel extends FontliResponse {

    @Expose
    private UploadedPhoto response;

    public UploadedPhoto getResponse() {
        return response;
    }

    public static class UploadedPhoto {

        @Expose
        private String id;

        public String getId() {
            return id;
        }
    }
}
