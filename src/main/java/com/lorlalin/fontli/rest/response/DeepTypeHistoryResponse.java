/*
 * Maps the "body" array of image jobs and the "points" count; getDeepTypes swaps a missing list
 * for an empty one and stores it, so later calls return that same list.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.SerializedName;
import com.lorlalin.fontli.models.deeptype.ImageJob;

import java.util.ArrayList;
import java.util.List;

public class DeepTypeHistoryResponse {

    @SerializedName("body")
    List<ImageJob> mDeepTypes;

    @SerializedName("points")
    int mUserPoints;

    public List<ImageJob> getDeepTypes() {
        if (mDeepTypes == null) {
            mDeepTypes = new ArrayList<>();
        }
        return mDeepTypes;
    }

    public int getUserPoints() {
        return mUserPoints;
    }
}
