// Stand-in for Twitter Kit's SessionManager: keeps the active session in memory only.
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private volatile T activeSession;

    /**
     * Returns the signed-in session, or null when no one is signed in.
     */
    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
