/*
 * Gson model of one tag search hit; a count missing from the JSON stays 0, and a missing name
 * stays null.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.Expose;

/**
 * A hashtag found by the search, with the number of photos that carry it.
 */
public class TagSearchModel {

    @Expose
    private String name;
    @Expose
    private int count;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
