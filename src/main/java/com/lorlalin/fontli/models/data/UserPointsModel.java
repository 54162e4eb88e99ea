/*
 * Carries the count read from the JSON key points; if the key is absent, the value stays 0.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.SerializedName;

public class UserPointsModel {

    @SerializedName("points")
    private int points;

    public int getUserPoints() {
        return points;
    }

    public void setUserPoints(int points) {
        this.points = points;
    }
}
