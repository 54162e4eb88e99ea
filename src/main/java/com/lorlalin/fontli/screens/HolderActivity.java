/*
 * Chooses the first screen at launch from the stored session: the splash screen on a first run,
 * the landing screen when there is no auth token, and home otherwise. It starts that screen and
 * then finishes itself, so it does not stay in the back stack.
 */
package com.lorlalin.fontli.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorlalin.fontli.util.ErrorLogger;
import com.lorlalin.fontli.util.UserSession;

public class HolderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only log whether a token exists, never the token itself
        ErrorLogger.log("AUTH TOKEN" + (UserSession.INSTANCE.getAuthToken(this) != null));

        Intent i = null;

        // The first-run check comes before the token check, so a first run shows the splash screen
        // even when a token is stored.
        if(UserSession.INSTANCE.isFirstTime(this)) {
            i = new Intent(this, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else if(UserSession.INSTANCE.getAuthToken(this) == null) {
            i = new Intent(this, LandingActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            i = new Intent(this, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        startActivity(i);
        finish();
    }
}
