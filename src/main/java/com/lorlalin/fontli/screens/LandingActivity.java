/*
 * Drives the signed-out screen: the form buttons check their fields and send sign-in or sign-up
 * through the Fontli service, and the social buttons run the Twitter or Facebook login before
 * showing SocialLoginFragment. The required checks are chained so one field ends up with the
 * focus. canSend checks the network and shows progress. SignInCallback hides the progress and then
 * either passes the token to ProfileHelper or shows a toast. The social SDKs' results arrive
 * through onActivityResult, which forwards them to both clients.
 */
package com.lorlalin.fontli.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.fragments.ForgotPasswordFragment;
import com.lorlalin.fontli.fragments.SocialLoginFragment;
import com.lorlalin.fontli.rest.CustomTwitterClient;
import com.lorlalin.fontli.rest.response.FontliLoginResponse;
import com.lorlalin.fontli.util.AppUtils;
import com.lorlalin.fontli.util.ProfileHelper;
import com.lorlalin.fontli.util.UserSession;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-out screen. It signs in with a username or e-mail and a password, signs up with an
 * e-mail address, or signs in with Twitter or Facebook and then completes the registration in
 * SocialLoginFragment. Every sign-in ends in ProfileHelper.finishSignIn, which opens the home
 * screen.
 */
public class LandingActivity extends BaseActivity {

    /**
     * True while SocialLoginFragment is shown over the form; the fragment clears it when it closes.
     */
    public static boolean registrationOpen = false;

    private EditText edtUsername;
    private EditText edtEmail;
    private EditText edtPassword;
    /**
     * Kept in a field because the client that started authorize must also receive the result in
     * onActivityResult.
     */
    private TwitterAuthClient twitterAuthClient;
    /**
     * Fed from onActivityResult; its registered success callback calls signInWithFacebook again to
     * read the profile.
     */
    private CallbackManager callbackManager;

