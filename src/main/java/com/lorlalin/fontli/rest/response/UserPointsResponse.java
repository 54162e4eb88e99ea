/*
 * Maps the "response" object to a points model that getUserPointsModel returns; the model is null
 * when the key is absent.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.SerializedName;
import com.lorlalin.fontli.models.data.UserPointsModel;

public class UserPointsResponse {

    @SerializedName("response")
    private UserPointsModel points;

    public UserPointsModel getUserPointsModel() {
        return points;
    }
}
