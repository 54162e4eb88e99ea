/*
 * Retrofit interface for a font-family lookup service. Each path fixes name_type, extra_data and
 * api_key in its query string, and the method adds a name or id value.
 */
package com.lorlalin.fontli.rest;

import com.lorlalin.fontli.models.data.MyFontAutoCompleteModel;
import com.lorlalin.fontli.models.data.MyFontStyleListModel;
import com.lorlalin.fontli.rest.response.FontFamilyDetailResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MyFontsRestService {

    @GET("family?name_type=startswith&api_key=YOUR_API_KEY&name=")
    Call<MyFontAutoCompleteModel> getFontFamily(@Query("name") String fontName);

    @GET("family?name_type=startswith&api_key=YOUR_API_KEY")
    Call<MyFontAutoCompleteModel> getFamilyList(@Query("name") String fontName);

    @GET("family?name_type=exact&extra_data=styles&api_key=YOUR_API_KEY")
    Call<MyFontStyleListModel> getFamilyStyleList(@Query("id") String familyId);

    /**
     * %7C is the percent-encoded vertical bar, so extra_data asks for styles, details and
     * article_abstract together.
     */
    @GET("family?name_type=exact&extra_data=styles%7Cdetails%7Carticle_abstract&api_key=YOUR_API_KEY")
    Call<FontFamilyDetailResponse> getFamilyDetail(@Query("id") String familyId);

}
