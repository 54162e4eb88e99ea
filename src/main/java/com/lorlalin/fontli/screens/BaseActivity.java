/*
 * Gives every screen that extends it a portrait orientation, a centered loading dialog that cannot
 * be cancelled, the shared global options menu and the sign-out flow. Subclasses call showProgress
 * and hideProgress around their own requests; both post to the UI thread, so they can be called
 * from any thread. Choosing logout opens a LogoutFragment, and its confirmation comes back through
 * onLogoutConfirmed. That method calls the sign-out service, clears the Twitter, Facebook and
 * stored session data, and moves to LandingActivity.
 */
package com.lorlalin.fontli.screens;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.fragments.LogoutFragment;
import com.lorlalin.fontli.rest.response.FontliResponse;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.views.LoadingDialog;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterSession;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity implements LogoutFragment.LogoutListener {
    /**
     * Created in onCreate and rebuilt in onResume if missing; subclasses reach it only through
     * showProgress and hideProgress.
     */
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new LoadingDialog(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        // Back presses and outside taps cannot close it, so it stays up until hideProgress
        // dismisses it.
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the dialog with the same settings as onCreate when the field is null, so
        // showProgress has a dialog to show.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.getWindow().setGravity(Gravity.CENTER);
            progressDialog.setCancelable(false);
        }

    }

    @Override
    protected void onDestroy() {
        // Dismisses a showing dialog, subject to the finishing guard in hideProgress, so it is not
        // left attached to a window that is going away.
        hideProgress();

        super.onDestroy();
    }

    /**
     * setOptionalIconsVisible is a restricted support-library API, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_global, menu);

        // Only the support MenuBuilder can show item icons in the overflow list; other Menu types
        // keep the default look without icons.
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }
        return true;
    }

    /**
     * Opens a mail app with a prefilled invite and no recipient, so the user picks who receives
     * it; the body starts with the current user's name from UserSession.
     */
    private void sendInvite() {

        Intent Email = new Intent(Intent.ACTION_VIEW);
        Email.setData(Uri.parse("mailto:?subject=Your invite to Fontli - the social network for typography" + "&body=" + UserSession.INSTANCE.getUserName(this) + " has invited you to join Fontli!\n" +
                "Fontli is a place for typoholics to discover and share beautiful photos of type. Capture, " +
                "publish and share - it's as simple as that.\n" +
                "\n" +
                "For Android Phone:\n" +
                "https://play.google.com/store/apps/details?id=com.lorlalin.fontli\n" +
                "\n" +
                "For iPhone:\n" +
                "https://itunes.apple.com/in/app/fontli/id506650372?mt=8\n" +
                "\n" +
                "For Windows Phone:\n" +
                "http://www.windowsphone.com/en-in/store/app/fontli/0d09f01f-17de-4757-b63c-a1cb32fbd655\n" +
                "\n" +
                "Visit us on the web at http://www.typeshare.example.\n" +
                "\n" +
                "- The Fontli Team"));
        // The chooser lets the user pick among apps that handle mailto links rather than going
        // straight to a saved default.
        startActivity(Intent.createChooser(Email, "Send mail using..."));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_invite:

                // A user counts as a Twitter user when either the Twitter SDK holds an active
                // session or the stored login type is "twitter"; either one routes to
                // InviteTwitterFriendsActivity, and otherwise the email invite is used.
                String loginType = UserSession.INSTANCE.getLoginType(this);

                TwitterSession session = Twitter.getSessionManager().getActiveSession();

                if (session != null || loginType.equals("twitter")) {
                    FontliApplication.getInstance()
                            .sendEvent(R.string.event_category, R.string.ea_settings_invite_friends_email,
                                    R.string.el_settings_invite_friends_email);
                    // User is logged in with twitter
                    startActivity(new Intent(this, InviteTwitterFriendsActivity.class));
                } else {
                    FontliApplication.getInstance()
                            .sendEvent(R.string.event_category, R.string.ea_settings_invite_friends_email,
                                    R.string.el_settings_invite_friends_email);
                    sendInvite();
                }
                return true;
            case R.id.action_about:
                Intent about = new Intent(this, AboutActivity.class);
                startActivity(about);
                return true;
            case R.id.action_logout:
                FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_settings_signout, R.string.el_settings_signout);
                // Logout does not happen here: the dialog asks for confirmation, and the sign-out
                // itself runs in onLogoutConfirmed.
                LogoutFragment dialog = new LogoutFragment();
                dialog.show(getSupportFragmentManager(), getString(R.string.logout));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Posts the show to the UI thread because callers may be on a background thread; nothing
     * happens when the dialog is null or already showing.
     */
    public void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }
    }

    public void hideProgress() {
        // Leave the dialog alone once the activity is finishing (and, where known, destroyed)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isFinishing()
                    && isDestroyed()) {
                return;
            }
        } else {
            // isDestroyed exists only from API 17, so older versions test finishing alone.
            if (isFinishing()) {
                return;
            }
        }
        // The dismiss is posted to the UI thread for the same reason as in showProgress.
        if (progressDialog != null && progressDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onLogoutConfirmed() {
        // The auth token is read before the dialog is shown and the request is queued; the call
        // runs asynchronously and reports back through the callback below.
        Call<FontliResponse> request = FontliApplication.getInstance().getFontliService()
                .signOut(UserSession.INSTANCE.getAuthToken(FontliApplication.getInstance()));
        showProgress();
        request.enqueue(new Callback<FontliResponse>() {
            @Override
            public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {

                // Retrofit calls onResponse for any HTTP reply, error statuses included, so a
                // reply of any status logs the user out locally; only onFailure keeps them signed
                // in.
                TwitterSession twSession = Twitter.getSessionManager().getActiveSession();

                if (twSession != null) {
                    Twitter.logOut();
                }
                // Facebook's login state is cleared whether or not the user signed in with it.
                LoginManager.getInstance().logOut();
                hideProgress();
                Intent mainIntent = new Intent(getApplicationContext(), LandingActivity.class);
                startActivity(mainIntent);
                // Result code 1000 is set before finish so that it reaches the activity that
                // started this one for a result.
                setResult(1000);
                // Stored user data, the Twitter session kept by LandingActivity and the logged-in
                // flag are all reset before this activity finishes.
                UserSession.INSTANCE.clearUserData(getApplicationContext());
                LandingActivity.clearTwitterSession();
                UserSession.INSTANCE.setLoggedIn(false, getApplicationContext());
                finish();
            }

            @Override
            public void onFailure(Call<FontliResponse> call, Throwable t) {
                // Nothing is cleared on a network failure: the dialog is hidden and the user stays
                // logged in.
                hideProgress();
                Toast.makeText(getApplicationContext(),
                        R.string.msg_error_logout, Toast.LENGTH_LONG).show();
            }
        });
    }
}