    /**
     * Signs out of Twitter here too, so the next Twitter sign-in does not reuse the old session.
     */
    public static void clearTwitterSession() {
        // Clears the SDK's stored session, so signInWithTwitter finds no active session and
        // authorizes again.
        Twitter.getSessionManager().clearActiveSession();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        edtUsername = (EditText) findViewById(R.id.edt_username);
        edtEmail = (EditText) findViewById(R.id.edt_login_email);
        edtPassword = (EditText) findViewById(R.id.edt_password);

        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
        findViewById(R.id.btn_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signUp();
            }
        });
        findViewById(R.id.txt_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the back stack, so back and the fragment's own close button return to the form.
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, new ForgotPasswordFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });
        findViewById(R.id.btn_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signInWithTwitter();
            }
        });
        findViewById(R.id.btn_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signInWithFacebook();
            }
        });
        twitterAuthClient = new TwitterAuthClient();
        callbackManager = CallbackManager.Factory.create();
        // Registered in onCreate so the callback exists before any Facebook result comes back
        // through onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                signInWithFacebook();
            }

            @Override
            public void onCancel() {
                Toast.makeText(LandingActivity.this, getString(R.string.error_social_sign_in), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException error) {
                // An error is shown the same way as a cancel, with the general social sign-in
                // message.
                onCancel();
            }
        });
    }

    /**
     * The Twitter and Facebook logins end here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both clients get every result, so this one hook serves whichever login was started.
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, so coming back from another screen counts as a new view.
        FontliApplication.getInstance().sendScreenView(R.string.start_screen);
    }

    @Override
    public void onBackPressed() {
        // Found by the tag that openRegistration gives it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("social_login");
        // Back closes the registration form the same way as its own back button.
        if (registrationOpen && fragment != null) {
            ((SocialLoginFragment) fragment).goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The username field takes a username or an e-mail address; the e-mail field is only for
     * signing up.
     */
    private void signIn() {
        edtUsername.setError(null);
        edtPassword.setError(null);
        String username = edtUsername.getText().toString();
        String password = edtPassword.getText().toString();
        // Password is checked first, then username; with both empty, the inner call returns
        // edtPassword and the outer replaces it with edtUsername, which gets the focus.
        View focusView = required(edtUsername, required(edtPassword, null));

        if (!canSend(focusView)) {
            return;
        }
        // Sends the device's Android id and the platform name with the credentials; failureMessage
        // is used only when the call itself fails.
        FontliApplication.getInstance().getFontliService()
                .signInUser(username, password, "android", AppUtils.getAndroidId(this))
                .enqueue(new SignInCallback(R.string.error_server_response_message));
    }

    /**
     * Signs up with the username, e-mail and password of the form.
     */
    private void signUp() {
        edtUsername.setError(null);
        edtEmail.setError(null);
        edtPassword.setError(null);
        String username = edtUsername.getText().toString();
        String email = edtEmail.getText().toString();
        String password = edtPassword.getText().toString();
        // The checks run password, e-mail, e-mail format, then username, so the focus goes first
        // to the username, then the e-mail, then the password; for example, an empty password and
        // a malformed e-mail with a username present focus the e-mail.
        View focusView = required(edtEmail, required(edtPassword, null));

        // The format is checked only for a non-empty address, because an empty one is already
        // marked as required.
        if (!TextUtils.isEmpty(email) && !isValidEmail(email)) {
            edtEmail.setError(getString(R.string.error_invalid_email));
            focusView = edtEmail;
        }
        focusView = required(edtUsername, focusView);
        if (!canSend(focusView)) {
            return;
        }
        FontliApplication.getInstance().getFontliService()
                .signUpUserWithEmail(email, username, "android", password)
                // A new account is signed in at once with the token of the answer.
                .enqueue(new SignInCallback(R.string.unable_to_register));
    }

    /**
     * Marks an empty field as required; the field in error nearest the top gets the focus.
     */
    private View required(EditText field, View focusView) {
        // A call can only replace focusView, never clear it, so the field checked last among those
        // in error wins.
        if (TextUtils.isEmpty(field.getText())) {
            field.setError(getString(R.string.error_field_required));
            return field;
        }
        return focusView;
    }

    /**
     * Focuses the first field in error, or says there is no network; otherwise shows the progress
     * and lets the form be sent.
     */
    private boolean canSend(View focusView) {
        if (focusView != null) {
            focusView.requestFocus();
            return false;
        }
        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.check_internet), Toast.LENGTH_LONG).show();
            return false;
        }
        // Progress is shown only when the request will be sent; both SignInCallback methods hide
        // it.
        showProgress();
        return true;
    }

    /**
     * Signs in with the token of a sign-in or sign-up answer, or shows the server's errors text
     * (a general message when there is none).
     */
    private class SignInCallback implements Callback<FontliLoginResponse> {

        private final int failureMessage;

        SignInCallback(int failureMessage) {
            this.failureMessage = failureMessage;
        }

        @Override
        public void onResponse(Call<FontliLoginResponse> call, Response<FontliLoginResponse> response) {
            hideProgress();
            FontliLoginResponse loginResponse = response.body();
            // Success needs a body whose status is exactly Success; a non-2xx HTTP answer gives a
            // null body and falls through to the message below.
            if (loginResponse != null && "Success".equals(loginResponse.getStatus())) {
                // Both sign-in and sign-up answers pass email as the sign-in method.
                ProfileHelper.finishSignIn(LandingActivity.this, loginResponse.getAuthToken(), "email");
                return;
            }
            // An answer without Success shows the server-response text or the server's errors,
            // whatever failureMessage was given.
            String message = getString(R.string.error_server_response_message);
            if (loginResponse != null && !TextUtils.isEmpty(loginResponse.getErrors())) {
                message = loginResponse.getErrors();
            }
            Toast.makeText(LandingActivity.this, message, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(Call<FontliLoginResponse> call, Throwable t) {
            hideProgress();
            // Network or parsing failures show the message this callback was built with, which
            // differs between sign-in and sign-up.
            Toast.makeText(LandingActivity.this, getString(failureMessage), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the Twitter session that is signed in, or else signs in with Twitter first.
     */
    private void signInWithTwitter() {
        TwitterSession session = Twitter.getSessionManager().getActiveSession();
        // A stored session skips the Twitter authorization screen; clearTwitterSession removes it.
        if (session != null) {
            readTwitterUser(session);
            return;
        }
        twitterAuthClient.authorize(this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                readTwitterUser(result.data);
            }

            @Override
            public void failure(TwitterException exception) {
                Toast.makeText(LandingActivity.this, getString(R.string.error_social_sign_in), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads the user's e-mail and picture from Twitter before the registration form opens.
     */
    private void readTwitterUser(final TwitterSession session) {
        // Progress covers only this user lookup, not the authorization, and both outcomes hide it.
        showProgress();
        new CustomTwitterClient(session).createCustomService().show(String.valueOf(session.getUserId()),
                new com.twitter.sdk.android.core.Callback<User>() {
                    @Override
                    public void success(Result<User> result) {
                        hideProgress();
                        User user = result.data;
                        // ProfileHelper.finishSignIn sends this e-mail to the profile of a Twitter login.
                        UserSession.INSTANCE.saveTwitterEmail(user.email, LandingActivity.this);
                        // The Twitter user id, as text, and the handle become the social identity
                        // in the registration form.
                        openRegistration(String.valueOf(session.getUserId()), session.getUserName(), "twitter",
                                user.email, user.profileImageUrl);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        hideProgress();
                        Toast.makeText(LandingActivity.this, getString(R.string.error_social_sign_in), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Uses the Facebook profile that is signed in, or else signs in with Facebook first (its
     * callback comes back here). Facebook gives no e-mail here, so the user types it in the
     * registration form.
     */
    private void signInWithFacebook() {
        Profile profile = Profile.getCurrentProfile();
        if (profile == null) {
            // Only the public profile is requested; the result comes back through callbackManager
            // to the callback registered in onCreate.
            LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
            return;
        }
        // Passes an empty e-mail and the URL of a 200 by 200 pixel profile picture.
        openRegistration(profile.getId(), profile.getName(), "facebook", "",
                profile.getProfilePictureUri(200, 200).toString());
    }

    /**
     * SocialLoginFragment is laid over the whole screen, form included.
     */
    private void openRegistration(String userId, String userName, String socialMethod, String socialMail,
                                  String socialPic) {
        // Set before the transaction so onBackPressed sends back presses to the fragment from the
        // moment it is added.
        registrationOpen = true;
        // Not put on the back stack, unlike the forgot-password fragment, so back presses reach it
        // only through registrationOpen in onBackPressed.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content,
                        SocialLoginFragment.newInstance(userId, userName, socialMethod, socialMail, socialPic),
                        "social_login")
                .commit();
    }

    /**
     * Same pattern as in SocialLoginFragment and ForgotPasswordFragment.
     */
    private boolean isValidEmail(String email) {
        return email.matches("^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$");
    }
}
