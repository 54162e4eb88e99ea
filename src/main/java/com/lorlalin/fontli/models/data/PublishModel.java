/*
 * Gson model of a publish answer; each field takes the JSON key of its own name, and with only
 * getters its values come from parsing alone.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.Expose;

/**
 * The published photo: its id, caption, share link and image url.
 */
public class PublishModel {

    @Expose
    private String id;
    @Expose
    private String caption;
    @Expose
    private String permalink;
    @Expose
    private String url;

    public String getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public String getPermalink() {
        return permalink;
    }

    public String getUrl() {
        return url;
    }
}
