/*
 * Base for replies that share a "status" string, an "errors" string and a "notifications_count"
 * number; subclasses add their own "response" field and inherit these getters.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FontliResponse {

    @Expose
    public String status;
    @Expose
    public String errors;
    /**
     * A primitive long, so it stays 0 when the reply has no such key.
     */
    @SerializedName("notifications_count")
    private long notificationCount;

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return the errors
     */
    public String getErrors() {
        return errors;
    }

    public long getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(long notificationCount) {
        this.notificationCount = notificationCount;
    }
}
