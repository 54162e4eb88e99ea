/*
 * Keeps the signed-in user's session and a few app-wide values in the default SharedPreferences,
 * as one enum singleton. Every method looks the preferences up again from the Context it is given,
 * so the cached field only holds the last lookup, and initPreferences is not needed before other
 * calls. Writes go through apply, except saveFbToken, which uses commit. Login state is read two
 * ways: isLoggedIn checks for a non-empty user id, and getCurrentUser checks for a stored auth
 * token.
 */
package com.lorlalin.fontli.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public enum UserSession {
    INSTANCE;

    /**
     * Reassigned by every method before use; nothing reads it without a fresh lookup first.
     */
    private SharedPreferences preferences = null;

    /**
     * Every key held in these fields is removed by clearUserData, while version_no, written as a
     * literal below, survives it.
     */
    private static String authTokenKey = "auth_token";
    private static String userNameKey = "user_name";
    private static String twTokenKey = "tw_token";
    private static String fbTokenKey = "fb_token";
    private static String twitterEmailKey = "twitter_email_address";
    private static String userIdKey = "user_id";
    private static String userPointsKey = "user_points";

    public void initPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }


    public void saveAuthToken(String authToken, Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(authTokenKey, authToken);
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new token, as ProfileHelper relies on.
        editor.apply();
    }

    public String getAuthToken(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Null when no token was saved, which getCurrentUser treats as signed out.
        return preferences.getString(authTokenKey, null);
    }

    public void saveUserName(String userName, Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(userNameKey, userName);
        editor.apply();
    }

    /**
     * Writes the same key as saveUserName, so the two have the same effect.
     */
    public void saveUserNameFromProfile(String userName, Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(userNameKey, userName);
        editor.apply();
    }

    public String getUserName(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        return preferences.getString(userNameKey, "");
    }

    /**
     * Reads the same key with the same empty default as getUserName.
     */
    public String getUserNameOrEmpty(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        return preferences.getString(userNameKey, "");
    }

    public void saveTwitterEmail(String email, Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(twitterEmailKey, email);
        editor.apply();
    }

    public String getTwitterEmail(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        return preferences.getString(twitterEmailKey, "");
    }


    public void saveFbToken(String token, Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(fbTokenKey, token);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    public void clearPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        // clear removes every key, including first_time, gcm_id and version_no, which
        // clearUserData keeps.
        editor.clear();
        editor.apply();
    }

    public void clearUserData(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The signed-in user's keys only: first_time and the gcm id stay with the install.
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(authTokenKey);
        editor.remove(userNameKey);
        editor.remove(twTokenKey);
        editor.remove(fbTokenKey);
        editor.remove(twitterEmailKey);
        editor.remove(userIdKey);
        editor.remove(userPointsKey);
        editor.remove("pref_login_type");
        editor.remove("notification_count");
        editor.apply();
    }

    public void saveNotificationCount(long notificationCount, Context context) {
        // Only this writer returns early on a null context.
        if (context == null) return;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("notification_count", notificationCount);
        editor.apply();
    }

    public long getNotificationCount(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Zero when nothing is stored or after clearUserData.
        return preferences.getLong("notification_count", 0);
    }

    public void saveGcmId(String gcmId, Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("gcm_id", gcmId);
        editor.apply();
    }

    public String getGcmId(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        return preferences.getString("gcm_id", "");
    }

    public void saveVersionNo(int versionNo, Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("version_no", versionNo);
        editor.apply();
    }

    public int getVersionNo(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("version_no", 0);
    }

    public void saveLoginType(String loginType, Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pref_login_type", loginType);
        editor.apply();
    }

    public String getLoginType(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset login type reads as "email", including after clearUserData.
        return preferences.getString("pref_login_type", "email");
    }

    public void saveFirstTime(boolean isFirst, Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first_time", isFirst);
        editor.apply();
    }

    public boolean isFirstTime(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so a fresh install counts as a first time until saveFirstTime(false)
        // is called.
        return preferences.getBoolean("first_time", true);
    }

    public void saveUserId(String userId, Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(userIdKey, userId);
        editor.apply();
    }

    public String getUserId(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        return preferences.getString(userIdKey, "");
    }

    public boolean isLoggedIn(Context context) {
        // A missing id reads as "" and counts as logged out, as does an id saved as empty.
        return !"".equals(getUserId(context));
    }

    public void setLoggedIn(boolean loggedIn, Context context) {
        // isLoggedIn reads the user id, so logging out clears it.
        if (!loggedIn) {
            // Passing true changes nothing; a signed-in state comes only from saveUserId with a
            // non-empty id.
            saveUserId("", context);
        }
    }

    public String getCurrentUser(Context context) {
        // Null when nobody is signed in, the same test as a missing auth token.
        return getAuthToken(context) != null ? getUserName(context) : null;
    }

    public void saveUserPoints(int points, Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(userPointsKey, points);
        editor.apply();
    }

    public int getUserPoints(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Zero when unset or after clearUserData.
        return preferences.getInt(userPointsKey, 0);
    }
}
