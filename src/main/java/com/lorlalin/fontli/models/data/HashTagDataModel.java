/*
 * Gson model for a photo listed under a hashtag; the JSON key url_thumb fills thumbUrl, and there
 * are only getters.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A photo carrying a hashtag: its id and thumbnail.
 */
public class HashTagDataModel {

    @Expose
    private String id;
    @SerializedName("url_thumb")
    @Expose
    private String thumbUrl;

    public String getId() {
        return id;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
