/*
 * Drives the collection screens against the running service: each test signs up a fresh user,
 * prepares posts or collections through FontliRestService, opens an activity and polls until the
 * screen shows the server's state or its failure. A Driver.Network's up and error fields are set
 * just around the one load or action meant to fail, then cleared, so the next call succeeds. Each
 * test that makes one closes it in finally, whether the test passes or fails. The helpers at the
 * end find a collection's tile on Discover, read the pickers' single choice, and fetch collections
 * straight from the service so the screens can be compared with what the server holds.
 */
package com.lorlalin.fontli;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalin.fontli.fragments.CollectionsListFragment;
import com.lorlalin.fontli.models.data.CollectionTitleModel;
import com.lorlalin.fontli.rest.FontliRestService;
import com.lorlalin.fontli.screens.AddToCollectionsActivity;
import com.lorlalin.fontli.screens.CollectionDetailActivity;
import com.lorlalin.fontli.screens.HomeActivity;
import com.lorlalin.fontli.screens.SelectCollectionActivity;
import com.lorlalin.fontli.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 15: the Discover tab, a collection's detail, following it, and the collection pickers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionsTest {

    @Test
    public void discoverShowsTheCollectionsInTwoColumnsAndRetriesAfterAFailedLoad() throws IOException {
        Driver.Network network = new Driver.Network();
        try {
            String token = Driver.signUp(Driver.newName("discover"));
            // The network is down before Home opens, so the first Discover load fails and the
            // empty view with its retry button is what the test waits for.
            network.up = false;
            HomeActivity home = Driver.open(HomeActivity.class);
            Driver.click(home.findViewById(R.id.text5)); // skips the tutorial
            ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
            // The fragment's root view is held in a final local so the anonymous Callables below
            // can poll it.
            final View discover = Driver.fragment(home, CollectionsListFragment.class).getView();
            Driver.waitFor("the failed load", new Callable<Boolean>() {
                public Boolean call() {
                    return discover.findViewById(R.id.empty).getVisibility() == View.VISIBLE;
                }
            });
            // After a failed load the progress bar must be gone as well as the empty view shown,
            // or the screen would spin forever behind the message.
            assertEquals(View.GONE, discover.findViewById(R.id.progressBar).getVisibility());

            // A server error answers the retry the same way
            network.up = true;
            // The network answers again, but every answer carries status 500, so the retry must
            // treat an error status the same way as a lost connection.
            network.error = 500;
            Driver.click(discover.findViewById(R.id.btn_retry));
            Driver.waitFor("the failed answer", new Callable<Boolean>() {
                public Boolean call() {
                    return discover.findViewById(R.id.empty).getVisibility() == View.VISIBLE;
                }
            });
            assertEquals(View.GONE, discover.findViewById(R.id.progressBar).getVisibility());
            // Clearing the error before the second retry lets that one succeed.
            network.error = 0;

            Driver.click(discover.findViewById(R.id.btn_retry));
            final RecyclerView grid = (RecyclerView) discover.findViewById(android.R.id.list);
            Driver.waitFor("the collections", new Callable<Boolean>() {
                public Boolean call() {
                    return grid.getAdapter() != null && grid.getChildCount() > 0;
                }
            });
            assertEquals(View.GONE, discover.findViewById(R.id.empty).getVisibility());
            // A span count of 2 gives the two columns.
            assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            // The expected list comes from the same endpoint with the same token, so the adapter
            // must hold every collection the server returns, no more and no fewer.
            List<CollectionTitleModel> all = Driver.service()
                    .getCollectionTitle(token).execute().body().getCollectionTitleModelList();
            assertEquals(all.size(), grid.getAdapter().getItemCount());
            // Two tiles side by side, each with cover, name and counts.
            View first = grid.getChildAt(0);
            View second = grid.getChildAt(1);
            assertEquals(first.getTop(), second.getTop());
            // The second tile starts at half the grid's width: a 480-pixel grid puts it at 240,
            // which holds only for two equal columns with no left offset.
            assertEquals(grid.getWidth() / 2, second.getLeft());
            assertEquals(all.get(1).getCollectionName(), ((TextView) second.findViewById(R.id.collection_name)).getText().toString());
            int photos = all.get(1).getPhotosCount();
            int follows = all.get(1).getFollowsCount();
            // The count line joins the photos plural and the follows plural with " · ". With 1
            // photo and 3 follows it joins the quantity strings for 1 and 3.
            assertEquals(home.getResources().getQuantityString(R.plurals.collection_photos_count, photos, photos) + " \u00b7 "
                            + home.getResources().getQuantityString(R.plurals.collection_follows_count, follows, follows),
                    ((TextView) second.findViewById(R.id.collection_count)).getText().toString());
            // The screenshot waits for the cover to load, so it does not capture an empty tile.
            waitForImage((ImageView) second.findViewById(R.id.collection_image));
            Driver.screenshot(home, "discover");
        } finally {
            network.close();
        }
    }

    @Test
    public void aCollectionOpensFromDiscoverWithItsHeaderAndItsPostsAsWorkingFeedCards() throws IOException {
        String user = Driver.newName("detail");
        final String token = Driver.signUp(user);
        final FontliRestService service = Driver.service();
        String name = Driver.newName("Murals");
        // The older post is added first and the newer second, so the newer one is expected at
        // adapter position 0.
        String older = Driver.post(token, "Painted wall");
        service.addToCollection(token, older, name).execute();
        final String newer = Driver.post(token, "Ghost sign #mural");
        service.addToCollection(token, newer, name).execute();
        HomeActivity home = Driver.open(HomeActivity.class);

        CollectionDetailActivity detail = openFromDiscover(home, name);
        final RecyclerView posts = (RecyclerView) detail.findViewById(R.id.collectionListView);
        Driver.waitFor("the collection's posts", new Callable<Boolean>() {
            public Boolean call() {
                return posts.getAdapter().getItemCount() > 0 && posts.getChildCount() > 0;
            }
        });
        assertEquals(name, detail.getSupportActionBar().getTitle().toString());
        // The description is built from the signing-up user's name, which newName makes unique for
        // this run.
        assertEquals("A collection by " + user, Driver.text(detail, R.id.collectionDescription));
        assertEquals("FOLLOW", Driver.text(detail, R.id.followButtonTextAnim));
        waitForImage((ImageView) detail.findViewById(R.id.collectionImageAnim));
        String texts = Driver.texts(detail);
        assertTrue(texts, texts.contains("Ghost sign #mural"));
        assertTrue(texts, texts.contains(name));
        Driver.screenshot(detail, "collection-detail");
        // Newest first; the feed's list ends in its loading row.
        assertEquals(3, posts.getAdapter().getItemCount());
        // Scrolling to position 1 and idling binds the older post's card, so its caption shows up
        // in the collected texts.
        posts.scrollToPosition(1);
        Driver.idle();
        texts = Driver.texts(detail);
        assertTrue(texts, texts.contains("Painted wall"));
        // Scrolling back to the top makes getChildAt(0) below the newer post's card.
        posts.scrollToPosition(0);
        Driver.idle();

        // The cards' actions work here as in the feed: a like reaches the server.
        View card = posts.getChildAt(0);
        Driver.click(card.findViewById(R.id.feedLikeCheckBox));
        // The like is confirmed on the server by polling the newer post's details until its count
        // reaches 1, since a fresh post starts with no likes.
        Driver.waitFor("the like", new Callable<Boolean>() {
            public Boolean call() throws IOException {
                return service.getPhotoDetails(token, newer).execute().body().getFeedItem().getLikesCount() == 1;
            }
        });
    }

    @Test
    public void followingACollectionShowsAndStaysSoAndARefusedFollowShowsItsToast() throws IOException {
        Driver.Network network = new Driver.Network();
        try {
            String token = Driver.signUp(Driver.newName("follower"));
            FontliRestService service = Driver.service();
            // Unanswered (an error status, no body), the collection says it could not load.
            String postersId = collection(service, token, "Posters").getId();
            network.error = 500;
            // The detail opens straight by its "CollectionId" extra rather than from Discover, so
            // only the detail's own load meets the 500.
            Driver.open(CollectionDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    CollectionDetailActivity.class).putExtra("CollectionId", postersId));
            Driver.waitForToast("Unable to load user data");
            network.error = 0;

            HomeActivity home = Driver.open(HomeActivity.class);
            // Two separate detail screens of the same collection are opened while it is
            // unfollowed; stale is kept to try a second follow once the other has followed.
            CollectionDetailActivity stale = openFromDiscover(home, "Posters");
            CollectionDetailActivity detail = openFromDiscover(home, "Posters");
            View button = detail.findViewById(R.id.followButtonAnim);
            assertEquals("FOLLOW", Driver.text(detail, R.id.followButtonTextAnim));
            assertEquals(View.GONE, detail.findViewById(R.id.followImageViewAnim).getVisibility());
            // This baseline must rise by exactly one after the follow and return to it after the
            // unfollow.
            int followers = collection(service, token, "Posters").getFollowsCount();

            // An unanswered follow keeps the label and says so.
            network.error = 500;
            // A failed follow must leave the button enabled, so the user can try again, as the
            // assertion below checks.
            Driver.click(button);
            Driver.waitForToast("Unable to update. Please try again later...");
            network.error = 0;
            assertEquals("FOLLOW", Driver.text(detail, R.id.followButtonTextAnim));
            assertTrue(button.isEnabled());

            Driver.click(button);
            waitForLabel(detail, "FOLLOWING");
            assertEquals(View.VISIBLE, detail.findViewById(R.id.followImageViewAnim).getVisibility());
            // isUserCanFollow turning false shows the server now counts this user as a follower.
            assertFalse(collection(service, token, "Posters").isUserCanFollow());
            assertEquals(followers + 1, collection(service, token, "Posters").getFollowsCount());

            // The server refuses a second follow from the screen opened before.
            ShadowToast.reset();
            Driver.click(stale.findViewById(R.id.followButtonAnim));
            Driver.waitForToast("Unable to update. Please try again later...");
            // The stale screen still reads FOLLOW, because its state came from its own load before
            // the follow and the refusal does not change it.
            assertEquals("FOLLOW", Driver.text(stale, R.id.followButtonTextAnim));

            // Opened again, it reads as followed; an unanswered unfollow keeps it so, and
            // unfollowing turns it back.
            CollectionDetailActivity again = openFromDiscover(home, "Posters");
            // A screen opened after the follow loads the followed state from the server.
            assertEquals("FOLLOWING", Driver.text(again, R.id.followButtonTextAnim));
            ShadowToast.reset();
            // The unfollow fails with a 500, so the label must stay FOLLOWING until the next tap
            // succeeds.
            network.error = 500;
            Driver.click(again.findViewById(R.id.followButtonAnim));
            Driver.waitForToast("Unable to update. Please try again later...");
            network.error = 0;
            assertEquals("FOLLOWING", Driver.text(again, R.id.followButtonTextAnim));
            Driver.click(again.findViewById(R.id.followButtonAnim));
            waitForLabel(again, "FOLLOW");
            assertEquals(View.GONE, again.findViewById(R.id.followImageViewAnim).getVisibility());
            assertTrue(collection(service, token, "Posters").isUserCanFollow());
            // After the unfollow the count is back to the baseline, and the user can follow again.
            assertEquals(followers, collection(service, token, "Posters").getFollowsCount());
        } finally {
            network.close();
        }
    }

    @Test
    public void thePickersOfferOneCollectionAtATimeWithTheCurrentOneChosen() throws IOException {
        Driver.Network network = new Driver.Network();
        try {
            String token = Driver.signUp(Driver.newName("picker"));
            FontliRestService service = Driver.service();
            String post = Driver.post(token, "Bottle label");

            // A post in no collection: nothing chosen, and "popular" is not offered.
            AddToCollectionsActivity add = Driver.open(AddToCollectionsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AddToCollectionsActivity.class).putExtra("feed_id", post));
            GridView grid = waitForGrid(add);
            // -1 means no tile is named popular, so the picker leaves that collection out.
            assertEquals(-1, position(grid, "popular"));
            // chosen returns null here, so a post in no collection starts with no tile selected.
            assertNull(chosen(grid));
            // With nothing chosen, the select action only shows a toast, and that toast can be
            // read straight away.
            shadowOf(add).clickMenuItem(R.id.action_select_font);
            assertEquals("Please select a collection.", ShadowToast.getTextOfLatestToast());
            Driver.click(PublishTest.tile(grid, "Posters"));
            // Tapping Packaging after Posters leaves only Packaging selected, so a new tap
            // replaces the earlier choice instead of adding to it.
            Driver.click(PublishTest.tile(grid, "Packaging"));
            assertEquals("Packaging", chosen(grid));
            assertFalse(((CheckBox) PublishTest.tile(grid, "Posters").findViewById(R.id.collection_selected)).isChecked());
            assertTrue(((CheckBox) PublishTest.tile(grid, "Packaging").findViewById(R.id.collection_selected)).isChecked());
            // The grid's drawables jump to their current state, so the screenshot does not catch a
            // check box mid-animation.
            grid.jumpDrawablesToCurrentState(); // the check boxes' animations end
            Driver.screenshot(add, "collection-picker");
            shadowOf(add).clickMenuItem(R.id.action_select_font);
            // add is reassigned below, so the Callable polls a final copy of it.
            final AddToCollectionsActivity saving = add;
            Driver.waitFor("the post to be added", new Callable<Boolean>() {
                public Boolean call() {
                    return saving.isFinishing();
                }
            });
            // The server's list of the post's collections now starts with Packaging.
            assertEquals("Packaging", service.getPhotoDetails(token, post).execute().body().getFeedItem()
                    .getCollectionList().get(0).getCollectionName());

            // Opened again, the post's collection is the chosen one.
            add = Driver.open(AddToCollectionsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AddToCollectionsActivity.class).putExtra("feed_id", post));
            assertEquals("Packaging", chosen(waitForGrid(add)));
            // Unanswered (an error status, no body), the save says so and the screen stays.
            network.error = 500;
            shadowOf(add).clickMenuItem(R.id.action_select_font);
            Driver.waitForToast("Something went wrong. Please try again.");
            network.error = 0;
            // The failed save leaves the screen open, so the user keeps their choice and can
            // retry.
            assertFalse(add.isFinishing());

            // A post the server does not know: its error, no progress left, and nothing to choose.
            add = Driver.open(AddToCollectionsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AddToCollectionsActivity.class).putExtra("feed_id", "nopost"));
            Driver.waitForToast("Photo not found");
            // The newest dialog, the progress shown during the load, has been dismissed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            shadowOf(add).clickMenuItem(R.id.action_select_font);
            // With no post loaded nothing is chosen, so the select action only shows its toast.
            assertEquals("Please select a collection.", ShadowToast.getTextOfLatestToast());
            // The post's details unanswered, the screen says so and closes.
            network.error = 500;
            AddToCollectionsActivity unloaded = Driver.open(AddToCollectionsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AddToCollectionsActivity.class).putExtra("feed_id", post));
            Driver.waitForToast("Unable to load user data");
            network.error = 0;
            // When the post's details fail to load, the screen finishes instead of offering a
            // picker it cannot fill.
            assertTrue(unloaded.isFinishing());

            // The publish screen's picker starts from the name it is given, in any case, and returns the choice.
            SelectCollectionActivity select = Driver.open(SelectCollectionActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SelectCollectionActivity.class)
                            .putExtra("SelectedCollectionName", "lettering"));
            grid = waitForGrid(select);
            assertEquals(-1, position(grid, "popular"));
            assertEquals("Lettering", chosen(grid));
            Driver.click(PublishTest.tile(grid, "Signage"));
            shadowOf(select).clickMenuItem(R.id.action_select_font);
            assertTrue(select.isFinishing());
            // The result code and the "SelectedCollectionName" extra carry the choice back to
            // whoever started the picker.
            assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
            assertEquals("Signage", shadowOf(select).getResultIntent().getStringExtra("SelectedCollectionName"));

            // Unanswered, the picker hides its progress and has nothing to return.
            network.error = 500;
            select = Driver.open(SelectCollectionActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SelectCollectionActivity.class)
                            .putExtra("SelectedCollectionName", "Signage"));
            // Success here means the progress dialog is no longer showing, since nothing else on
            // the screen marks the failure.
            Driver.waitFor("the failed load", new Callable<Boolean>() {
                public Boolean call() {
                    return !ShadowDialog.getLatestDialog().isShowing();
                }
            });
            network.error = 0;
            shadowOf(select).clickMenuItem(R.id.action_select_font);
            // With nothing loaded the select action has no choice to return, so the screen stays
            // open.
            assertFalse(select.isFinishing());
        } finally {
            network.close();
        }
    }

    // ---------------------------------------------------------------------------------------

    /** Taps the collection's tile on home's Discover tab and opens its detail. */
    private static CollectionDetailActivity openFromDiscover(HomeActivity home, String name) throws IOException {
        final RecyclerView grid = (RecyclerView) Driver.fragment(home, CollectionsListFragment.class).getView()
                .findViewById(android.R.id.list);
        Driver.waitFor("the collections", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getChildCount() > 0;
            }
        });
        // The server's list is fetched with the session's token, and an index in it is used as the
        // adapter position, so the grid is taken to show the server's order.
        List<CollectionTitleModel> all = Driver.service()
                .getCollectionTitle(UserSession.INSTANCE.getAuthToken(RuntimeEnvironment.getApplication())).execute().body().getCollectionTitleModelList();
        // If two collections share the name, the later match wins.
        int position = -1;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getCollectionName().equals(name)) {
                position = i;
            }
        }
        // Scrolling and then idling lays the tile out, so findViewHolderForAdapterPosition finds a
        // holder for it.
        grid.scrollToPosition(position);
        Driver.idle();
        View tile = grid.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, ((TextView) tile.findViewById(R.id.collection_name)).getText().toString());
        Driver.click(tile);
        // The next activity is cast to CollectionDetailActivity, which the tap is expected to
        // start.
        final CollectionDetailActivity detail = (CollectionDetailActivity) Driver.next();
        // The follow button becoming visible is taken as the sign that the collection's data has
        // arrived.
        Driver.waitFor("the collection", new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.followButtonAnim).getVisibility() == View.VISIBLE;
            }
        });
        return detail;
    }

    /**
     * Waits only for an adapter to be set, then requires two columns in every picker that uses it.
     */
    private static GridView waitForGrid(Activity activity) {
        final GridView grid = (GridView) activity.findViewById(android.R.id.list);
        Driver.waitFor("the collections", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        assertEquals(2, grid.getNumColumns());
        return grid;
    }

    /**
     * Scans the adapter's items in order and returns the first index whose name matches exactly,
     * or -1 when none does.
     */
    private static int position(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((CollectionTitleModel) grid.getAdapter().getItem(i)).getCollectionName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The one chosen collection's name (null when none), failing when more than one is chosen. */
    private static String chosen(GridView grid) {
        String chosen = null;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            CollectionTitleModel collection = (CollectionTitleModel) grid.getAdapter().getItem(i);
            if (collection.isSelected()) {
                // Finding a second selected item fails the test, which enforces the pickers'
                // single choice.
                assertNull(chosen);
                chosen = collection.getCollectionName();
            }
        }
        return chosen;
    }

    /**
     * Makes a fresh request on every call, so each result reflects the server's state at that
     * moment. It is package-visible for other tests, and throws AssertionError when no collection
     * has that exact name.
     */
    static CollectionTitleModel collection(FontliRestService service, String token, String name) throws IOException {
        for (CollectionTitleModel c : service.getCollectionTitle(token).execute().body().getCollectionTitleModelList()) {
            if (c.getCollectionName().equals(name)) {
                return c;
            }
        }
        throw new AssertionError("no collection " + name);
    }

    private static void waitForLabel(final Activity activity, final String label) {
        Driver.waitFor(label, new Callable<Boolean>() {
            public Boolean call() {
                // The match is exact, so waiting for "FOLLOW" is not met by "FOLLOWING", nor the
                // other way round.
                return label.equals(Driver.text(activity, R.id.followButtonTextAnim));
            }
        });
    }

    private static void waitForImage(final ImageView image) {
        Driver.waitFor("the cover image", new Callable<Boolean>() {
            public Boolean call() {
                // A drawable only 100 pixels wide or narrower does not count, so the wait lasts
                // until a wider image is set on the view.
                return image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() > 100;
            }
        });
    }
}
