/*
 * Receives a user name and created-date string as one result.
 */
package com.lorlalin.fontli.callbacks;

public interface FeedItemListener {

    void onResult(String userName, String createdDate);
}
