/*
 * Reads a "body" object as a string-to-string map; getStyles replaces a missing map with an empty
 * one and keeps returning that instance.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class DeepTypeStylesResponse {

    @SerializedName("body")
    private Map<String, String> mStyleMap;

    public Map<String, String> getStyles() {
        if (mStyleMap == null) {
            mStyleMap = new HashMap<>();
        }
        return mStyleMap;
    }
}
