// Stand-in for Twitter Kit's TwitterException: a failed Twitter API call.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
