/*
 * Maps a submission reply's "body", image paths, "status", "error" and "points" keys onto fields,
 * and turns the status string into a yes-or-no answer for callers.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.SerializedName;

public class DeepTypeSubmissionResponse {

    @SerializedName("body")
    private String mBody;

    @SerializedName("content_image_path")
    private String mContentImagePath;

    @SerializedName("style_image_path")
    private String mStyleImagePath;

    @SerializedName("status")
    private String mStatus;

    @SerializedName("error")
    private String mError;

    @SerializedName("points")
    private int mUserPoints;

    public String getContentImagePath() {
        return mContentImagePath;
    }

    /**
     * The comparison ignores case, so "success" or "SUCCESS" also count; a null or any other
     * status gives false, because equalsIgnoreCase is called on the constant.
     */
    public boolean isSuccessful() {
        return "Success".equalsIgnoreCase(mStatus);
    }

    public int getUserPoints() {
        return mUserPoints;
    }

    public String getError() {
        return mError;
    }
}
