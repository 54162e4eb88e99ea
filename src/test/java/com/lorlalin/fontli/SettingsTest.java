/*
 * Drives the settings screens end to end under Robolectric against the server reached through
 * Driver. It checks that profile edits, the avatar upload, password changes, the about pages and
 * the Twitter invite list reach the server and show the right state. Each test signs up a fresh
 * user with Driver.signUp, opens screens with Driver.open or takes the one just started with
 * Driver.next, and polls with Driver.waitFor because server answers arrive asynchronously. Faults
 * are injected by flipping the error and up fields of a Driver.Network, which is closed in a
 * finally block, as is any Twitter session set on the shared TwitterCore session manager. Native
 * graphics mode lets the tests draw and compress real bitmaps and take screenshots.
 */
package com.lorlalin.fontli;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalin.fontli.models.data.UserProfileDetailModel;
import com.lorlalin.fontli.screens.AboutActivity;
import com.lorlalin.fontli.screens.HomeActivity;
import com.lorlalin.fontli.screens.InviteTwitterFriendsActivity;
import com.lorlalin.fontli.screens.SettingsActivity;
import com.lorlalin.fontli.util.UserSession;
import com.soundcloud.android.crop.CropImageActivity;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import stubs.twitter.TwitterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings (issue 16): edit profile, profile picture, change password, about, and the Twitter
 * invite list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * Reads the profile from the server with the given token, bypassing the UI, so assertions
     * check what was stored rather than what a screen shows; a failed call with no body throws
     * NullPointerException here instead of returning null.
     */
    private static UserProfileDetailModel profile(String token) throws IOException {
        return Driver.service().getProfileInfo(token).execute().body().getUserDetail();
    }

    /**
     * The user-name field only holds the expected name once the profile load has answered, so
     * waiting for it keeps callers from reading empty or stale fields.
     */
    private static SettingsActivity openSettings(final String userName) {
        final SettingsActivity settings = Driver.open(SettingsActivity.class);
        Driver.waitFor("settings", new Callable<Boolean>() {
            public Boolean call() {
                return userName.equals(Driver.text(settings, R.id.txt_user_name));
            }
        });
        return settings;
    }

    /**
     * Throws NullPointerException if the screen has no support action bar or no title.
     */
    private static String title(AppCompatActivity screen) {
        return screen.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void editProfileFromOwnProfileSavesNameAndEmail() throws Exception {
        final String me = Driver.newName("ada");
        final String token = Driver.signUp(me);
        final HomeActivity home = Driver.open(HomeActivity.class);
        // Reaches settings the way a user does: the profile entry is tapped, the tab at index 2 is
        // selected, and the settings icon is tapped only after the profile has loaded its
        // followers header.
        Driver.click(home.findViewById(R.id.text5));
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(2).select();
        Driver.waitFor("profile", new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.img_settings) != null
                        && Driver.texts(home).contains(" FOLLOWERS");
            }
        });
        Driver.click(home.findViewById(R.id.img_settings));
        // Driver.next returns the activity the click started; the cast fails if anything else was
        // launched.
        final SettingsActivity settings = (SettingsActivity) Driver.next();
        Driver.waitFor("settings", new Callable<Boolean>() {
            public Boolean call() {
                return me.equals(Driver.text(settings, R.id.txt_user_name));
            }
        });
        assertEquals("Settings", title(settings));
        assertEquals(me, Driver.text(settings, R.id.edt_full_name));
        assertEquals(me + "@example.com", Driver.text(settings, R.id.edt_email));
        // For an e-mail login the e-mail warning stays hidden and change-password is offered, the
        // reverse of the Twitter login checked in the next test.
        assertEquals(View.GONE, settings.findViewById(R.id.txt_email_warn).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.txt_change_password).getVisibility());
        Driver.screenshot(settings, "settings");

        Driver.type(settings, R.id.edt_full_name, "Ada Lovelace");
        Driver.type(settings, R.id.edt_email, me + "@engine.org");
        Driver.tapMenu(settings, R.id.action_save);
        // The save answers asynchronously, so the server is polled until the new name is stored
        // instead of being read once.
        Driver.waitFor("saved", new Callable<Boolean>() {
            public Boolean call() throws IOException {
                return "Ada Lovelace".equals(profile(token).getFullName());
            }
        });
        assertEquals(me + "@engine.org", profile(token).getEmail());
        // After a save that reached the server, back finishes the screen with result code 1003;
        // the next test shows that this code is not set when nothing was saved.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(1003, shadowOf(settings).getResultCode());

        // The next load shows the new values
        SettingsActivity again = openSettings(me);
        assertEquals("Ada Lovelace", Driver.text(again, R.id.edt_full_name));
        assertEquals(me + "@engine.org", Driver.text(again, R.id.edt_email));

        // Changed and then changed back on the same screen, the name is saved each time
        for (final String name : new String[] {"Ada King", "Ada Lovelace"}) {
            Driver.type(again, R.id.edt_full_name, name);
            Driver.tapMenu(again, R.id.action_save);
            Driver.waitFor("saved " + name, new Callable<Boolean>() {
                public Boolean call() throws IOException {
                    return !ShadowDialog.getLatestDialog().isShowing() && name.equals(profile(token).getFullName());
                }
            });
        }
        // Neither save closed the screen, unlike the unchanged form later, which closes at once.
        assertFalse(again.isFinishing());
    }

    @Test
    public void settingsRefuseMalformedEmailAndGoBackWhenNothingChanged() throws Exception {
        String me = Driver.newName("bob");
        String token = Driver.signUp(me);
        SettingsActivity settings = openSettings(me);
        // An address without an @ fails local validation: the field error and the error icon show,
        // the screen stays open and the stored e-mail is untouched.
        Driver.type(settings, R.id.edt_email, "bob.example.com");
        Driver.tapMenu(settings, R.id.action_save);
        assertEquals("Invalid email address", ((EditText) settings.findViewById(R.id.edt_email)).getError().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_error).getVisibility());
        assertFalse(settings.isFinishing());
        assertEquals(me + "@example.com", profile(token).getEmail());

        // An e-mail another account has: the server's refusal shows and nothing counts as saved
        String other = Driver.newName("other");
        // Another account takes that address first through the service, so the server refuses the
        // duplicate.
        Driver.service().signUpUserWithEmail(other + "@example.com", other, "android", "secret1").execute();
        Driver.type(settings, R.id.edt_email, other + "@example.com");
        Driver.tapMenu(settings, R.id.action_save);
        Driver.waitForToast("Email already registered");
        // The progress dialog must also be dismissed on the server's refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(me + "@example.com", profile(token).getEmail());

        // Nothing changed: the screen just closes, telling the caller nothing was saved
        Driver.type(settings, R.id.edt_email, me + "@example.com");
        Driver.tapMenu(settings, R.id.action_save);
        assertTrue(settings.isFinishing());
        assertNotEquals(1003, shadowOf(settings).getResultCode());

        // A Twitter login without e-mail: the warning shows and there is no password to change
        String tw = Driver.newName("tw");
        // A social sign-up with an empty e-mail; the social id, built from "9" and the name's
        // hash, differs for each fresh name.
        Driver.service().signUpUserWithSocialId("", tw, "pw1234", "twitter", "android", "", "9" + tw.hashCode()).execute();
        Driver.signIn(Driver.service().signInUser(tw, "pw1234", "android", "d").execute().body().getAuthToken(), tw);
        // Marks the session as a Twitter login, which the screen reads to show the warning and
        // hide change-password.
        UserSession.INSTANCE.saveLoginType("twitter", RuntimeEnvironment.getApplication());
        SettingsActivity twitter = openSettings(tw);
        assertEquals(View.VISIBLE, twitter.findViewById(R.id.txt_email_warn).getVisibility());
        assertEquals(View.GONE, twitter.findViewById(R.id.txt_change_password).getVisibility());
    }

    @Test
    public void changedProfilePictureIsCroppedAndUploaded() throws Exception {
        String me = Driver.newName("pic");
        final String token = Driver.signUp(me);
        final String before = profile(token).getProfilePicLargeUrl();
        SettingsActivity settings = openSettings(me);

        // The avatar tap starts a GET_CONTENT picker for a result; the test answers it with a
        // content URI and idles so the screen can start the crop activity with that same URI.
        Driver.click(settings.findViewById(R.id.img_user));
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Driver.idle();
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picked, crop.intent.getData());

        // The crop screen writes its square to the output file and answers OK
        Bitmap square = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        new Canvas(square).drawColor(Color.rgb(30, 120, 200));
        FileOutputStream out = new FileOutputStream(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload is done when the large picture URL differs from the one read before.
        Driver.waitFor("new avatar", new Callable<Boolean>() {
            public Boolean call() throws IOException {
                return !before.equals(profile(token).getProfilePicLargeUrl());
            }
        });

        // A crop that fails says so
        Driver.click(settings.findViewById(R.id.img_user));
        pick = shadowOf(settings).getNextStartedActivityForResult();
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Driver.idle();
        crop = shadowOf(settings).getNextStartedActivityForResult();
        // A result code of 404 is neither RESULT_OK nor a cancel, and the screen reports it as an
        // image it cannot open.
        shadowOf(settings).receiveResult(crop.intent, 404, new Intent());
        Driver.idle();
        assertEquals("Unable to open image.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSayWhenTheServerFailsAndKeepTheStoredValues() throws Exception {
        String me = Driver.newName("fail");
        // While error is non-zero, requests are answered with that HTTP status; setting it back to
        // 0 lets them through again.
        Driver.Network network = new Driver.Network();
        try {
            String token = Driver.signUp(me);
            // A failed profile load shows a toast and finishes the screen instead of leaving empty
            // fields.
            network.error = 500;
            SettingsActivity closed = Driver.open(SettingsActivity.class);
            Driver.waitForToast("Unable to load user data. Try again.");
            assertTrue(closed.isFinishing());

            network.error = 0;
            SettingsActivity settings = openSettings(me);
            // The error is switched on only after the profile has loaded, so the save is what
            // fails.
            network.error = 500;
            Driver.type(settings, R.id.edt_full_name, "Not Saved");
            Driver.tapMenu(settings, R.id.action_save);
            Driver.waitForToast(settings.getString(R.string.error_server_response_message));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            Driver.click(settings.findViewById(R.id.img_user));
            ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
            shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            Driver.idle();
            ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
            Bitmap square = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            FileOutputStream out = new FileOutputStream(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
            Driver.waitForToast("Unable To Upload Profile Pic, try again later");
            // The network is restored before back so the final server read works; no result code
            // 1003 and the unchanged name show that neither the failed save nor the failed upload
            // counted as a change.
            network.error = 0;
            settings.onBackPressed();
            assertTrue(settings.isFinishing());
            assertNotEquals(1003, shadowOf(settings).getResultCode());
            assertEquals(me, profile(token).getFullName());

            SettingsActivity password = openSettings(me);
            Driver.click(password.findViewById(R.id.txt_change_password));
            Driver.type(password, R.id.edt_current_password, "secret1");
            Driver.type(password, R.id.edt_new_password, "newsecret");
            Driver.type(password, R.id.edt_retype_password, "newsecret");
            // The password request fails after local checks pass; the progress dialog must hide
            // while the form stays open under its own title.
            network.error = 500;
            Driver.tapMenu(password, R.id.action_save);
            Driver.waitFor("the progress hidden", new Callable<Boolean>() {
                public Boolean call() {
                    return !ShadowDialog.getLatestDialog().isShowing();
                }
            });
            assertEquals("Change password", title(password));
        } finally {
            network.close();
        }
    }

    @Test
    public void changePasswordChecksFieldsAndTheNewPasswordSignsIn() throws Exception {
        String me = Driver.newName("pw");
        Driver.signUp(me);
        final SettingsActivity settings = openSettings(me);
        // Back leaves the form for the settings
        Driver.click(settings.findViewById(R.id.txt_change_password));
        settings.onBackPressed();
        Driver.idle();
        assertTrue(settings.findViewById(R.id.txt_user_name).isShown());
        Driver.click(settings.findViewById(R.id.txt_change_password));
        assertEquals("Change password", title(settings));
        EditText retype = (EditText) settings.findViewById(R.id.edt_retype_password);

        // Empty current password is reported first, the retype field is checked after it, and the
        // match is case-sensitive, so "newsecreT" is refused.
        Driver.tapMenu(settings, R.id.action_save);
        assertEquals("This field is required", ((EditText) settings.findViewById(R.id.edt_current_password)).getError().toString());
        Driver.screenshot(settings, "settings-change-password");
        Driver.type(settings, R.id.edt_current_password, "secret1");
        Driver.type(settings, R.id.edt_new_password, "newsecret");
        Driver.tapMenu(settings, R.id.action_save);
        assertEquals("This field is required", retype.getError().toString());
        Driver.type(settings, R.id.edt_retype_password, "newsecreT");
        Driver.tapMenu(settings, R.id.action_save);
        assertEquals("Passwords do not match", retype.getError().toString());

        // A wrong current password passes local checks and is refused by the server; signing in
        // with the new password must still fail.
        Driver.type(settings, R.id.edt_current_password, "wrong1");
        Driver.type(settings, R.id.edt_retype_password, "newsecret");
        Driver.tapMenu(settings, R.id.action_save);
        Driver.waitForToast("Current password is incorrect");
        assertEquals("Invalid username or password", Driver.service().signInUser(me, "newsecret", "android", "d").execute().body().getErrors());

        Driver.type(settings, R.id.edt_current_password, "secret1");
        Driver.tapMenu(settings, R.id.action_save);
        Driver.waitForToast("Password changed successfully");
        Driver.idle();
        // The form is popped after success, leaving one back-stack entry, and only the new
        // password signs in.
        assertEquals(1, settings.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(settings.findViewById(R.id.txt_user_name).isShown());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Driver.service().signInUser(me, "newsecret", "android", "d").execute().body().getAuthToken() != null);
        assertNull(Driver.service().signInUser(me, "secret1", "android", "d").execute().body().getAuthToken());

        // Answered after the screen was recreated, the change still says so
        Driver.click(settings.findViewById(R.id.txt_change_password));
        Driver.type(settings, R.id.edt_current_password, "newsecret");
        Driver.type(settings, R.id.edt_new_password, "thirdsecret");
        Driver.type(settings, R.id.edt_retype_password, "thirdsecret");
        ShadowToast.reset();
        // Tapped with no pause for the answer, which comes to the recreated screen
        ((android.support.v7.widget.Toolbar) settings.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.action_save, 0);
        ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(settings), "controller")).recreate();
        Driver.waitForToast("Password changed successfully");
        assertTrue(Driver.service().signInUser(me, "thirdsecret", "android", "d").execute().body().getAuthToken() != null);
    }

    @Test
    public void aboutOpensFaqPrivacyAndTermsAndReturns() {
        String me = Driver.newName("reader");
        Driver.signUp(me);
        SettingsActivity settings = openSettings(me);
        Driver.tapMenu(settings, R.id.action_about);
        AboutActivity about = (AboutActivity) Driver.next();
        assertEquals("About", title(about));
        Driver.screenshot(about, "about");
        // Parallel arrays: item i must open page i under title i.
        int[] items = {R.id.txt_faq, R.id.txt_privacy, R.id.txt_terms};
        String[] titles = {"FAQ", "Privacy Policy", "Terms of Service"};
        String[] pages = {"faq", "privacy", "terms"};
        for (int i = 0; i < 3; i++) {
            Driver.click(about.findViewById(items[i]));
            Driver.idle();
            // Only the first page is recreated; about is reassigned because the old instance is
            // destroyed.
            if (i == 0) {
                // Turned (made again), the screen keeps the page it shows.
                org.robolectric.android.controller.ActivityController<?> controller =
                        org.robolectric.util.ReflectionHelpers.getField(shadowOf(about), "controller");
                about = (AboutActivity) controller.recreate().get();
                Driver.idle();
            }
            // The content fragment's root view is the WebView whose last loaded URL is checked.
            WebView web = (WebView) about.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
            assertEquals(titles[i], title(about));
            assertEquals("http://api.app.example/" + pages[i] + ".html", shadowOf(web).getLastLoadedUrl());
            // Back closes the page and keeps the About screen open.
            about.onBackPressed();
            Driver.idle();
            assertEquals("About", title(about));
            assertFalse(about.isFinishing());
        }
        // Up (the close icon) leaves the screen
        assertTrue(about.onSupportNavigateUp());
        assertTrue(about.isFinishing());
    }

    /**
     * Fails with the missing name when no row has that full name.
     */
    private static View inviteRow(ListView list, String name) {
        View row = Driver.row(list, R.id.user_full_name, name);
        assertNotNull("no row " + name, row);
        return row;
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.inviteButtonText)).getText().toString();
    }

    @Test
    public void twitterFollowersAreInvitedOrFollowed() throws Exception {
        // The Twitter id comes from the clock so each run uses a fresh follower set on the stub
        // server; the four followers get ids twitterId+1 to +4 in the order of names.
        long twitterId = System.nanoTime() % 1000000000L;
        String me = Driver.newName("inviter");
        Driver.Network network = new Driver.Network();
        String token = Driver.signUp(me);
        UserSession.INSTANCE.saveLoginType("twitter", RuntimeEnvironment.getApplication());
        String[] names = {"Nora None", "Uma User", "Fred Friend", "Ida Invited"};
        for (int i = 0; i < 4; i++) {
            TwitterServer.addFollower(twitterId, twitterId + 1 + i, names[i], null);
        }
        // Uma and Fred have Fontli accounts; Fred is followed already, Ida invited already
        String[] tokens = new String[2];
        // Followers +2 and +3 get accounts linked by social id; the first is then followed and +4
        // invited, giving the four labels INVITE, FOLLOW, FOLLOWING and INVITED in names order.
        for (int i = 0; i < 2; i++) {
            String name = Driver.newName("tw");
            Driver.service().signUpUserWithSocialId("", name, "pw1234", "twitter", "android", "", String.valueOf(twitterId + 2 + i)).execute();
            tokens[i] = Driver.service().signInUser(name, "pw1234", "android", "d").execute().body().getAuthToken();
        }
        String umaId = profile(tokens[0]).getId();
        Driver.service().followUser(token, profile(tokens[1]).getId()).execute();
        Driver.service().inviteFriends(token, String.valueOf(twitterId + 4), "Ida Invited", "twitter").execute();

        // The invite screen lists the followers of the active session's id from the stub server.
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(twitterId, me));
        try {
            Driver.tapMenu(Driver.open(HomeActivity.class), R.id.action_invite);
            final InviteTwitterFriendsActivity invite = (InviteTwitterFriendsActivity) Driver.next();
            final ListView list = (ListView) invite.findViewById(R.id.lst_friends);
            Driver.waitFor("followers", new Callable<Boolean>() {
                public Boolean call() {
                    return list.getCount() == 4;
                }
            });
            assertEquals("Invite friends", title(invite));
            String[] labels = {"INVITE", "FOLLOW", "FOLLOWING", "INVITED"};
            for (int i = 0; i < 4; i++) {
                assertEquals(labels[i], label(inviteRow(list, names[i])));
            }
            Driver.screenshot(invite, "settings-invite-twitter");

            // Cut off, a follow, an unfollow or the invite's record says so and keeps its button.
            network.up = false;
            String[] tapped = {"Uma User", "Fred Friend", "Nora None"};
            for (int i = 0; i < 3; i++) {
                ShadowToast.reset();
                Driver.click(inviteRow(list, tapped[i]).findViewById(R.id.invite_button));
                Driver.waitForToast(invite.getString(R.string.error_server_response_message));
                assertEquals(new String[]{"FOLLOW", "FOLLOWING", "INVITE"}[i], label(inviteRow(list, tapped[i])));
            }
            network.up = true;
            // So does the invite's record answered with an error and no body.
            network.error = 500;
            ShadowToast.reset();
            Driver.click(inviteRow(list, "Nora None").findViewById(R.id.invite_button));
            Driver.waitForToast(invite.getString(R.string.error_server_response_message));
            assertEquals("INVITE", label(inviteRow(list, "Nora None")));
            network.error = 0;

            Driver.click(inviteRow(list, "Nora None").findViewById(R.id.invite_button));
            Driver.waitFor("invited", new Callable<Boolean>() {
                public Boolean call() {
                    return "INVITED".equals(label(inviteRow(list, "Nora None")));
                }
            });
            // The invite sends a direct message to the first follower's id, twitterId+1, with the
            // invite template; it is the stub's most recent message.
            TwitterServer.DirectMessage dm = TwitterServer.getDirectMessages().get(TwitterServer.getDirectMessages().size() - 1);
            assertEquals(String.valueOf(twitterId + 1), dm.recipientId);
            assertEquals(invite.getString(R.string.template_invite), dm.text);

            Driver.click(inviteRow(list, "Uma User").findViewById(R.id.invite_button));
            Driver.waitFor("followed", new Callable<Boolean>() {
                public Boolean call() {
                    return "FOLLOWING".equals(label(inviteRow(list, "Uma User")));
                }
            });
            // The follow is checked on the server, not just on the label.
            assertTrue(Driver.service().getProfileInfoFromUserId(token, umaId).execute().body().getUserDetail().isFollowing());

            // Reopened, the list reads the states from the server
            final InviteTwitterFriendsActivity again = Driver.open(InviteTwitterFriendsActivity.class);
            final ListView list2 = (ListView) again.findViewById(R.id.lst_friends);
            Driver.waitFor("followers again", new Callable<Boolean>() {
                public Boolean call() {
                    return list2.getCount() == 4;
                }
            });
            assertEquals("INVITED", label(inviteRow(list2, "Nora None")));
            assertEquals("FOLLOWING", label(inviteRow(list2, "Uma User")));

            // Recreated before its lists came, the screen fills from its new request alone
            final ListView recreated = (ListView) org.robolectric.Robolectric.buildActivity(InviteTwitterFriendsActivity.class)
                    .setup().recreate().get().findViewById(R.id.lst_friends);
            Driver.waitFor("followers once", new Callable<Boolean>() {
                public Boolean call() {
                    return recreated.getCount() == 4;
                }
            });
        } finally {
            TwitterCore.getInstance().getSessionManager().clearActiveSession();
            network.close();
        }
    }

    @Test
    public void twitterFollowerListPagesAtItsEnd() {
        // Adding 2000000000 keeps these ids apart from the previous test's range; 201 followers
        // means the first page holds 200 and one more needs a second request.
        long twitterId = System.nanoTime() % 1000000000L + 2000000000L;
        String me = Driver.newName("many");
        Driver.signUp(me);
        for (int i = 1; i <= 201; i++) {
            TwitterServer.addFollower(twitterId, twitterId + i, "Follower " + i, null);
        }
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(twitterId, me));
        try {
            InviteTwitterFriendsActivity invite = Driver.open(InviteTwitterFriendsActivity.class);
            final ListView list = (ListView) invite.findViewById(R.id.lst_friends);
            Driver.waitFor("first page", new Callable<Boolean>() {
                public Boolean call() {
                    return list.getCount() == 200;
                }
            });
            // Selecting the last row reaches the end of the list, which loads the next page;
            // reaching the end again after it must not add rows, so the count stays 201.
            list.setSelection(199);
            Driver.idle();
            Driver.waitFor("second page", new Callable<Boolean>() {
                public Boolean call() {
                    return list.getCount() == 201;
                }
            });
            list.setSelection(200);
            Driver.idle();
            assertEquals("Follower 201", ((TextView) list.getChildAt(list.getChildCount() - 1)
                    .findViewById(R.id.user_full_name)).getText().toString());
            assertEquals(201, list.getCount());
        } finally {
            TwitterCore.getInstance().getSessionManager().clearActiveSession();
        }
    }
}
