package com.lorlalin.fontli.rest;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * A custom Twitter Client Specific to Fontli.
 */
public class CustomTwitterClient extends TwitterApiClient {

    /**
     * Services obtained from this client use the given session.
     */
    public CustomTwitterClient(TwitterSession session) {
        super(session);
    }

    /**
     * Provide CustomService with defined endpoints
     */
    public CustomTwitterService createCustomService() {
        // The returned service's endpoints run through this client.
        return getService(CustomTwitterService.class);
    }


}
