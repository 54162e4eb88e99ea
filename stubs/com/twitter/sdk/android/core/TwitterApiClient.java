// Stand-in for Twitter Kit's TwitterApiClient: builds Retrofit 1 services against the base URL in the
// system property "twitter.url" (default http://localhost:8083); requests are not OAuth-signed.
package com.twitter.sdk.android.core;

import retrofit.RestAdapter;

public class TwitterApiClient {

    private final RestAdapter restAdapter;

    /**
     * The session may be null; the services are built all the same.
     */
    public TwitterApiClient(TwitterSession session) {
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("twitter.url", "http://localhost:8083"))
                .build();
    }

    protected <T> T getService(Class<T> cls) {
        return restAdapter.create(cls);
    }
}
