/*
 * Shows the splash layout and moves on to WelcomeActivity after 2000 ms, or sooner when the screen
 * is touched or back is pressed. All three routes go through navigateToWelcome. It cancels the
 * delayed runnable, starts WelcomeActivity with CLEAR_TOP and SINGLE_TOP, and finishes the splash.
 */
package com.lorlalin.fontli.screens;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.lorlalin.fontli.R;

public class SplashActivity extends AppCompatActivity {
    private Runnable navigateRunnable;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState );
        setContentView(R.layout.activity_splash);

        navigateRunnable = new Runnable() {
            @Override
            public void run() {
                navigateToWelcome();
            }
        };

        handler = new Handler();
        handler.postDelayed(navigateRunnable, 2000);
    }

    private void navigateToWelcome() {
        // Removing the pending runnable stops the 2000 ms post from starting WelcomeActivity a
        // second time after a touch has already navigated.
        handler.removeCallbacks(navigateRunnable);
        Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        navigateToWelcome();
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        navigateToWelcome();
    }


}
