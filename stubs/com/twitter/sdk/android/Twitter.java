// Stand-in for Twitter Kit's Twitter: static access to the session manager of TwitterCore.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class Twitter {

    public static SessionManager<TwitterSession> getSessionManager() {
        return TwitterCore.getInstance().getSessionManager();
    }

    /**
     * Signs the Twitter user out: the active session is cleared.
     */
    public static void logOut() {
        getSessionManager().clearActiveSession();
    }
}
