/*
 * Retrofit 2 interface for the DeepType backend: submit a job as a multipart form, list a user's
 * past jobs, and fetch the available styles. Each method returns an unexecuted Call, which the
 * caller must enqueue or execute.
 */
package com.lorlalin.fontli.rest;

import okhttp3.RequestBody;

import com.lorlalin.fontli.rest.response.DeepTypeHistoryResponse;
import com.lorlalin.fontli.rest.response.DeepTypeStylesResponse;
import com.lorlalin.fontli.rest.response.DeepTypeSubmissionResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface DeepTypeRestService {

    /**
     * The image part name embeds quote and filename text, so the multipart header reads
     * name="content_image"; filename="data.jpg" and the server sees a file upload. The other parts
     * are plain form fields.
     */
    @Multipart
    @POST("deep_type/submission")
    Call<DeepTypeSubmissionResponse> newDeepTypeRequest(@Part("user_id") RequestBody userId, @Part("priority") RequestBody priority,
                                                        @Part("style_image_id") RequestBody styleImageId, @Part("content_text") RequestBody contentText,
                                                        @Part("content_image\"; filename=\"data.jpg") RequestBody byteRequestBody);

    @GET("deep_type/history")
    Call<DeepTypeHistoryResponse> getMyDeepTypes(@Query("user_id") String userId);

    @GET("deep_type/styles")
    Call<DeepTypeStylesResponse> getStyles();
}
