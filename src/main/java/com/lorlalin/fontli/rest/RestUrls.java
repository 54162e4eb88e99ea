/*
 * Holds string fragments for building request URLs. The fields are static, so each width is
 * computed once from the screen width when the class first loads.
 */
package com.lorlalin.fontli.rest;

import android.os.Build;

import com.lorlalin.fontli.FontliApplication;

/**
 * Loads all the necessary URL's for the Retrofit API client's usage
 */
public class RestUrls {

    public static final String suggestionUrl = "add_suggestion?auth_token={auth_token}" +
            "&text={suggestion_text}&platform=Android&os_version=" + Build.VERSION.RELEASE +
            "&sugg_type={suggestion_type}&app_version=1.5";

    /**
     * (w * 2) / 4 uses integer division, so a width of 1081 gives 540.
     */
    public static final String halfWidthParam = "&width=" + ((FontliApplication.getScreenWidth() * 2) / 4);

    public static final String fullWidthParam = "&width=" + FontliApplication.getScreenWidth();

    public static final String threeQuarterWidthParam = "&width=" + ((FontliApplication.getScreenWidth() * 3) / 4);

    @Deprecated
    public static String uploadPhotoPath = "upload_photo";

}
