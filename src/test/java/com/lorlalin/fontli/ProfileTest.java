/*
 * Robolectric tests that drive the app's profile screens against a running server. Each test first
 * sets up accounts, posts, likes and follows through Driver.service(), then opens the activities
 * and checks their texts, lists, buttons and toasts. The tests expect the app to act as the
 * account signed up last, or the one passed to Driver.signIn. Private helpers reach the Profile
 * tab, open other profiles and user lists, read card captions by scrolling, and imitate a
 * pull-to-refresh gesture frame by frame. Tests that inject failures use Driver.Network's error
 * field or swap the fontli.url property, and always close or restore it in a finally block so
 * later tests reach the server.
 */
package com.lorlalin.fontli;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalin.fontli.adapters.UserListAdapter;
import com.lorlalin.fontli.callbacks.LoadMoreListener;
import com.lorlalin.fontli.fragments.UserPopularFragment;
import com.lorlalin.fontli.fragments.UserProfileFragment;
import com.lorlalin.fontli.fragments.UserRecentsFragment;
import com.lorlalin.fontli.models.data.UserDetailModel;
import com.lorlalin.fontli.receivers.GCMReceiver;
import com.lorlalin.fontli.screens.HomeActivity;
import com.lorlalin.fontli.screens.SettingsActivity;
import com.lorlalin.fontli.screens.UserFollowersLikesListActivity;
import com.lorlalin.fontli.screens.UserProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profiles and people (issue 12): one's own profile, another user's profile, follow and unfollow,
 * followers and following lists, reporting a user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Asserting "Success" makes a failed set-up follow stop the test here, not later at a UI
     * assertion that would be harder to read.
     */
    private static void follow(String token, String userId) throws IOException {
        assertEquals("Success", Driver.service().followUser(token, userId).execute().body().getStatus());
    }

    /**
     * Counts the rows of the page requested as "1" only. That is enough for the counts of zero or
     * one that the tests compare.
     */
    private static int followerCount(String token, String userId) throws IOException {
        return Driver.service().getFollowersForId(token, userId, "1").execute().body().getFollowersListModelList().size();
    }

    /** Home, past the first-run tutorial, on its Profile tab once the header has loaded. */
    private static HomeActivity openOwnProfile(final String expected) {
        // The tutorial is closed through text5 before the Profile tab, index 2, is selected,
        // because the tab layout is reached only after that click.
        final HomeActivity home = Driver.open(HomeActivity.class);
        Driver.click(home.findViewById(R.id.text5));
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // The header loads in the background, so this polls the screen's texts. Callers pass "
        // FOLLOWERS" when any loaded header will do, or exact counts when they check them.
        Driver.waitFor("own profile", new Callable<Boolean>() {
            public Boolean call() {
                return Driver.texts(home).contains(expected);
            }
        });
        return home;
    }

    /** Home's Profile tab, past the first-run tutorial, once its profile failed to load. */
    private static View profileTabShowingRetry(HomeActivity home) {
        Driver.click(home.findViewById(R.id.text5));
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // The page view is returned so callers can reach btn_retry, progressBar and listView
        // inside the failed fragment.
        final View page = Driver.fragment(home, UserProfileFragment.class).getView();
        Driver.waitFor("retry", new Callable<Boolean>() {
            public Boolean call() {
                // A visible empty view is the retry state; the wait holds until the failed load
                // has been handled.
                return page.findViewById(R.id.empty).getVisibility() == View.VISIBLE;
            }
        });
        return page;
    }

    /** The captions of the cards in the list, scrolling through it as a person would. */
    private static List<String> captions(final RecyclerView list) {
        // Shown, its last row asks for the next page and shows a loading row until that page has
        // answered: read the captions once the list ends with a post.
        Driver.waitFor("the list's last page", new Callable<Boolean>() {
            public Boolean call() {
                // The last row is either a card or the loading row shown while the next page is
                // still being asked for.
                int last = list.getAdapter().getItemCount() - 1;
                list.scrollToPosition(last);
                Driver.idle();
                // A null holder means the row is not laid out yet, so the wait goes on and scrolls
                // again next time.
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(last);
                View loading = holder == null ? null : holder.itemView.findViewById(R.id.feed_loading_view);
                // The list counts as complete once its last row is laid out and shows no visible
                // loading view.
                return holder != null && (loading == null || loading.getVisibility() != View.VISIBLE);
            }
        });
        List<String> captions = new ArrayList<String>();
        // Only rows on screen are bound, so each position is scrolled into view before its holder
        // is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Driver.idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView caption = holder == null ? null : (TextView) holder.itemView.findViewById(R.id.captionTextView);
            // Header and loading rows have no captionTextView and are skipped, so the result holds
            // post captions only, in list order.
            if (caption != null) {
                captions.add(caption.getText().toString().trim());
            }
        }
        // Scrolling back to the top leaves the header on screen for the checks and clicks that
        // follow.
        list.scrollToPosition(0);
        Driver.idle();
        return captions;
    }

    private static UserProfileActivity openProfile(Activity from, String name, String id) {
        // Driver.next() returns the activity this start call launched; the cast assumes nothing
        // else was started in between.
        UserProfileActivity.start(from, name, id);
        final UserProfileActivity profile = (UserProfileActivity) Driver.next();
        Driver.waitFor("profile of " + name, new Callable<Boolean>() {
            public Boolean call() {
                // " FOLLOWERS" appears once the header has loaded, whatever the count, so this
                // works for any user.
                return Driver.texts(profile).contains(" FOLLOWERS");
            }
        });
        return profile;
    }

    private static UserFollowersLikesListActivity openList(Activity profile, int count) {
        // count is the view id of the tapped counter, followerCount or followingCount, which picks
        // the list that opens.
        Driver.click(profile.findViewById(count));
        final UserFollowersLikesListActivity list = (UserFollowersLikesListActivity) Driver.next();
        Driver.waitFor("user list", new Callable<Boolean>() {
            public Boolean call() {
                // The test treats the list's empty view being set as the sign that the list screen
                // has finished its set-up.
                return ((ListView) list.findViewById(R.id.followersList)).getEmptyView() != null;
            }
        });
        return list;
    }

    /** The row of this user in a followers / following list, scrolled into view. */
    private static View row(Activity screen, String userName) {
        // The row is found by the text of its userFullName view, so user names must be unique, as
        // Driver.newName is used for.
        return Driver.row((ListView) screen.findViewById(R.id.followersList), R.id.userFullName, userName);
    }

    private static String label(View view) {
        // findViewById searches descendants, so this reads the profile's own follow button and a
        // list row's button alike.
        return ((TextView) view.findViewById(R.id.followButtonText)).getText().toString();
    }

    private static void waitForLabel(final View view, final String label) {
        // Follow and unfollow answers arrive later, so the label is polled until it shows the
        // expected text.
        Driver.waitFor(label, new Callable<Boolean>() {
            public Boolean call() {
                return label.equals(label(view));
            }
        });
    }

    /** A finger pulling the list down from its top, as far as the screen allows. */
    private static void pullDown(View swipe) {
        // Every event shares the down time t, and event times advance with y. The finger goes down
        // at y 10, moves in twenty steps of 30 px up to 600, and lifts at t plus 700 ms, all at
        // the view's horizontal middle.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        // The spinner's settle animation, which ends in the refresh, runs as frames are drawn
        for (int frame = 0; frame < 3; frame++) {
            frame(swipe);
            // Each round draws a frame and then moves the main looper on by 500 ms. Three rounds
            // give the animation 1.5 s of clock.
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        }
    }

    /** Draws one frame of the screen at the current time, as the display does. */
    private static void frame(View root) {
        // Setting mDrawingTime to the current uptime makes animated drawing use the clock the
        // looper has advanced. The view must be laid out, since Bitmap.createBitmap rejects a zero
        // width or height.
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Waits for a full first page, then for the second page that scrolling to its end loads. */
    private static void waitForTwoPages(final RecyclerView list, String what) {
        Driver.waitFor(what + " first page", new Callable<Boolean>() {
            public Boolean call() {
                // More than 10 rows means the header plus a full first page of ten cards has
                // arrived.
                return list.getAdapter().getItemCount() > 10;
            }
        });
        // Scrolling through the captions reaches the last row, which asks for the next page.
        captions(list);
        Driver.waitFor(what + " second page", new Callable<Boolean>() {
            public Boolean call() {
                // 12 is the header plus eleven posts, which matches the eleven-post set-up in the
                // first test only.
                return list.getAdapter().getItemCount() == 12;
            }
        });
    }

    @Test
    public void ownProfileShowsHeaderRecentAndPopularPostsAndOpensSettings() throws Exception {
        String fanToken = Driver.signUp(Driver.newName("fan"));
        String idol = Driver.newName("idol");
        String idolToken = Driver.signUp(idol);
        String me = Driver.newName("me");
        String token = Driver.signUp(me);
        String myId = Driver.userId(token);
        List<String> recent = new ArrayList<String>();
        // ids keeps each post's id by its number, so likes can target post 3 and post 7.
        String[] ids = new String[11];
        for (int i = 0; i < 11; i++) {
            ids[i] = Driver.post(token, "post " + i);
            // Inserting at the front builds the newest-first order: after the loop the list runs
            // from "post 10" down to "post 0".
            recent.add(0, "post " + i);
        }
        // post 3 has two likes, post 7 one; the rest none
        Driver.service().likePhoto(fanToken, ids[3]).execute();
        Driver.service().likePhoto(idolToken, ids[3]).execute();
        Driver.service().likePhoto(fanToken, ids[7]).execute();
        // The fan following me gives 1 follower, and my following the idol gives 1 following, as
        // the header check below expects.
        follow(fanToken, myId);
        follow(token, Driver.userId(idolToken));

        final HomeActivity home = openOwnProfile("55 POINTS");
        String texts = Driver.texts(home);
        // Driver.texts joins the screen's texts with newlines, so this checks the header's order,
        // not just its contents.
        assertTrue(texts, texts.contains(me + "\n55 POINTS\n1 FOLLOWERS\n1 FOLLOWING\nRECENT\nPOPULAR"));
        // The own profile hides the follow button entirely, using GONE.
        assertEquals(View.GONE, home.findViewById(R.id.followButton).getVisibility());

        // RECENT is chosen at first: newest first, the second page coming as the list ends
        final RecyclerView list = (RecyclerView) Driver.fragment(home, UserProfileFragment.class).getView().findViewById(R.id.listView);
        waitForTwoPages(list, "recent");
        // The whole list, both pages, must match the newest-first order built above.
        assertEquals(recent, captions(list));

        // POPULAR: most liked first, then the newest
        Driver.click(home.findViewById(R.id.popularTextView));
        waitForTwoPages(list, "popular");
        List<String> popular = captions(list);
        // Post 3 has two likes and post 7 one; the unliked posts follow newest first, so post 10
        // and then post 9.
        assertEquals(Arrays.asList("post 3", "post 7", "post 10", "post 9"), popular.subList(0, 4));
        // Index 10 is the last of the eleven captions: the oldest unliked post.
        assertEquals("post 0", popular.get(10));

        // Pulling down reloads the header: the idol's new follow shows
        follow(idolToken, myId);
        // The swipe container is taken from the current fragment view, then pulled with pullDown.
        pullDown(Driver.fragment(home, UserProfileFragment.class).getView().findViewById(R.id.swipe_container));
        Driver.idle();
        Driver.waitFor("refreshed header", new Callable<Boolean>() {
            public Boolean call() {
                // Two followers now, the fan and the idol, shown only if the pull really reloaded
                // the header.
                return Driver.texts(home).contains("2 FOLLOWERS");
            }
        });

        Driver.click(home.findViewById(R.id.img_settings));
        assertTrue(Driver.next() instanceof SettingsActivity);

        // The list is looked up again from the fragment's view after the refresh rather than
        // reusing list.
        final RecyclerView refreshed = (RecyclerView) Driver.fragment(home, UserProfileFragment.class).getView().findViewById(R.id.listView);
        Driver.waitFor("cards", new Callable<Boolean>() {
            public Boolean call() {
                return refreshed.getAdapter().getItemCount() > 1;
            }
        });
        // Scrolling by 150 px lays out the row at position 1, the first card after the header.
        refreshed.scrollBy(0, 150);
        Driver.waitFor("photo", new Callable<Boolean>() {
            public Boolean call() {
                // Waiting until the image is a BitmapDrawable means the photo has loaded before
                // the screenshot is taken.
                return ((ImageView) refreshed.findViewHolderForAdapterPosition(1).itemView
                        .findViewById(R.id.feed_main_image)).getDrawable() instanceof BitmapDrawable;
            }
        });
        Driver.screenshot(home, "profile-own");
    }

    @Test
    public void ownProfileThatCannotLoadOffersRetry() throws Exception {
        Driver.idle(); // the replacement servers are running, fontli.url set
        // The server out of reach: a port nothing listens on
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        // The current URL is kept and put back in the finally block, so later tests reach the
        // server again.
        String url = System.getProperty("fontli.url");
        System.setProperty("fontli.url", "http://127.0.0.1:" + closed.getLocalPort() + "/api/");
        try {
            Driver.signIn("offline", Driver.newName("offline"));
            final HomeActivity home = Driver.open(HomeActivity.class);
            final View page = profileTabShowingRetry(home);
            // The toast confirms that the retry state came from the failed load.
            assertTrue(ShadowToast.showedToast("Unable to load user data"));
            Driver.screenshot(home, "profile-own-offline");

            // Retry asks again (and, the server still out of reach, says so again)
            final int toasts = ShadowToast.shownToastCount();
            Driver.click(page.findViewById(R.id.btn_retry));
            Driver.waitFor("retry again", new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.shownToastCount() > toasts;
                }
            });
            assertEquals("Unable to load user data", ShadowToast.getTextOfLatestToast());
            // The empty view, with its retry button, stays shown after the second failure.
            assertEquals(View.VISIBLE, page.findViewById(R.id.empty).getVisibility());
        } finally {
            System.setProperty("fontli.url", url);
        }
    }

    @Test
    public void ownProfileAnsweredWithAServerErrorOffersRetryAndKeepsItsHeader() throws Exception {
        String me = Driver.newName("err");
        // Driver.Network's error field sets the status that later requests get; 0 lets them
        // through. close in finally turns this off for other tests.
        Driver.Network network = new Driver.Network();
        try {
            // The post is made before errors are switched on, so the retried load has a card to
            // show.
            Driver.post(Driver.signUp(me), "my post");
            network.error = 500;
            final HomeActivity home = Driver.open(HomeActivity.class);
            final View page = profileTabShowingRetry(home);
            assertEquals("Unable to load user data", ShadowToast.getTextOfLatestToast());
            // After the failure the progress bar is hidden, not left spinning above the retry
            // view.
            assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());

            network.error = 0;
            Driver.click(page.findViewById(R.id.btn_retry));
            final RecyclerView list = (RecyclerView) page.findViewById(R.id.listView);
            Driver.waitFor("header and post", new Callable<Boolean>() {
                public Boolean call() {
                    // 2 is the header plus the one post.
                    return list.getAdapter().getItemCount() == 2;
                }
            });

            // Back on the screen while the server fails, the profile asked again keeps the header
            network.error = 500;
            // Robolectric's activity controller is read from the shadow so the activity can go
            // through pause and resume, which makes it ask for the profile again.
            org.robolectric.android.controller.ActivityController<?> controller =
                    ReflectionHelpers.getField(shadowOf(home), "controller");
            controller.pause().resume();
            // A fixed second of wall-clock time passes because nothing changes on screen to wait
            // for; the header must simply survive.
            final long answered = System.currentTimeMillis() + 1000;
            Driver.waitFor("the answer", new Callable<Boolean>() {
                public Boolean call() {
                    return System.currentTimeMillis() > answered;
                }
            });
            // The user's name followed by a newline is still among the texts, so the header kept
            // its earlier data.
            assertTrue(Driver.texts(home).contains(me + "\n"));
        } finally {
            network.close();
        }
    }

    @Test
    public void anotherUsersProfileFromAFollowerRowShowsHeaderPostsAndFollows() throws Exception {
        String poster = Driver.newName("poster");
        String posterToken = Driver.signUp(poster);
        // The older post's id is kept so the liker can like it, which puts it first under Popular.
        String older = Driver.post(posterToken, "older post");
        Driver.post(posterToken, "newer post");
        String likerToken = Driver.signUp(Driver.newName("liker"));
        String me = Driver.newName("me");
        String token = Driver.signUp(me);
        String myId = Driver.userId(token);
        String posterId = Driver.userId(posterToken);
        Driver.service().likePhoto(likerToken, older).execute();
        // The poster following me puts the poster's row in my followers list.
        follow(posterToken, myId);

        // My followers list → the poster's row → the poster's profile
        HomeActivity home = openOwnProfile("1 FOLLOWERS");
        UserFollowersLikesListActivity followers = openList(home, R.id.followerCount);
        assertEquals("Followers", ((TextView) followers.findViewById(R.id.toolbarTitleTextView)).getText().toString());
        Driver.click(row(followers, poster).findViewById(R.id.profileView));
        final UserProfileActivity profile = (UserProfileActivity) Driver.next();
        Driver.waitFor("profile", new Callable<Boolean>() {
            public Boolean call() {
                // The poster follows only me and nobody follows the poster, hence 0 followers and
                // 1 following.
                return Driver.texts(profile).contains("0 FOLLOWERS");
            }
        });
        String texts = Driver.texts(profile);
        // The button's "FOLLOW" label comes before the counts in the text order.
        assertTrue(texts, texts.contains("FOLLOW\n0 FOLLOWERS\n1 FOLLOWING"));
        assertTrue(texts, texts.contains(poster));
        // Another user's profile offers the report action in its toolbar menu.
        assertNotNull(((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_report));

        final RecyclerView recents = (RecyclerView) Driver.fragment(profile, UserRecentsFragment.class).getView().findViewById(R.id.list);
        Driver.waitFor("recent posts", new Callable<Boolean>() {
            public Boolean call() {
                return recents.getAdapter().getItemCount() >= 2;
            }
        });
        // Recent lists newest first.
        assertEquals(Arrays.asList("newer post", "older post"), captions(recents));
        ((TabLayout) profile.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Driver.idle();
        final RecyclerView popular = (RecyclerView) Driver.fragment(profile, UserPopularFragment.class).getView().findViewById(R.id.list);
        Driver.waitFor("popular posts", new Callable<Boolean>() {
            public Boolean call() {
                return popular.getAdapter().getItemCount() >= 2;
            }
        });
        // Under Popular the liked older post comes first.
        assertEquals(Arrays.asList("older post", "newer post"), captions(popular));
        Driver.screenshot(profile, "profile-other");

        // Follow, then the counts on the next load and the server agree; then unfollow
        View button = profile.findViewById(R.id.followButton);
        Driver.click(button);
        waitForLabel(button, "FOLLOWING");
        // The server's count agrees with the button: one follower, me.
        assertEquals(1, followerCount(token, posterId));
        Driver.click(profile.findViewById(R.id.btnBack));
        // Back from a profile opened inside the app only finishes it; compare the notification
        // test, which goes home.
        assertTrue(profile.isFinishing());
        UserProfileActivity again = openProfile(home, poster, posterId);
        // A new load of the profile shows both the FOLLOWING label and the raised count.
        assertTrue(Driver.texts(again).contains("FOLLOWING\n1 FOLLOWERS"));
        Driver.click(again.findViewById(R.id.followButton));
        waitForLabel(again.findViewById(R.id.followButton), "FOLLOW");
        // After the unfollow the server's count drops back to zero.
        assertEquals(0, followerCount(token, posterId));
    }

    @Test
    public void followingAndUnfollowingChangeCountsAndListsEachUserSees() throws Exception {
        String a = Driver.newName("ann");
        String aToken = Driver.signUp(a);
        String aId = Driver.userId(aToken);
        String b = Driver.newName("ben");
        String bToken = Driver.signUp(b);
        String me = Driver.newName("me");
        String myToken = Driver.signUp(me);

        // I follow Ann from her profile; her followers list shows me, with no button on my row
        HomeActivity home = openOwnProfile(" FOLLOWERS");
        UserProfileActivity ann = openProfile(home, a, aId);
        Driver.click(ann.findViewById(R.id.followButton));
        waitForLabel(ann.findViewById(R.id.followButton), "FOLLOWING");
        UserFollowersLikesListActivity annFollowers = openList(ann, R.id.followerCount);
        // My own row keeps its space but hides the button, using INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row(annFollowers, me).findViewById(R.id.followButton).getVisibility());

        // Ben sees Ann's follower count and me in her list, and follows me from that row
        Driver.signIn(bToken, b);
        home = openOwnProfile(" FOLLOWERS");
        ann = openProfile(home, a, aId);
        // Ann has one follower, me, and follows nobody.
        assertTrue(Driver.texts(ann).contains("1 FOLLOWERS\n0 FOLLOWING"));
        annFollowers = openList(ann, R.id.followerCount);
        View myRow = row(annFollowers, me);
        // Ben does not follow me yet, so my row offers FOLLOW.
        assertEquals("FOLLOW", label(myRow));
        Driver.click(myRow.findViewById(R.id.followButton));
        waitForLabel(myRow, "FOLLOWING");
        Driver.screenshot(annFollowers, "profile-followers-list");

        // Back as me: one follower (Ben), one followed (Ann), whom I unfollow from my list
        Driver.signIn(myToken, me);
        home = openOwnProfile("1 FOLLOWERS\n1 FOLLOWING");
        UserFollowersLikesListActivity mine = openList(home, R.id.followerCount);
        assertEquals("FOLLOW", label(row(mine, b)));
        // The following list opens from home again; home is still behind the followers list.
        UserFollowersLikesListActivity following = openList(home, R.id.followingCount);
        assertEquals("Following", ((TextView) following.findViewById(R.id.toolbarTitleTextView)).getText().toString());
        View annRow = row(following, a);
        assertEquals("FOLLOWING", label(annRow));
        Driver.click(annRow.findViewById(R.id.followButton));
        // Unfollowing from a row changes that row's label once the server has answered.
        waitForLabel(annRow, "FOLLOW");

        // Ann now sees nobody following her
        Driver.signIn(aToken, a);
        home = openOwnProfile("0 FOLLOWERS\n0 FOLLOWING");
        UserFollowersLikesListActivity annOwn = openList(home, R.id.followerCount);
        // Zero rows: no users and no loading row.
        assertEquals(0, ((ListView) annOwn.findViewById(R.id.followersList)).getCount());
        assertTrue(Driver.texts(annOwn).contains("No Followers"));
        annOwn = openList(home, R.id.followingCount);
        assertTrue(Driver.texts(annOwn).contains("Not Following Anybody"));
    }

    @Test
    public void refusedFollowOrUnfollowKeepsTheButtonAndSaysSo() throws Exception {
        String cal = Driver.newName("cal");
        String calToken = Driver.signUp(cal);
        String calId = Driver.userId(calToken);
        String dan = Driver.newName("dan");
        String danToken = Driver.signUp(dan);
        // Dan following Cal puts Dan's row in Cal's followers list for the last part.
        follow(danToken, calId);
        String me = Driver.newName("me");
        String token = Driver.signUp(me);
        HomeActivity home = openOwnProfile(" FOLLOWERS");
        UserProfileActivity profile = openProfile(home, cal, calId);
        // The button is kept from the screen loaded before the follow made below through the
        // service.
        final View button = profile.findViewById(R.id.followButton);

        // Followed meanwhile from elsewhere: the server refuses a second follow
        follow(token, calId);
        Driver.click(button);
        Driver.waitFor("refusal", new Callable<Boolean>() {
            public Boolean call() {
                // The test takes the button being enabled again as the end of the refused request.
                return button.isEnabled();
            }
        });
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        // The label stays as it was before the refused click.
        assertEquals("FOLLOW", label(button));

        // Unfollowed meanwhile: the server refuses the unfollow
        profile = openProfile(home, cal, calId);
        final View again = profile.findViewById(R.id.followButton);
        assertEquals("FOLLOWING", label(again));
        Driver.service().unfollowFriend(token, calId).execute();
        // Clearing toasts lets the wait below see only the answer to this click.
        ShadowToast.reset();
        Driver.click(again);
        Driver.waitFor("refusal", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("FOLLOWING", label(again));
        // After the refusal the button is usable again and keeps its label.
        assertTrue(again.isEnabled());

        // In a user list too
        UserFollowersLikesListActivity followers = openList(profile, R.id.followerCount);
        // Following Dan through the service while his row still says FOLLOW makes the row's follow
        // a duplicate.
        follow(token, Driver.userId(danToken));
        Driver.click(row(followers, dan).findViewById(R.id.followButton));
        // User lists use their own wording for a refused change.
        Driver.waitForToast("Unable to update. Please try again later...");
        // The row is looked up again and still offers FOLLOW.
        assertEquals("FOLLOW", label(row(followers, dan)));
    }

    @Test
    public void profileAnsweredWithAnHttpErrorSaysSoAndKeepsTheButton() throws Exception {
        Driver.Network network = new Driver.Network();
        try {
            String cal = Driver.newName("cal");
            String calId = Driver.userId(Driver.signUp(cal));
            Driver.signUp(Driver.newName("me"));
            // The intent is built by hand so the profile can be opened through Driver.open while
            // errors are switched on.
            Intent open = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                    .putExtra("UserName", cal).putExtra("UserId", calId);

            // The profile answered with an error: the progress goes.
            network.error = 500;
            UserProfileActivity failed = Driver.open(UserProfileActivity.class, open);
            Driver.waitFor("the progress to go", new Callable<Boolean>() {
                public Boolean call() {
                    // The latest dialog is the profile's progress; it closing marks the failed
                    // load as handled.
                    return !ShadowDialog.getLatestDialog().isShowing();
                }
            });

            // A follow, then an unfollow, answered with an error: said so, the button as it was.
            network.error = 0;
            // With errors off, a working profile is opened on top of the failed one.
            UserProfileActivity profile = openProfile(failed, cal, calId);
            View button = profile.findViewById(R.id.followButton);
            network.error = 500;
            Driver.click(button);
            // A failed follow shows the same toast as a refused one.
            Driver.waitForToast("Something went wrong. Please try again.");
            assertEquals("FOLLOW", label(button));
            assertTrue(button.isEnabled());
            network.error = 0;
            // A working follow in between puts the button in its FOLLOWING state, so the failing
            // unfollow can be tried.
            Driver.click(button);
            waitForLabel(button, "FOLLOWING");
            network.error = 500;
            // Reset so the toast from the unfollow is the one waited for.
            ShadowToast.reset();
            Driver.click(button);
            Driver.waitForToast("Something went wrong. Please try again.");
            assertEquals("FOLLOWING", label(button));
            assertTrue(button.isEnabled());

            // Reporting answered with an error: said so.
            Driver.tapMenu(profile, R.id.action_report);
            // Driver.confirm answers the report's confirmation dialog, so the report is sent and
            // fails.
            Driver.confirm();
            Driver.waitForToast("Unable to flag this user");
        } finally {
            network.close();
        }
    }

    @Test
    public void followersListPagesTenAtATime() throws Exception {
        Driver.Network network = new Driver.Network();
        try {
            String star = Driver.newName("star");
            String starToken = Driver.signUp(star);
            String starId = Driver.userId(starToken);
            // Eleven new accounts follow the star, one more than a page of ten.
            for (int i = 0; i < 11; i++) {
                follow(Driver.signUp(Driver.newName("f")), starId);
            }
            // The star is signed in again, since the last signUp left the app on a follower.
            Driver.signIn(starToken, star);
            HomeActivity home = openOwnProfile("11 FOLLOWERS");
            // Unanswered (an error status, no body), the list hides its progress.
            network.error = 500;
            Driver.click(home.findViewById(R.id.followerCount));
            // Driver.next() takes the list screen the failed click started, so the next openList
            // gets its own activity.
            Driver.next();
            Driver.waitFor("the failed load", new Callable<Boolean>() {
                public Boolean call() {
                    return !ShadowDialog.getLatestDialog().isShowing();
                }
            });
            network.error = 0;
            // With errors off, the list is opened again to page through it.
            final UserFollowersLikesListActivity followers = openList(home, R.id.followerCount);
            final ListView list = (ListView) followers.findViewById(R.id.followersList);
            // Ten rows, then the loading row, which brings the next page when it shows
            assertEquals(11, list.getCount());
            // Position 10 is the loading row, not a user.
            assertFalse(list.getItemAtPosition(10) instanceof UserDetailModel);
            // A one-element array lets the anonymous listener count calls.
            final int[] pagesAsked = new int[1];
            ((UserListAdapter) list.getAdapter()).setLoadMoreListener(new LoadMoreListener() {
                public void onLoadMore() {
                    pagesAsked[0]++;
                    followers.onLoadMore();
                }
            });
            // Selecting position 10 brings the loading row into view, which asks for the next
            // page.
            list.setSelection(10);
            Driver.idle();
            Driver.waitFor("second page", new Callable<Boolean>() {
                public Boolean call() {
                    // The eleventh follower has taken the loading row's place, so the count stays
                    // at 11.
                    return list.getItemAtPosition(10) instanceof UserDetailModel;
                }
            });
            assertEquals(11, list.getCount());
            // That page of one is the last: its row asks for no further page.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // Exactly one page was asked for; the last page's row added no further request.
            assertEquals(1, pagesAsked[0]);
        } finally {
            network.close();
        }
    }

    @Test
    public void reportingAUserAsksFirstAndIsNotOfferedOnOnesOwnProfile() throws Exception {
        String eve = Driver.newName("eve");
        String eveId = Driver.userId(Driver.signUp(eve));
        String me = Driver.newName("me");
        String myId = Driver.userId(Driver.signUp(me));
        // " FOLLOWERS" only waits for the header before Eve's profile is opened.
        HomeActivity home = openOwnProfile(" FOLLOWERS");
        UserProfileActivity profile = openProfile(home, eve, eveId);
        Toolbar toolbar = (Toolbar) profile.findViewById(R.id.toolbar);

        // Declined: nothing is sent; confirmed: flagged, and a second report is refused
        String[] toasts = {null, "Flagged", "You have already flagged this user"};
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            // performIdentifierAction returns true only if the menu handled the report item.
            assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_report, 0));
            Driver.idle();
            final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The title comes from AppCompat's alertTitle view inside the dialog.
            assertEquals("Flag user", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
            // Round 0 declines with the negative button; rounds 1 and 2 confirm with the positive
            // one.
            Driver.click(dialog.getButton(i == 0 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE));
            final String expected = toasts[i];
            Driver.waitFor("report answer", new Callable<Boolean>() {
                public Boolean call() {
                    // For the declined round only the dialog closing is awaited, since no toast is
                    // expected.
                    return !dialog.isShowing() && (expected == null
                            || expected.equals(ShadowToast.getTextOfLatestToast()));
                }
            });
            // In round 0 a null toast text means nothing was sent after the reset.
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }

        // My own profile, opened like anyone else's, hides the report item and the follow button.
        UserProfileActivity own = openProfile(home, me, myId);
        assertNull(((Toolbar) own.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_report));
        assertEquals(View.GONE, own.findViewById(R.id.followButton).getVisibility());
    }

    @Test
    public void profileOpenedFromANotificationGoesHomeOnBack() throws Exception {
        String fan = Driver.newName("fan");
        String fanToken = Driver.signUp(fan);
        String fanId = Driver.userId(fanToken);
        String myToken = Driver.signUp(Driver.newName("me"));
        // The fan follows me, so the fan's profile shows 0 followers and 1 following.
        follow(fanToken, Driver.userId(myToken));

        // The extras mimic a follow push: a message and a target of type "User" with the fan's id.
        Intent push = new Intent().putExtra("message", fan + " started following you.")
                .putExtra("target_type", "User").putExtra("target_id", fanId);
        // The receiver is called directly with the application context, and it posts a
        // notification.
        new GCMReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The profile opens with the intent saved in the notification's content PendingIntent, as
        // a tap would.
        final UserProfileActivity profile = Driver.open(UserProfileActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent());
        Driver.waitFor("profile", new Callable<Boolean>() {
            public Boolean call() {
                return Driver.texts(profile).contains("0 FOLLOWERS\n1 FOLLOWING");
            }
        });

        Driver.click(profile.findViewById(R.id.btnBack));
        assertTrue(profile.isFinishing());
        // Opened from a notification, back starts HomeActivity instead of just finishing.
        assertTrue(Driver.next() instanceof HomeActivity);

        // Closed, it no longer listens for changed profiles.
        ((org.robolectric.android.controller.ActivityController<?>) ReflectionHelpers.getField(shadowOf(profile), "controller"))
                .pause().stop().destroy();
        // LocalBroadcastManager's internal map of registered receivers is read by reflection.
        java.util.Map<?, ?> receivers = ReflectionHelpers.getField(
                android.support.v4.content.LocalBroadcastManager.getInstance(profile), "mReceivers");
        // The activity's profileDirtyReceiver is no longer registered once the activity is
        // destroyed.
        assertFalse(receivers.containsKey(ReflectionHelpers.getField(profile, "profileDirtyReceiver")));
    }
}
