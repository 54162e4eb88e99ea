/*
 * Drives the home screen under Robolectric against FontliServer, checking tab switching, feed
 * loading, paging, refresh and deletion, failure recovery, the notification badge and page, the
 * first-run tutorial, the FAB actions and push handling. Each test signs up fresh users and posts
 * through Driver, then opens HomeActivity through home(), which skips the tutorial so later steps
 * reach the real screen. The helpers feed, card and caption read the feed list through
 * MyFeedFragment, and Driver.waitFor polls them because loads finish asynchronously. Tests share
 * process-wide state through UserSession and FontliServer, so every account gets a new name from
 * Driver.newName.
 */
package com.lorlalin.fontli;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.lorlalin.fontli.database.DatabaseHelper;
import com.lorlalin.fontli.fragments.MyFeedFragment;
import com.lorlalin.fontli.models.data.FeedModel;
import com.lorlalin.fontli.screens.CameraActivity;
import com.lorlalin.fontli.screens.DeepTypeListActivity;
import com.lorlalin.fontli.screens.FeedDetailFontList;
import com.lorlalin.fontli.screens.HomeActivity;
import com.lorlalin.fontli.screens.NotificationsActivity;
import com.lorlalin.fontli.screens.SearchActivity;
import com.lorlalin.fontli.screens.UserProfileActivity;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.views.FeedViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.fontli.FontliServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home: its tabs, the news feed, the notification badge and page, the first-run tutorial, the FAB
 * menu and push.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Opens home; a signed-in user's first home shows the tutorial, which they skip. */
    private static HomeActivity home() {
        HomeActivity home = Driver.open(HomeActivity.class);
        View tutorial = home.findViewById(R.id.tutorialScreen);
        // Only a first home after sign-up shows the tutorial; clicking text5 dismisses it, and the
        // assert fails at once if it stays on screen instead of letting later clicks land on the
        // wrong view.
        if (tutorial.getVisibility() == View.VISIBLE) {
            Driver.click(home.findViewById(R.id.text5));
            assertFalse(tutorial.isShown());
        }
        return home;
    }

    private static RecyclerView feed(HomeActivity home) {
        // The list is inside MyFeedFragment's view, not the activity's own layout, so it is
        // reached through the fragment, which must already have created its view.
        return (RecyclerView) Driver.fragment(home, MyFeedFragment.class).getView().findViewById(R.id.list);
    }

    private static FeedViewHolder card(RecyclerView list, int position) {
        // RecyclerView binds holders only for positions it has laid out, so the position is
        // scrolled into view and the queue run before looking it up.
        list.scrollToPosition(position);
        Driver.idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null, not a cast failure, for the loading row, an unbound position or a card whose photo
        // is not yet shown, so waitFor callers keep polling instead of failing early.
        return holder instanceof FeedViewHolder && ((FeedViewHolder) holder).mFeedPhotoView.isShown()
                ? (FeedViewHolder) holder : null;
    }

    private static String caption(RecyclerView list, int position) {
        FeedViewHolder card = card(list, position);
        // Returning null lets callers compare with "expected".equals(...) inside a poll; trim
        // drops whitespace around the caption text.
        return card == null ? null : card.captionTextView.getText().toString().trim();
    }

    /** A finger pulling the list down from its top. */
    private static void pullDown(View view) {
        // Every event shares the down time t; twenty moves, 16 ms apart, step 30 px each, from y
        // 20 to 20 + 20 × 30 = 620, and the UP at t + 400 lands on that same y, a pull long enough
        // that the test then sees isRefreshing.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 20 + i * 30, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 620, 0));
        Driver.idle();
    }

    /** The colour at the middle of the tab, where its icon is drawn. */
    private static int iconColour(TabLayout tabs, int position) {
        // Child 0 of the TabLayout is the strip holding one view per tab; the tab must already be
        // laid out, since a zero width or height makes createBitmap throw.
        View tab = ((ViewGroup) tabs.getChildAt(0)).getChildAt(position);
        Bitmap bitmap = Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888);
        tab.draw(new Canvas(bitmap));
        return bitmap.getPixel(tab.getWidth() / 2, tab.getHeight() / 2);
    }

    @Test
    public void homeShowsThreeTabsSwitchesTitleAndOpensSearch() {
        Driver.signUp(Driver.newName("tabs"));
        HomeActivity home = home();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabLayout);
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        TextView title = (TextView) home.findViewById(R.id.titleTextView);
        assertEquals(3, tabs.getTabCount());
        // The icons take the tab colours: the selected one red, the others grey (not white on white).
        assertEquals(0xFFCB0000, iconColour(tabs, 0));
        assertEquals(0xFF8A8A8A, iconColour(tabs, 1));
        assertEquals(0xFF8A8A8A, iconColour(tabs, 2));
        assertEquals("News Feed", title.getText().toString());
        // A new user has no notifications: no badge.
        assertFalse(home.findViewById(R.id.txt_notification).isShown());

        // Selecting a tab must move the pager and retitle the bar; setCurrentItem below checks the
        // binding the other way, pager to tab.
        tabs.getTabAt(1).select();
        Driver.idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Discover", title.getText().toString());
        pager.setCurrentItem(2);
        Driver.idle();
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals("Profile", title.getText().toString());

        Driver.click(home.findViewById(R.id.img_search));
        // Search opens as a separate activity, which Driver.next picks up from the started
        // intents.
        assertTrue(Driver.next() instanceof SearchActivity);
    }

    @Test
    public void feedShowsOwnAndFollowedPostsNewestFirstPagesRefreshesAndDropsDeletedCards() throws Exception {
        String poster = Driver.newName("poster");
        String posterToken = Driver.signUp(poster);
        String reader = Driver.newName("reader");
        String readerToken = Driver.signUp(reader);
        // Posted before anything else, the reader's own post is the oldest item and so lands on
        // page 2.
        String own = Driver.post(readerToken, "My own #type");
        Driver.service().followUser(readerToken, Driver.userId(posterToken)).execute();
        // After the loop liked holds the tenth, newest poster post, the one expected at the top of
        // the feed.
        String liked = null;
        for (int i = 1; i <= 10; i++) {
            liked = Driver.post(posterToken, "Poster photo " + i);
        }
        // The like is the reader's own, so the top card shows one like with its like box checked.
        Driver.service().likePhoto(readerToken, liked).execute();
        // Someone the reader does not follow: not on the feed.
        Driver.post(Driver.signUp(Driver.newName("stranger")), "Stranger photo");
        // Switches the session back to the reader so the feed opened next is theirs and not the
        // stranger's.
        Driver.signIn(readerToken, reader);

        HomeActivity home = home();
        final RecyclerView list = feed(home);
        Driver.waitFor("the first page", new Callable<Boolean>() {
            public Boolean call() {
                return "Poster photo 10".equals(caption(list, 0));
            }
        });
        FeedViewHolder card = card(list, 0);
        assertEquals(poster + " @" + poster, card.mUserName.getText().toString());
        assertEquals("1 like", card.likeCountTextView.getText().toString());
        assertTrue(card.mLikeCheckBox.isChecked());
        assertEquals("0 comments", card.mCommentsText.getText().toString());
        // Ten cards on the first page plus the loading row; with page 2 this becomes eleven cards
        // and the row, twelve in all.
        assertEquals(11, list.getAdapter().getItemCount());
        Driver.screenshot(home, "home-feed");

        // Scrolling to the end loads page 2, with the oldest post.
        Driver.waitFor("page 2", new Callable<Boolean>() {
            public Boolean call() {
                // card() scrolls to position 10, the loading row, which starts the page 2 fetch;
                // polling goes on until the reader's own post is bound there.
                return "My own #type".equals(caption(list, 10));
            }
        });
        // Eleven cards (no stranger's) and the loading row.
        assertEquals(12, list.getAdapter().getItemCount());
        // Loaded cards are also written to the local feed table keyed by "id": the liked post is
        // stored once with its like count, and the page 2 post is stored too.
        List<FeedModel> stored = DatabaseHelper.getHelper(home).getFeedDao().queryForEq("id", liked);
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getLikesCount());
        assertEquals(1, DatabaseHelper.getHelper(home).getFeedDao().queryForEq("id", own).size());

        // A new post shows after pulling the list down.
        Driver.post(posterToken, "Fresh photo");
        // The pull only starts a refresh when the list cannot scroll further up, so the list goes
        // back to its top first.
        list.scrollToPosition(0);
        Driver.idle();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe_container);
        pullDown(swipe);
        assertTrue(swipe.isRefreshing());
        // The spinner hands over to its listener when its view animation ends, which needs a
        // drawing screen that Robolectric does not run: hand over as it does.
        ((SwipeRefreshLayout.OnRefreshListener) Driver.fragment(home, MyFeedFragment.class)).onRefresh();
        Driver.waitFor("the refreshed feed", new Callable<Boolean>() {
            public Boolean call() {
                return "Fresh photo".equals(caption(list, 0));
            }
        });
        // Refresh reloads page 1: ten cards, Fresh photo first, plus the loading row, dropping the
        // page 2 card loaded before.
        assertEquals(11, list.getAdapter().getItemCount());

        // A card deleted elsewhere leaves the feed.
        FeedModel fresh = Driver.service().getMyFeeds(readerToken, "1").execute().body().getFeedsModelList().get(0);
        Intent deleted = new Intent("com.lorlalin.fontli.FILTER_PROFILE_DIRTY").putExtra("message", "feed_deleted")
                .putExtra("userName", fresh.getUsername()).putExtra("createdDate", fresh.getCreatedDt());
        LocalBroadcastManager.getInstance(home).sendBroadcast(deleted);
        Driver.idle();
        // Only the Fresh photo card goes, eleven items down to ten, and Poster photo 10 moves back
        // to the top.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Poster photo 10", caption(list, 0));
    }

    @Test
    public void feedFirstLoadFailureShowsEmptyViewAndRetryLoads() throws Exception {
        String name = Driver.newName("offline");
        // Network is closed in finally so a failed assert does not leave the connection down or
        // erroring for later tests.
        Driver.Network network = new Driver.Network();
        try {
            String token = Driver.signUp(name);
            Driver.post(token, "Posted before going offline");
            // Sign-up and the post need the server, so the connection goes down only afterwards,
            // just before home loads the feed.
            network.up = false;
            HomeActivity home = home();
            final View empty = home.findViewById(R.id.empty);
            Driver.waitFor("the empty view", new Callable<Boolean>() {
                public Boolean call() {
                    return empty.isShown();
                }
            });
            final RecyclerView list = feed(home);
            // A failed first load leaves the adapter fully empty: no cards and no loading row.
            assertEquals(0, list.getAdapter().getItemCount());
            Driver.screenshot(home, "home-feed-offline");

            // A server error answers the retry the same way: the empty view, no spinner, pull enabled
            network.up = true;
            // With the connection up, every reply is forced to HTTP 500; the retry must then fall
            // back to the same empty view rather than hang on a spinner.
            network.error = 500;
            Driver.click(home.findViewById(R.id.btn_retry));
            Driver.waitFor("the empty view again", new Callable<Boolean>() {
                public Boolean call() {
                    return empty.isShown();
                }
            });
            View feedPage = Driver.fragment(home, MyFeedFragment.class).getView();
            assertEquals(View.GONE, feedPage.findViewById(R.id.progressBar).getVisibility());
            assertTrue(feedPage.findViewById(R.id.swipe_container).isEnabled());
            // Zero turns the forced error off, so the next retry loads the feed and hides the
            // empty view.
            network.error = 0;
            Driver.click(home.findViewById(R.id.btn_retry));
            Driver.waitFor("the feed", new Callable<Boolean>() {
                public Boolean call() {
                    return "Posted before going offline".equals(caption(list, 0));
                }
            });
            assertFalse(empty.isShown());
        } finally {
            network.close();
        }
    }

    @Test
    public void badgeCountsALikeAndNotificationPageLinksOpenProfileAndPhoto() throws Exception {
        String liker = Driver.newName("liker");
        String likerToken = Driver.signUp(liker);
        String likerId = Driver.userId(likerToken);
        String owner = Driver.newName("owner");
        String ownerToken = Driver.signUp(owner);
        String photo = Driver.post(ownerToken, "Like me");
        Driver.service().likePhoto(likerToken, photo).execute();

        // The owner signed up last, so this home is theirs and the badge counts the liker's like
        // on their photo.
        HomeActivity home = home();
        final TextView badge = (TextView) home.findViewById(R.id.txt_notification);
        Driver.waitFor("the badge", new Callable<Boolean>() {
            public Boolean call() {
                return badge.isShown();
            }
        });
        assertEquals("1", badge.getText().toString());
        Driver.screenshot(home, "home-badge");

        Driver.click(badge);
        NotificationsActivity notifications = (NotificationsActivity) Driver.next();
        WebView page = (WebView) notifications.findViewById(R.id.wv_updates);
        String url = shadowOf(page).getLastLoadedUrl();
        // The notification page is loaded with the session's auth token URL-encoded into the query
        // string.
        assertEquals(FontliApplication.getFontliUrl() + "my_updates?auth_token=" + URLEncoder.encode(ownerToken, "utf-8"), url);
        // Fetches the same URL straight from the server; the \A delimiter makes Scanner return the
        // whole body as one token.
        String html = new Scanner(new URL(url).openStream(), "utf-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains(liker + "</a> liked your photo."));
        List<String> links = new ArrayList<String>();
        // Collects every quoted href in the page so the profile and photo links can be checked
        // against the app's own link templates.
        Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        while (href.find()) {
            links.add(href.group(1));
        }
        String profileLink = notifications.getString(R.string.template_http_openprofile) + likerId;
        String photoLink = notifications.getString(R.string.template_http_openphoto) + photo;
        assertTrue(links.toString(), links.contains(profileLink) && links.contains(photoLink));

        // Tapping the links, as the page would.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, profileLink));
        Activity profile = Driver.next();
        assertTrue(profile instanceof UserProfileActivity);
        assertEquals(likerId, profile.getIntent().getStringExtra("UserId"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, photoLink));
        Activity detail = Driver.next();
        assertTrue(detail instanceof FeedDetailFontList);
        assertEquals(photo, detail.getIntent().getStringExtra("feedId"));
        // Other links are left to the page.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/about"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Seen: the next home has no badge.
        home = home();
        // Waiting on the stored count rather than on the badge, since a badge not yet filled in is
        // also hidden and would pass too early.
        Driver.idle();
        final TextView seen = (TextView) home.findViewById(R.id.txt_notification);
        Driver.waitFor("the count", new Callable<Boolean>() {
            public Boolean call() {
                return UserSession.INSTANCE.getNotificationCount(seen.getContext()) == 0;
            }
        });
        assertFalse(seen.isShown());
    }

    @Test
    public void tutorialShowsOnFirstHomeOnlyWithMenuOpenAndLeadsToDeepTypes() {
        Driver.signUp(Driver.newName("tutorial"));
        // Opened directly rather than through home() so the tutorial is left on screen to check.
        HomeActivity home = Driver.open(HomeActivity.class);
        View tutorial = home.findViewById(R.id.tutorialScreen);
        assertTrue(tutorial.isShown());
        assertTrue(((FloatingActionMenu) home.findViewById(R.id.fab_menu)).isOpened());
        assertTrue(home.findViewById(R.id.screen1).isShown());
        Driver.screenshot(home, "home-tutorial-page-1");

        // text4 moves from the first tutorial page to the second; try_now_btn then closes the
        // tutorial and opens the DeepType list.
        Driver.click(home.findViewById(R.id.text4));
        assertFalse(home.findViewById(R.id.screen1).isShown());
        assertTrue(home.findViewById(R.id.screen2).isShown());
        Driver.screenshot(home, "home-tutorial-page-2");
        Driver.click(home.findViewById(R.id.try_now_btn));
        assertFalse(tutorial.isShown());
        assertTrue(Driver.next() instanceof DeepTypeListActivity);

        // A second home for the same user skips the tutorial and leaves the FAB menu closed.
        home = Driver.open(HomeActivity.class);
        assertFalse(home.findViewById(R.id.tutorialScreen).isShown());
        assertFalse(((FloatingActionMenu) home.findViewById(R.id.fab_menu)).isOpened());
    }

    @Test
    public void fabMenuAsksForPermissionsThenOpensCameraOrSaysItIsMissingAndOpensDeepTypes() {
        Driver.signUp(Driver.newName("fab"));
        HomeActivity home = home();
        final FloatingActionMenu menu = (FloatingActionMenu) home.findViewById(R.id.fab_menu);
        // Enabled once the profile tells who is signed in.
        Driver.waitFor("the menu", new Callable<Boolean>() {
            public Boolean call() {
                return !menu.isMenuHidden();
            }
        });

        Driver.click(home.findViewById(R.id.camera_action_button));
        android.app.Dialog dialog = ShadowAlertDialog.getLatestDialog();
        assertEquals("You need to grant access to Camera, Storage, Location",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // button1 is the dialog's positive button; pressing it sends the runtime permission
        // request, which Robolectric records as a REQUEST_PERMISSIONS intent.
        dialog.findViewById(android.R.id.button1).performClick();
        Driver.idle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        // Permissions are granted on the shadow application and the result is handed back by hand,
        // with 0 meaning granted for each of the three.
        shadowOf(home.getApplication()).grantPermissions(asked);
        home.onRequestPermissionsResult(124, asked, new int[]{0, 0, 0});
        Driver.idle();
        // No camera is registered with ShadowCamera yet, so the activity only shows the
        // missing-camera toast and starts nothing.
        assertEquals(home.getString(R.string.camera_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());

        // With a camera and the permissions granted, the camera opens at once.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Driver.click(home.findViewById(R.id.camera_action_button));
        assertEquals(CameraActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());

        Driver.click(home.findViewById(R.id.deeptypes_fab));
        assertTrue(Driver.next() instanceof DeepTypeListActivity);
    }

    @Test
    public void pushRegistersOncePerVersionAndNotificationsOpenTheirTarget() throws Exception {
        final String name = Driver.newName("push");
        String token = Driver.signUp(name);
        final HomeActivity home = home();
        // Registration reaches the server asynchronously, and the id is stored in UserSession
        // afterwards, so both are awaited and must match.
        Driver.waitFor("the registration id on the server", new Callable<Boolean>() {
            public Boolean call() {
                return FontliServer.get().registrationId(name) != null;
            }
        });
        Driver.waitFor("the stored registration", new Callable<Boolean>() {
            public Boolean call() {
                return !UserSession.INSTANCE.getGcmId(home).isEmpty();
            }
        });
        assertEquals(UserSession.INSTANCE.getGcmId(home), FontliServer.get().registrationId(name));

        // Two DeepTypes (four posts' points); the older, second in the list, is the one that became ready.
        Context app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 4; i++) {
            Driver.post(token, "post " + i);
        }
        String userId = Driver.userId(token);
        // Saving the id in the session lets the app's DeepType service, which Driver.deepType
        // results are fetched through, see this user's DeepTypes.
        UserSession.INSTANCE.saveUserId(userId, app);
        Driver.deepType(userId, "Ready");
        Driver.deepType(userId, "Later");
        // Index 1 is the older of the two, "Ready"; its job id is the target of the DeepType push.
        String ready = FontliApplication.getInstance().getDeepTypeService().getMyDeepTypes(userId).execute().body()
                .getDeepTypes().get(1).getJobId();

        // Pushes the install receives.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Five pushes; the Font push and the User push without a target_id must produce no
        // notification, leaving three.
        String[][] pushes = {{"User", "u1"}, {"Photo", "p1"}, {"DeepType", ready}, {"Font", "f1"}, {"User", null}};
        for (String[] push : pushes) {
            // Built like a GCM delivery: the RECEIVE action with the app's package as category, a
            // message and a target type.
            Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                    .putExtra("message", "Someone did something").putExtra("target_type", push[0]);
            if (push[1] != null) {
                intent.putExtra("target_id", push[1]);
            }
            app.sendBroadcast(intent);
            Driver.idle();
        }
        List<String> opens = new ArrayList<String>();
        Intent deepTypePush = null;
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            Intent target = shadowOf(shown.contentIntent).getSavedIntent();
            // Each notification's saved intent carries exactly one id extra, picked here by which
            // key it has.
            String id = target.hasExtra("UserId") ? "UserId" : target.hasExtra("feedId") ? "feedId" : "ready_deeptype_id";
            opens.add(target.getComponent().getShortClassName() + " " + shown.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + " " + target.getStringExtra(id));
            deepTypePush = target.hasExtra("ready_deeptype_id") ? target : deepTypePush;
        }
        // Sorted because the order in which the notification manager returns notifications is not
        // part of the check.
        Collections.sort(opens);
        assertEquals(Arrays.asList(".screens.DeepTypeListActivity Someone did something " + ready,
                ".screens.FeedDetailFontList Someone did something p1",
                ".screens.UserProfileActivity Someone did something u1"), opens);
        // Tapped, it opens the list scrolled to that DeepType.
        final RecyclerView rows = (RecyclerView) Driver.open(DeepTypeListActivity.class, deepTypePush).findViewById(R.id.list);
        Driver.waitFor("the DeepTypes", new Callable<Boolean>() {
            public Boolean call() {
                return rows.getChildCount() > 0;
            }
        });
        assertEquals(1, ((LinearLayoutManager) rows.getLayoutManager()).findFirstCompletelyVisibleItemPosition());

        // Registered once for this app version: another account on this install is not registered.
        String other = Driver.newName("push");
        // A second account on the same install must not register again, since registration is done
        // once per app version.
        final String otherId = Driver.userId(Driver.signUp(other));
        final HomeActivity otherHome = home();
        Driver.waitFor("the profile", new Callable<Boolean>() {
            public Boolean call() {
                // The other user's id reaching UserSession shows their profile loaded, the point
                // after which a registration would have been sent.
                return otherId.equals(UserSession.INSTANCE.getUserId(otherHome));
            }
        });
        assertNull(FontliServer.get().registrationId(other));
    }
}
