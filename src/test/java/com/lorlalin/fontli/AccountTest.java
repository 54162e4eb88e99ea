/*
 * Robolectric tests that drive the app's account screens against the server at FONTLI_URL. Each
 * test makes a unique name with Driver.newName, types into and clicks LandingActivity,
 * HomeActivity or ForgotPasswordActivity, then checks both the app's state (UserSession, started
 * activities, toasts, field errors, dialogs) and the server's state through the app's own REST
 * service. Failures are forced with Driver.Network, whose error field makes responses come back
 * with that status. errorOnceSaved arms it only once a chosen preference key is written, so a
 * later request fails partway through a flow. Social sign-in depends on the twitter.account and
 * facebook.account properties, which are cleared after every test.
 */
package com.lorlalin.fontli;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Profile;
import com.lorlalin.fontli.fragments.ForgotPasswordFragment;
import com.lorlalin.fontli.rest.response.FontliLoginResponse;
import com.lorlalin.fontli.rest.response.UserProfileResponse;
import com.lorlalin.fontli.screens.ForgotPasswordActivity;
import com.lorlalin.fontli.screens.HolderActivity;
import com.lorlalin.fontli.screens.HomeActivity;
import com.lorlalin.fontli.screens.LandingActivity;
import com.lorlalin.fontli.util.UserSession;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubs.twitter.TwitterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account: the logged-out screen's sign in, sign up, social sign-up and forgot password, and
 * the overflow's sign out and invite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    /**
     * Every account made here shares this password. One test prefixes it to get a wrong password.
     */
    private static final String PASSWORD = "secret1";

    @After
    public void signOutOfSocialStandIns() {
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        Profile.setCurrentProfile(null);
        System.clearProperty("twitter.account");
        System.clearProperty("facebook.account");
    }

    /** Makes an e-mail account on the server through the app's service, without signing in. */
    private static void makeAccount(String name) throws IOException {
        // A synchronous call through the app's own Retrofit service. The status must be Success,
        // and the server's errors become the failure message. The e-mail is derived from the name,
        // so later sign-ins can use either.
        FontliLoginResponse made = Driver.service().signUpUserWithEmail(name + "@example.com", name, "android", PASSWORD)
                .execute().body();
        assertEquals(made.getErrors(), "Success", made.getStatus());
    }

    private static UserProfileResponse profile(String token) throws IOException {
        return Driver.service().getProfileInfo(token).execute().body();
    }

    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /**
     * Polls until the next started intent names exactly this class, then returns what Driver.next
     * gives. Peeking leaves the intent queued for Driver.next.
     */
    private static Activity waitForNext(final Class<? extends Activity> screen) {
        Driver.waitFor(screen.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(screen.getName());
            }
        });
        return Driver.next();
    }

    /**
     * ShadowToast.showedToast matches any toast shown since the last reset, not only the latest
     * one.
     */
    private static void waitForToast(final String text) {
        Driver.waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /**
     * A push id is saved before home opens so that the sign-out test can check it survives logout.
     */
    private static HomeActivity openHomeSignedIn(String name) {
        Driver.signUp(name);
        UserSession.INSTANCE.saveGcmId("gcm-" + name, RuntimeEnvironment.getApplication());
        return Driver.open(HomeActivity.class);
    }

    @Test
    public void signInWithEmailAddressOpensHomeAndKeepsSession() throws Exception {
        String name = Driver.newName("signin");
        makeAccount(name);
        LandingActivity landing = Driver.open(LandingActivity.class);
        Driver.screenshot(landing, "landing");
        // Before any input, the landing screen must show the Twitter and forgot-password labels.
        String shown = Driver.texts(landing);
        assertTrue(shown, shown.contains(landing.getString(R.string.action_sign_in_twitter)));
        assertTrue(shown, shown.contains(landing.getString(R.string.action_forgot_password)));

        Driver.type(landing, R.id.edt_username, name + "@example.com");
        Driver.type(landing, R.id.edt_password, PASSWORD);
        Driver.click(landing.findViewById(R.id.btn_sign_in));

        // Sign-in must both start HomeActivity and finish the landing screen.
        assertTrue(waitForNext(HomeActivity.class) instanceof HomeActivity);
        assertTrue(landing.isFinishing());
        String token = UserSession.INSTANCE.getAuthToken(landing);
        assertEquals(name, UserSession.INSTANCE.getUserName(landing));
        assertEquals("email", UserSession.INSTANCE.getLoginType(landing));
        // The stored token is checked against the server: the profile fetched with it must name
        // the same user.
        assertEquals(name, profile(token).getUserDetail().getUsername());
    }

    @Test
    public void signInShowsServerErrorForWrongPasswordAndFieldErrorsForEmptyFields() throws Exception {
        String name = Driver.newName("wrongpw");
        makeAccount(name);
        LandingActivity landing = Driver.open(LandingActivity.class);

        // First a username with no password flags only the password field, then the reverse flags
        // only the username. Neither reaches the server, so no toast appears.
        Driver.type(landing, R.id.edt_username, name);
        Driver.click(landing.findViewById(R.id.btn_sign_in));
        assertEquals(landing.getString(R.string.error_field_required), error(landing, R.id.edt_password).toString());
        assertNull(error(landing, R.id.edt_username));

        Driver.type(landing, R.id.edt_username, "");
        Driver.type(landing, R.id.edt_password, PASSWORD);
        Driver.click(landing.findViewById(R.id.btn_sign_in));
        assertEquals(landing.getString(R.string.error_field_required), error(landing, R.id.edt_username).toString());
        assertNull(error(landing, R.id.edt_password));
        assertNull(ShadowToast.getLatestToast());

        // A filled form with a wrong password does reach the server. The error comes as a toast,
        // no token is stored and no screen starts.
        Driver.type(landing, R.id.edt_username, name);
        Driver.type(landing, R.id.edt_password, "wrong" + PASSWORD);
        Driver.click(landing.findViewById(R.id.btn_sign_in));
        waitForToast("Invalid username or password");
        assertNull(UserSession.INSTANCE.getAuthToken(landing));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(landing.isFinishing());
    }

    @Test
    public void signInWhoseProfileIsRefusedSaysSoAndStaysOnTheForm() throws Exception {
        String name = Driver.newName("noprofile");
        // The Network is closed in finally so that a failing assertion cannot leave later tests'
        // requests erroring.
        Driver.Network network = new Driver.Network();
        try {
            makeAccount(name);
            LandingActivity landing = Driver.open(LandingActivity.class);
            Driver.type(landing, R.id.edt_username, name);
            Driver.type(landing, R.id.edt_password, PASSWORD);
            // Armed before the click, so once the app saves auth_token after a good sign-in, the
            // profile request that follows gets 401. The local variable keeps the weakly held
            // listener alive until the test ends.
            SharedPreferences.OnSharedPreferenceChangeListener refuse = errorOnceSaved(network, "auth_token", 401);
            Driver.click(landing.findViewById(R.id.btn_sign_in));
            waitForToast("Unable to load user data, Try Again.");
            // Every dialog shown, the sign-in progress included, must be closed again.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog.isShowing());
            }
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertFalse(landing.isFinishing());
        } finally {
            network.close();
        }
    }

    @Test
    public void signUpWithEmailSignsInAsTheNewAccount() throws Exception {
        String name = Driver.newName("newmail");
        LandingActivity landing = Driver.open(LandingActivity.class);
        Driver.type(landing, R.id.edt_username, name);
        Driver.type(landing, R.id.edt_login_email, name + "@example.com");
        Driver.type(landing, R.id.edt_password, PASSWORD);
        Driver.click(landing.findViewById(R.id.btn_sign_up));

        assertTrue(waitForNext(HomeActivity.class) instanceof HomeActivity);
        assertEquals(name, UserSession.INSTANCE.getUserName(landing));
        // The new account's profile must carry both the typed name and the typed e-mail.
        UserProfileResponse mine = profile(UserSession.INSTANCE.getAuthToken(landing));
        assertEquals(name, mine.getUserDetail().getUsername());
        assertEquals(name + "@example.com", mine.getUserDetail().getEmail());
        // The password given works for a later sign-in.
        assertEquals("Success", Driver.service().signInUser(name, PASSWORD, "android", "x").execute().body().getStatus());
    }

    @Test
    public void signUpRefusesMalformedEmailAndTakenUsername() throws Exception {
        String taken = Driver.newName("taken");
        makeAccount(taken);
        LandingActivity landing = Driver.open(LandingActivity.class);
        Driver.type(landing, R.id.edt_username, Driver.newName("other"));
        Driver.type(landing, R.id.edt_login_email, "not-an-email");
        Driver.type(landing, R.id.edt_password, PASSWORD);
        Driver.click(landing.findViewById(R.id.btn_sign_up));
        // A malformed address is refused on the form with no request, so no toast exists yet and
        // the taken name has not been tried.
        assertEquals(landing.getString(R.string.error_invalid_email), error(landing, R.id.edt_login_email).toString());
        assertNull(ShadowToast.getLatestToast());

        // With a valid free address, the server refuses the taken username and its message appears
        // as a toast.
        Driver.type(landing, R.id.edt_username, taken);
        Driver.type(landing, R.id.edt_login_email, Driver.newName("free") + "@example.com");
        Driver.click(landing.findViewById(R.id.btn_sign_up));
        waitForToast("Username already taken");
        assertNull(UserSession.INSTANCE.getAuthToken(landing));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Signs the phone in to a new Twitter account of this name and opens its registration form from
     * the logged-out screen, once its picture is cached for the upload.
     */
    private static LandingActivity twitterForm(String name) {
        // Offset by the low digits of nanoTime so each call gets a fresh id. A nanoTime ending in
        // 123456 gives 7123456.
        final long twitterId = 7000000L + (System.nanoTime() % 1000000L);
        TwitterServer.addFollower(1L, twitterId, "Tw " + name, name + "@twitter.example");
        // Setting twitter.account as id:name is what signs the phone in. Without it the Twitter
        // button fails, as socialButtonsWithNoAccountOnThePhoneSayTheSignInFailed checks.
        System.setProperty("twitter.account", twitterId + ":" + name);

        final LandingActivity landing = Driver.open(LandingActivity.class);
        Driver.click(landing.findViewById(R.id.btn_twitter));
        // The form is the social_login fragment. The picture is cached after the form appears, so
        // both waits are needed before saving.
        Driver.waitFor("registration form", new Callable<Boolean>() {
            public Boolean call() {
                return landing.getSupportFragmentManager().findFragmentByTag("social_login") != null;
            }
        });
        // The social picture is cached for the upload: a whole JPEG ends with FF D9.
        final File picture = new File(landing.getCacheDir(), "social_profile_pic.jpg");
        Driver.waitFor("picture cached", new Callable<Boolean>() {
            public Boolean call() throws IOException {
                // A missing file counts as empty, and the end check rejects a file that is only
                // partly written.
                byte[] jpeg = picture.exists() ? Files.readAllBytes(picture.toPath()) : new byte[0];
                return jpeg.length > 2 && jpeg[jpeg.length - 2] == (byte) 0xFF && jpeg[jpeg.length - 1] == (byte) 0xD9;
            }
        });
        return landing;
    }

    /**
     * Turns the network switch to answer with this HTTP status (no body) once the app saves this
     * session key: the calls the app makes after saving it get the error. Keep the listener
     * referenced while it is needed (the preferences hold it weakly).
     */
    private static SharedPreferences.OnSharedPreferenceChangeListener errorOnceSaved(final Driver.Network network,
                                                                                    final String key, final int status) {
        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            public void onSharedPreferenceChanged(SharedPreferences preferences, String changed) {
                // Fires on every write of the key. network.error then stays set until the test
                // clears it, so every later call fails as well.
                if (key.equals(changed)) {
                    network.error = status;
                }
            }
        };
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .registerOnSharedPreferenceChangeListener(listener);
        return listener;
    }

    @Test
    public void signUpWithTwitterCompletesRegistrationWithPicture() throws Exception {
        final String name = Driver.newName("tw");
        final LandingActivity landing = twitterForm(name);
        // The static flag must be true while the social form is open. The Facebook test checks
        // that back turns it false.
        assertTrue(LandingActivity.registrationOpen);
        assertEquals(name, ((TextView) landing.findViewById(R.id.username_editText)).getText().toString());
        // Name and e-mail come prefilled from the Twitter account that twitterForm registered.
        assertEquals(name + "@twitter.example", ((TextView) landing.findViewById(R.id.email_editText)).getText().toString());
        Driver.screenshot(landing, "social-sign-up");

        Driver.click(landing.findViewById(R.id.saveView));
        // A successful save must end on home with the session recorded as a twitter login.
        assertTrue(waitForNext(HomeActivity.class) instanceof HomeActivity);
        assertEquals("twitter", UserSession.INSTANCE.getLoginType(landing));
        assertEquals(name, UserSession.INSTANCE.getUserName(landing));
        UserProfileResponse mine = profile(UserSession.INSTANCE.getAuthToken(landing));
        assertEquals(name, mine.getUserDetail().getUsername());
        assertEquals(name + "@twitter.example", mine.getUserDetail().getEmail());
        // The uploaded picture, stored by the server, not Twitter's own.
        assertTrue(mine.getUserDetail().getProfilePicLargeUrl(),
                mine.getUserDetail().getProfilePicLargeUrl().contains("/images/")
                        && !mine.getUserDetail().getProfilePicLargeUrl().contains("default_avatar"));
    }

    @Test
    public void twitterSignUpWhoseProfileOrPictureUploadIsRefusedSaysSo() throws Exception {
        String name = Driver.newName("twfail");
        Driver.Network network = new Driver.Network();
        try {
            LandingActivity landing = twitterForm(name);
            // The profile the sign-up asks for is refused: the form stays, the progress goes.
            SharedPreferences.OnSharedPreferenceChangeListener refuse = errorOnceSaved(network, "auth_token", 401);
            Driver.click(landing.findViewById(R.id.saveView));
            waitForToast("Unable to load user data, Try Again.");
            // The latest dialog is the progress opened by the save, and it must be closed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            // Tried again, the profile loads but the picture upload is refused: home opens all the same.
            network.error = 0;
            // The first listener is removed so that a second auth_token save cannot turn 401 back
            // on. The test relies on pref_login_type being saved after the profile loads and
            // before the picture upload, so the 500 hits only the upload.
            PreferenceManager.getDefaultSharedPreferences(landing).unregisterOnSharedPreferenceChangeListener(refuse);
            refuse = errorOnceSaved(network, "pref_login_type", 500);
            Driver.click(landing.findViewById(R.id.saveView));
            waitForToast("Unable To Upload Profile Pic, try again from Setting Screen");
            // Cleared once the upload has failed, so nothing after it errors.
            network.error = 0;
            assertTrue(waitForNext(HomeActivity.class) instanceof HomeActivity);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            network.close();
        }
    }

    @Test
    public void socialButtonsWithNoAccountOnThePhoneSayTheSignInFailed() {
        // No social account property is set, so both buttons fail and no form opens.
        LandingActivity landing = Driver.open(LandingActivity.class);
        Driver.click(landing.findViewById(R.id.btn_twitter));
        waitForToast(landing.getString(R.string.error_social_sign_in));
        // Reset so that the second wait can pass only on a toast from the Facebook button.
        ShadowToast.reset();
        Driver.click(landing.findViewById(R.id.btn_facebook));
        waitForToast(landing.getString(R.string.error_social_sign_in));
        assertNull(landing.getSupportFragmentManager().findFragmentByTag("social_login"));
    }

    @Test
    public void socialFormChecksItsFieldsBackClosesItAndFacebookSignUpOpensHome() throws Exception {
        String name = Driver.newName("fb");
        // facebook.account, as id:name, signs the phone in to Facebook. Here the id is fb followed
        // by the name.
        System.setProperty("facebook.account", "fb" + name + ":" + name);
        final LandingActivity landing = Driver.open(LandingActivity.class);
        Driver.click(landing.findViewById(R.id.btn_facebook));
        // Checked right after the click with no wait, unlike the Twitter form.
        Fragment form = landing.getSupportFragmentManager().findFragmentByTag("social_login");
        assertNotNull(form);
        assertEquals(name, ((TextView) landing.findViewById(R.id.username_editText)).getText().toString());

        // An empty username and the still-empty e-mail must both be flagged by one submit.
        Driver.type(landing, R.id.username_editText, "");
        Driver.click(landing.findViewById(R.id.saveView));
        assertEquals(landing.getString(R.string.error_field_required), error(landing, R.id.username_editText).toString());
        // Facebook gives no e-mail: the empty field is refused as invalid.
        assertEquals(landing.getString(R.string.error_invalid_email), error(landing, R.id.email_editText).toString());
        Driver.type(landing, R.id.username_editText, name);
        // name@ has no domain and is refused, while the restored username now passes.
        Driver.type(landing, R.id.email_editText, "name@");
        Driver.click(landing.findViewById(R.id.saveView));
        assertNull(error(landing, R.id.username_editText));
        assertEquals(landing.getString(R.string.error_invalid_email), error(landing, R.id.email_editText).toString());
        assertNull(ShadowToast.getLatestToast());

        // Back must close only the form, not the screen, and must leave no session behind.
        landing.onBackPressed();
        Driver.idle();
        assertNull(landing.getSupportFragmentManager().findFragmentByTag("social_login"));
        assertFalse(LandingActivity.registrationOpen);
        assertFalse(landing.isFinishing());
        assertNull(UserSession.INSTANCE.getAuthToken(landing));

        // Signed in to Facebook now, the button opens the form again; filled, it signs up.
        Driver.click(landing.findViewById(R.id.btn_facebook));
        Driver.type(landing, R.id.email_editText, name + "@facebook.example");
        Driver.Network network = new Driver.Network();
        try {
            // A server error first: the form says so and stays, its loading dialog gone
            network.error = 500;
            Driver.click(landing.findViewById(R.id.saveView));
            waitForToast(landing.getString(R.string.unable_to_register));
            Driver.idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNotNull(landing.getSupportFragmentManager().findFragmentByTag("social_login"));
            network.error = 0;
            // With the error cleared, the same form submitted again goes through.
            Driver.click(landing.findViewById(R.id.saveView));
            assertTrue(waitForNext(HomeActivity.class) instanceof HomeActivity);
            assertEquals("facebook", UserSession.INSTANCE.getLoginType(landing));
            // The server must hold the e-mail typed into the form.
            assertEquals(name + "@facebook.example", profile(UserSession.INSTANCE.getAuthToken(landing)).getUserDetail().getEmail());
        } finally {
            network.close();
        }
    }

    @Test
    public void forgotPasswordSendsResetMailAndReturnsToForm() throws Exception {
        String name = Driver.newName("forgot");
        makeAccount(name);
        final LandingActivity landing = Driver.open(LandingActivity.class);
        Driver.click(landing.findViewById(R.id.txt_forgot_password));
        // The forgot-password link puts a ForgotPasswordFragment in android.R.id.content.
        assertTrue(landing.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ForgotPasswordFragment);

        Driver.type(landing, R.id.edt_email, name + "@example.com");
        Driver.click(landing.findViewById(R.id.btn_send_email));
        // Success shows the sent-mail toast and removes the fragment, leaving the sign-in form.
        waitForToast(landing.getString(R.string.lbl_forgot_password_msg));
        Driver.idle();
        assertFalse(landing.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ForgotPasswordFragment);
        assertNotNull(landing.findViewById(R.id.btn_sign_in));
        assertFalse(landing.isFinishing());

        // Answered after the screen was recreated, the mail is still said to be sent
        Driver.click(landing.findViewById(R.id.txt_forgot_password));
        Driver.type(landing, R.id.edt_email, name + "@example.com");
        ShadowToast.reset();
        // The click and the recreate come back to back, so the answer is handled after recreation.
        // The controller is read from the shadow's private field to recreate this same activity.
        landing.findViewById(R.id.btn_send_email).performClick();
        ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(landing), "controller")).recreate();
        waitForToast(landing.getString(R.string.lbl_forgot_password_msg));
    }

    @Test
    public void forgotPasswordRefusesEmptyMalformedAndUnknownInput() throws IOException {
        LandingActivity landing = Driver.open(LandingActivity.class);
        Driver.click(landing.findViewById(R.id.txt_forgot_password));
        // An empty address, then one without @, are each refused on the field before any request.
        Driver.click(landing.findViewById(R.id.btn_send_email));
        assertEquals(landing.getString(R.string.error_field_required), error(landing, R.id.edt_email).toString());
        Driver.type(landing, R.id.edt_email, "nobody");
        Driver.click(landing.findViewById(R.id.btn_send_email));
        assertEquals(landing.getString(R.string.error_invalid_email), error(landing, R.id.edt_email).toString());
        assertNull(ShadowToast.getLatestToast());

        String unknown = Driver.newName("unknown") + "@example.com";
        Driver.type(landing, R.id.edt_email, unknown);
        Driver.Network network = new Driver.Network();
        try {
            // A server error only hides the progress, the form staying open
            network.error = 500;
            Driver.click(landing.findViewById(R.id.btn_send_email));
            // Polls until the progress closes, since no toast marks this failure.
            Driver.waitFor("the progress hidden", new Callable<Boolean>() {
                public Boolean call() {
                    return !ShadowDialog.getLatestDialog().isShowing();
                }
            });
            assertTrue(landing.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ForgotPasswordFragment);
            network.error = 0;
            Driver.click(landing.findViewById(R.id.btn_send_email));
            // For an unknown address, the server's message names that address.
            waitForToast("No account found for " + unknown);
        } finally {
            network.close();
        }
        // The form stays open to correct the address.
        assertTrue(landing.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ForgotPasswordFragment);
    }

    @Test
    public void forgotPasswordScreenStartedDirectlyWorksTheSame() throws Exception {
        // Opened directly, ForgotPasswordActivity hosts the same form, and btn_close finishes it.
        Driver.Network network = new Driver.Network();
        try {
            String name = Driver.newName("forgotscreen");
            makeAccount(name);
            ForgotPasswordActivity screen = Driver.open(ForgotPasswordActivity.class);
            Driver.type(screen, R.id.edt_email, "x@");
            Driver.click(screen.findViewById(R.id.btn_send_email));
            assertEquals(screen.getString(R.string.error_invalid_email), error(screen, R.id.edt_email).toString());

            Driver.type(screen, R.id.edt_email, name + "@example.com");
            // Unanswered (an error status, no body), the progress goes and the form stays.
            network.error = 500;
            Driver.click(screen.findViewById(R.id.btn_send_email));
            Driver.waitFor("the failed request", new Callable<Boolean>() {
                public Boolean call() {
                    return !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
                }
            });
            // Cleared before the retry, which must then show the sent-mail toast.
            network.error = 0;
            assertFalse(screen.isFinishing());
            Driver.click(screen.findViewById(R.id.btn_send_email));
            waitForToast(screen.getString(R.string.lbl_forgot_password_msg));
            Driver.click(screen.findViewById(R.id.btn_close));
            assertTrue(screen.isFinishing());
        } finally {
            network.close();
        }
    }

    @Test
    public void signOutEndsSessionAndSocialLoginsAndShowsLoggedOutScreen() throws Exception {
        String name = Driver.newName("out");
        HomeActivity home = openHomeSignedIn(name);
        String token = UserSession.INSTANCE.getAuthToken(home);
        // Social sessions are set by hand so the test can check that sign-out clears them too.
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(42L, name));
        Profile.setCurrentProfile(new Profile("42", name, null));

        Driver.tapMenu(home, R.id.action_logout);
        Driver.confirm();
        assertTrue(waitForNext(LandingActivity.class) instanceof LandingActivity);

        assertTrue(home.isFinishing());
        assertNull(Twitter.getSessionManager().getActiveSession());
        assertNull(Profile.getCurrentProfile());
        assertNull(UserSession.INSTANCE.getAuthToken(home));
        // The user name is cleared to an empty string, while the token becomes null.
        assertEquals("", UserSession.INSTANCE.getUserName(home));
        // The old token must now be refused by the server, which shows the sign-out reached it.
        assertEquals("Failure", profile(token).getStatus());
        // The install keeps its push id and does not replay the walkthrough.
        assertEquals("gcm-" + name, UserSession.INSTANCE.getGcmId(home));
        // With no session, opening HolderActivity must lead straight to the logged-out screen.
        Driver.open(HolderActivity.class);
        assertTrue(Driver.next() instanceof LandingActivity);
    }

    @Test
    public void failedSignOutShowsErrorAndKeepsUserSignedIn() throws Exception {
        String name = Driver.newName("outfail");
        // The session holds a made-up token, which is checked unchanged at the end.
        Driver.signIn("token-" + name, name);
        String url = System.getProperty(FontliApplication.FONTLI_URL);
        // A port is bound and released so nothing listens on it, and FONTLI_URL is pointed there
        // so the logout request cannot connect. The original URL is restored in finally.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty(FontliApplication.FONTLI_URL, "http://127.0.0.1:" + closed.getLocalPort() + "/api/");
        try {
            HomeActivity home = Driver.open(HomeActivity.class);
            Driver.tapMenu(home, R.id.action_logout);
            Driver.confirm();
            waitForToast(home.getString(R.string.msg_error_logout));
            // A failed logout must keep the screen open and the session intact.
            assertFalse(home.isFinishing());
            assertEquals("token-" + name, UserSession.INSTANCE.getAuthToken(home));
            assertEquals(name, UserSession.INSTANCE.getUserName(home));
        } finally {
            System.setProperty(FontliApplication.FONTLI_URL, url);
        }
    }

    @Test
    public void inviteOpensMailChooserFromTheUser() {
        String name = Driver.newName("invite");
        HomeActivity home = openHomeSignedIn(name);
        // Starts from an empty queue so that the next started activity is the invite's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Driver.tapMenu(home, R.id.action_invite);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a mailto intent whose body names the inviting user.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        String mailto = mail.getData().getSchemeSpecificPart();
        assertTrue(mailto, mailto.contains("&body=" + name + " has invited you to join Fontli!"));
    }
}
