// Stand-in for Twitter Kit's TwitterAuthClient: there is no Twitter here, so its login signs in the
// account this phone holds, as the system property "twitter.account" names it ("ID:SCREEN_NAME"), and
// makes it the active session; with no such setting the login fails.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        String[] account = System.getProperty("twitter.account", "").split(":", 2);
        if (account.length < 2) {
            callback.failure(new TwitterException("No Twitter account on this phone", null));
            return;
        }
        TwitterSession session = new TwitterSession(Long.parseLong(account[0]), account[1]);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<TwitterSession>(session, null));
    }

    /**
     * The login ends in authorize: no login screen is started, so no result comes back here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
