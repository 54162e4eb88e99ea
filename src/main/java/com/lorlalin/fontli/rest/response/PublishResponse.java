/*
 * Adds an integer "spam_status" and a "response" object of publish data to the shared
 * FontliResponse fields; the spam status defaults to 0 and the object to null when their keys are
 * absent.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.fontli.models.data.PublishModel;

public class PublishResponse extends FontliResponse{

    @Expose
    @SerializedName("spam_status")
    private int spamStatus;

    /**
     * @return the spamStatus
     */
    public int getSpamStatus() {
        return spamStatus;
    }

    /**
     * @param spamStatus the spamStatus to set
     */
    public void setSpamStatus(int spamStatus) {
        this.spamStatus = spamStatus;
    }

    @Expose
    PublishModel response;

    public PublishModel getResponse() {
        return response;
    }

}
