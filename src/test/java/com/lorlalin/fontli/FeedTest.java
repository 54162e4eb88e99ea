/*
 * Exercises a post's actions end to end against the replacement server. Most tests sign up a
 * poster and a viewer who follows the poster, publish a post through the app's service, and then
 * drive home's feed card, the photo detail, the comment list or the likers list as the viewer.
 * Server state is checked through the same service with either user's token, and local state
 * through the app's database row for the post. Some tests put a Driver.Network in front of the
 * server so that a call can be answered with a bare error status. The field's copy is closed after
 * each test, and local copies are closed in finally blocks.
 */
package com.lorlalin.fontli;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalin.fontli.database.DatabaseHelper;
import com.lorlalin.fontli.fragments.MyFeedFragment;
import com.lorlalin.fontli.fragments.UserProfileFragment;
import com.lorlalin.fontli.models.data.FeedModel;
import com.lorlalin.fontli.models.data.UserDetailModel;
import com.lorlalin.fontli.screens.AddToCollectionsActivity;
import com.lorlalin.fontli.screens.CommentListActivity;
import com.lorlalin.fontli.screens.FeedDetailFontList;
import com.lorlalin.fontli.screens.FontDetailActivity;
import com.lorlalin.fontli.screens.FontTagActivity;
import com.lorlalin.fontli.screens.HashTagActivity;
import com.lorlalin.fontli.screens.HomeActivity;
import com.lorlalin.fontli.screens.SelectFontActivity;
import com.lorlalin.fontli.screens.UserFollowersLikesListActivity;
import com.lorlalin.fontli.screens.UserProfileActivity;
import com.lorlalin.fontli.views.FeedViewHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Actions on a post: the feed card (views/FeedViewHolder) on home's news feed, the photo detail,
 * comments and likers, with a poster and a viewer who follows the poster.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Set by postAndFollow, or directly in the delete test; the two tokens are the server's auth
     * tokens for the poster and the viewer.
     */
    private String poster;
    private String posterToken;
    private String viewer;
    private String viewerToken;
    /**
     * The id of the post under test, read by detail and storedRow.
     */
    private String photo;
    /** The way to the Fontli replacement, for a test that makes it answer with an error. */
    private Driver.Network network;

    @After
    public void giveTheServerBack() {
        // Runs even when a test fails, so fontli.url never stays pointed at a stopped proxy. Tests
        // that keep their Network in a local variable close it themselves and leave this field
        // null.
        if (network != null) {
            network.close();
        }
    }

    /**
     * Executes synchronously on the test thread and fails on an empty body, so a setup call that
     * did not go through stops the test where it happened.
     */
    private static <T> T call(Call<T> call) throws Exception {
        T body = call.execute().body();
        assertNotNull(body);
        return body;
    }

    /**
     * The poster publishes a post with this caption; the viewer follows the poster and is the one
     * signed in on this install.
     */
    private void postAndFollow(String caption) throws Exception {
        // The order matters: the viewer signs up last, and signUp signs the install in, so home
        // opens as the viewer.
        poster = Driver.newName("poster");
        posterToken = Driver.signUp(poster);
        photo = Driver.post(posterToken, caption);
        viewer = Driver.newName("viewer");
        viewerToken = Driver.signUp(viewer);
        // The user id on the post, as the viewer reads it, is the poster's id, so this call makes
        // the viewer follow the poster.
        call(Driver.service().followUser(viewerToken, detail(viewerToken).getUserId()));
    }

    /** The post as the server now shows it to the token's user. */
    private FeedModel detail(String token) throws Exception {
        // Reads the post fresh from the server on every call and as that user sees it, so flags
        // such as liked or sos belong to that user.
        return call(Driver.service().getPhotoDetails(token, photo)).getFeedItem();
    }

    /** Home past the first-run tutorial. */
    private static HomeActivity home() {
        HomeActivity home = Driver.open(HomeActivity.class);
        // text5 is shown only while the tutorial is up; otherwise home is returned as it was
        // opened.
        View skip = home.findViewById(R.id.text5);
        if (skip.isShown()) {
            Driver.click(skip);
            // Closes the menu the tutorial opened, as a tap on it does.
            ((com.github.clans.fab.FloatingActionMenu) home.findViewById(R.id.fab_menu)).close(false);
        }
        return home;
    }

    /** The list of home's News Feed tab, or of its Profile tab. */
    private static RecyclerView list(AppCompatActivity home, Class<? extends Fragment> tab) {
        // The news feed fragment keeps its list under R.id.list and the profile fragment under
        // R.id.listView; any tab other than MyFeedFragment is looked up by the latter.
        return (RecyclerView) Driver.fragment(home, tab).getView().findViewById(
                tab == MyFeedFragment.class ? R.id.list : R.id.listView);
    }

    /** The news feed's card whose caption starts so, or null. */
    private static FeedViewHolder findCard(AppCompatActivity home, String caption) {
        return findCard(list(home, MyFeedFragment.class), caption);
    }

    private static FeedViewHolder findCard(RecyclerView list, String caption) {
        // Only the cards attached to the list are searched, so a post scrolled out of view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // Cards are matched by caption prefix, so "Shared" finds "Shared #signs here"; holders
            // of other types are skipped.
            if (holder instanceof FeedViewHolder
                    && ((FeedViewHolder) holder).captionTextView.getText().toString().startsWith(caption)) {
                return (FeedViewHolder) holder;
            }
        }
        return null;
    }

    private static FeedViewHolder card(final AppCompatActivity home, final String caption) {
        // Waits until the card is bound and then finds it again. The holder returned can later be
        // rebound to another post if the list scrolls.
        Driver.waitFor("the card " + caption, new Callable<Boolean>() {
            public Boolean call() {
                return findCard(home, caption) != null;
            }
        });
        return findCard(home, caption);
    }

    private static void waitForText(final TextView view, final String text) {
        Driver.waitFor("\"" + text + "\"", new Callable<Boolean>() {
            public Boolean call() {
                // The whole text must match exactly, so waiting for "1 like" is not satisfied by
                // "11 likes".
                return view.getText().toString().equals(text);
            }
        });
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Picks the item with this title from the card's open "more" menu. */
    private static void choose(String title) {
        // Fails early when no popup is showing, before the row search goes through all the
        // windows.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        Driver.clickPopupItem(title);
    }

    private static String[] menu() {
        // Reads the titles of the latest popup's rows; the items must be MenuItems for the cast to
        // work.
        ListView list = Driver.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView(), ListView.class);
        String[] titles = new String[list.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((MenuItem) list.getAdapter().getItem(i)).getTitle().toString();
        }
        return titles;
    }

    /** Taps the first hashtag link of a text. */
    private static void tapHashTag(TextView view) {
        // Only the first link is tapped, by calling its onClick directly; a text with no links
        // throws here.
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class);
        spans[0].onClick(view);
        // Lets the screen start that the link posted take place.
        Driver.idle();
    }

    private static Intent nextIntent() {
        // Takes the next started intent without opening its screen, so checks made one after
        // another see the screens started one after another.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    private static void assertOpens(Class<?> screen, String key, String value) {
        Intent intent = nextIntent();
        // Compares the started class by name, and then one string extra.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
    }

    private static FeedModel storedRow(String id) throws Exception {
        // Reads the app's local copy of the post by id; queryForFirst gives null when there is no
        // such row.
        return DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getFeedDao()
                .queryBuilder().where().eq("id", id).queryForFirst();
    }

    @Test
    public void likeBoxAndDoubleTapLikeAndUnlikeAndARefusedLikePutsTheCardBack() throws Exception {
        // Kept in the field, so giveTheServerBack closes it even when an assertion fails.
        network = new Driver.Network();
        postAndFollow("Like this");
        HomeActivity home = home();
        final FeedViewHolder card = card(home, "Like this");
        // The count text is singular only for one: "0 likes", "1 like", "11 likes".
        assertEquals("0 likes", card.likeCountTextView.getText().toString());

        // The like comes from the check box, and afterwards both the local row and the server must
        // agree on it.
        Driver.click(card.mLikeCheckBox);
        waitForText(card.likeCountTextView, "1 like");
        assertTrue(card.mLikeCheckBox.isChecked());
        assertTrue(storedRow(photo).isLiked());
        assertEquals(1, storedRow(photo).getLikesCount());
        // The poster sees the like.
        assertEquals(1, detail(posterToken).getLikesCount());
        Driver.screenshot(home, "feed-card-liked");

        // A double tap on the photo unlikes.
        Driver.click(card.mMainImage);
        // Two clicks with the looper idled between them count as a double tap on the photo.
        Driver.click(card.mMainImage);
        waitForText(card.likeCountTextView, "0 likes");
        assertFalse(card.mLikeCheckBox.isChecked());
        assertFalse(storedRow(photo).isLiked());
        assertEquals(0, detail(posterToken).getLikesCount());

        // Liked meanwhile from elsewhere: the server refuses a second like, and the card goes back.
        call(Driver.service().likePhoto(viewerToken, photo));
        // The card still shows the post as unliked, so this click sends a second like, which the
        // server refuses. The card must go back to unchecked and "0 likes", with the box enabled
        // again.
        Driver.click(card.mLikeCheckBox);
        Driver.waitForToast("Unable to update To Server");
        assertFalse(card.mLikeCheckBox.isChecked());
        assertEquals("0 likes", card.likeCountTextView.getText().toString());
        assertTrue(card.mLikeCheckBox.isEnabled());

        // An error status with no body puts the card back the same way.
        ShadowToast.reset();
        // From here every call through the proxy gets a bare 500, until error is set back to 0
        // below.
        network.error = 500;
        Driver.click(card.mLikeCheckBox);
        Driver.waitForToast("Unable to update To Server");
        assertFalse(card.mLikeCheckBox.isChecked());
        assertTrue(card.mLikeCheckBox.isEnabled());
        // Forwarding again, so the setup calls below reach the server.
        network.error = 0;

        // Scrolled away before the reply comes, the card shows the post it holds by then, untouched.
        call(Driver.service().unlikePhoto(viewerToken, photo));
        // Six newer posts put "Like this" at position 6 of a newest-first feed, below Later 5
        // through Later 0 at positions 0 to 5.
        for (int i = 0; i < 6; i++) {
            Driver.post(posterToken, "Later " + i);
        }
        // A new home loads the feed again, now with the newer posts.
        HomeActivity later = home();
        card(later, "Later 5");
        RecyclerView feed = list(later, MyFeedFragment.class);
        // Scrolls the old post into view so that its holder can be found.
        feed.scrollToPosition(6);
        FeedViewHolder liked = card(later, "Like this");
        // performClick without an idle, so the like is still on its way when the list scrolls.
        liked.mLikeCheckBox.performClick();
        // Scrolls up 100 pixels at a time, at most 100 times, until the holder has been rebound to
        // another post.
        for (int i = 0; i < 100 && liked.captionTextView.getText().toString().startsWith("Like this"); i++) {
            feed.scrollBy(0, -100);
        }
        // The reply still reaches the database row of the post that was liked.
        Driver.waitFor("the like", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return storedRow(photo).isLiked();
            }
        });
        // The rebound holder shows its new post, untouched by the reply meant for the old one.
        assertTrue(liked.captionTextView.getText().toString().startsWith("Later "));
        assertEquals("0 likes", liked.likeCountTextView.getText().toString());
        assertFalse(liked.mLikeCheckBox.isChecked());
    }

    @Test
    public void likersListShowsTheLikersOpensTheirProfilesAndPagesAtTheEnd() throws Exception {
        postAndFollow("Many likes");
        String last = null;
        // Ten more users each sign up and like the post through the service.
        for (int i = 0; i < 10; i++) {
            last = Driver.newName("liker");
            String token = call(Driver.service().signUpUserWithEmail(last + "@example.com", last, "android", "secret1")).getAuthToken();
            call(Driver.service().likePhoto(token, photo));
        }
        // The viewer likes last and so is the newest liker, which makes eleven likes in all.
        call(Driver.service().likePhoto(viewerToken, photo));
        FeedViewHolder card = card(home(), "Many likes");
        assertEquals("11 likes", card.likeCountTextView.getText().toString());

        // Tapping the count opens the likers list.
        Driver.click(card.likeCountTextView);
        final UserFollowersLikesListActivity likers = (UserFollowersLikesListActivity) Driver.next();
        final ListView list = (ListView) likers.findViewById(R.id.followersList);
        // Newest first: the viewer, then the ten others; a page holds ten, the end loads the rest.
        Driver.waitFor("the first page", new Callable<Boolean>() {
            public Boolean call() {
                // Eleven entries: ten likers and one more entry at index 10.
                return list.getAdapter() != null && list.getAdapter().getCount() == 11;
            }
        });
        // Index 10 is not a user yet, because the first page held only ten.
        assertFalse(list.getAdapter().getItem(10) instanceof UserDetailModel);
        assertTrue(Driver.texts(likers).contains("Likers"));
        assertTrue(Driver.texts(likers).contains(viewer));
        // Selecting the last entry scrolls to the end, and that loads the next page into index 10.
        list.setSelection(10);
        Driver.waitFor("the second page", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItem(10) instanceof UserDetailModel;
            }
        });
        Driver.screenshot(likers, "feed-likers");

        // A row opens that liker's profile.
        View row = list.getChildAt(list.getChildCount() - 1);
        // The last attached row's profile view opens that user's profile, under the name the row
        // shows.
        Driver.click(row.findViewById(R.id.profileView));
        assertOpens(UserProfileActivity.class, "UserName", ((TextView) row.findViewById(R.id.userFullName)).getText().toString());
    }

    @Test
    public void commentsListPostsAtTheBottomAndOpensTheCommenterAndHashTags() throws Exception {
        // A local variable that hides the field, so the finally block closes it and
        // giveTheServerBack sees nothing.
        Driver.Network network = new Driver.Network();
        try {
            postAndFollow("Talk about it");
            // The poster's own comment; its hashtag is tapped further down.
            call(Driver.service().commentPhotoCaption(posterToken, photo, "First #kerning"));
            FeedViewHolder card = card(home(), "Talk about it");
            // One comment, written in the singular.
            assertEquals("1 comment", card.mCommentsText.getText().toString());

            Driver.click(card.mCommentsText);
            final CommentListActivity comments = (CommentListActivity) Driver.next();
            final ListView list = (ListView) comments.findViewById(R.id.commentsListView);
            Driver.waitFor("the comments", new Callable<Boolean>() {
                public Boolean call() {
                    // Waits for the adapter and its single row.
                    return list.getAdapter() != null && list.getChildCount() == 1;
                }
            });
            EditText box = (EditText) comments.findViewById(R.id.commentTextBox);
            View post = comments.findViewById(R.id.postCommentButton);
            View tagFont = comments.findViewById(R.id.tagFontButton);
            // While the box is empty, the font-tag button shows and the post button is hidden.
            assertEquals(View.VISIBLE, tagFont.getVisibility());
            assertEquals(View.INVISIBLE, post.getVisibility());
            // An empty box posts nothing.
            Driver.click(post);
            // The click reached the hidden button's listener, yet the server still holds only one
            // comment.
            assertEquals(1, call(Driver.service().getCommentsList(posterToken, photo)).getCommentModels().size());

            // Text in the box swaps which of the two buttons is shown.
            box.setText("Lovely letters");
            assertEquals(View.VISIBLE, post.getVisibility());
            assertEquals(View.INVISIBLE, tagFont.getVisibility());
            Driver.click(post);
            Driver.waitFor("the new comment", new Callable<Boolean>() {
                public Boolean call() {
                    return list.getChildCount() == 2;
                }
            });
            String texts = Driver.texts(comments);
            // The new row comes last: the viewer's name, the time, the text with a trailing space,
            // and then the hint of the now empty box in brackets.
            assertTrue(texts, texts.endsWith(viewer + "\njust now\nLovely letters \n[" + string(R.string.label_comment_hint) + "]\n"));
            // Posting clears the box.
            assertEquals("", box.getText().toString());
            // The local count rises to 2, and the server lists the new comment second, after the
            // poster's.
            assertEquals(2, storedRow(photo).getCommentsCount());
            assertEquals("Lovely letters", call(Driver.service().getCommentsList(posterToken, photo)).getCommentModels().get(1).getCommentString());
            Driver.screenshot(comments, "feed-comments");

            // The box takes 500 characters at most, and says so when full.
            char[] longText = new char[501];
            // 501 characters, one over the limit.
            java.util.Arrays.fill(longText, 'a');
            box.setText(new String(longText));
            // The box cuts the text to 500 characters and shows the limit toast.
            assertEquals(500, box.length());
            assertEquals(string(R.string.lbl_comments_max_length), ShadowToast.getTextOfLatestToast());

            // The first row is the poster's comment.
            Driver.click(list.getChildAt(0).findViewById(R.id.userImage));
            assertOpens(UserProfileActivity.class, "UserName", poster);
            tapHashTag((TextView) list.getChildAt(0).findViewById(R.id.commentCaption));
            // The hashtag is passed without its mark.
            assertOpens(HashTagActivity.class, "searchString", "kerning");

            // Unanswered (an error status, no body) or refused (the post is gone meanwhile), a
            // comment is a post error, and the list and the stored count stay.
            network.error = 500;
            // With error set to 500, this post gets a status and no body.
            box.setText("Lost words");
            Driver.click(post);
            Driver.waitForToast("Error in Posting Comment");
            network.error = 0;
            // The post is deleted on the server, so the next comment is refused.
            call(Driver.service().deletePhoto(posterToken, photo));
            // Clears the toast so that the second wait sees a new toast with the same text.
            ShadowToast.reset();
            box.setText("Too late");
            Driver.click(post);
            Driver.waitForToast("Error in Posting Comment");
            // Neither failed post added a row or changed the stored count.
            assertEquals(2, list.getChildCount());
            assertEquals(2, storedRow(photo).getCommentsCount());
            // Unanswered, the list hides its progress.
            network.error = 500;
            // A fresh comment list, opened while the proxy answers with an error.
            Driver.open(CommentListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    CommentListActivity.class).putExtra("PhotoId", photo));
            Driver.waitFor("the failed load", new Callable<Boolean>() {
                public Boolean call() {
                    // The latest dialog, the list's progress, must close when the load fails.
                    return !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
                }
            });
        } finally {
            network.close();
        }
    }

    @Test
    public void fontTagCommentIsPostedWithItsPlaceAndOpensInViewMode() throws Exception {
        postAndFollow("Which font");
        FeedViewHolder card = card(home(), "Which font");
        // The card's comment view opens the comment list.
        Driver.click(card.commentView);
        CommentListActivity comments = (CommentListActivity) Driver.next();
        Driver.click(comments.findViewById(R.id.tagFontButton));
        FontTagActivity tagger = (FontTagActivity) Driver.next();
        // Opened from the comment list, the tagger starts in EditMode.
        assertEquals("EditMode", tagger.getIntent().getStringExtra("Mode"));

        // Tap the photo at its middle, then pick a family by its first letters.
        View photoView = tagger.findViewById(R.id.photoLayout);
        // Half the screen width serves as both x and y of the tap; a screen 320 wide gives the
        // point (160, 160).
        int middle = FontliApplication.getScreenWidth() / 2;
        // A down and an up at the same point with no idle between them; the idle afterwards lets
        // the tap open the font picker.
        photoView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, middle, middle, 0));
        photoView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, middle, middle, 0));
        Driver.idle();
        SelectFontActivity picker = (SelectFontActivity) Driver.next();
        final AutoCompleteTextView search = (AutoCompleteTextView) picker.findViewById(R.id.fontFamilAutoCompleteTextView);
        // Typing "Helv" fills the autocomplete's adapter from the server.
        search.setText("Helv");
        Driver.waitFor("the families", new Callable<Boolean>() {
            public Boolean call() {
                return search.getAdapter() != null && search.getAdapter().getCount() > 0;
            }
        });
        // Picks the first suggestion by calling the listener directly, with a null parent and a
        // null view.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        final ListView fonts = (ListView) picker.findViewById(R.id.fontsListView);
        Driver.waitFor("the family list", new Callable<Boolean>() {
            public Boolean call() {
                return fonts.getChildCount() > 0;
            }
        });
        Driver.click(fonts.getChildAt(0));
        // The select action finishes the picker with its result, which returnResult then hands to
        // the tagger.
        shadowOf(picker).clickMenuItem(R.id.action_select_font);
        Driver.returnResult(picker, tagger);
        // The same step again, from the tagger to the comment list; each hand-back needs the
        // screen being returned from to be finishing.
        shadowOf(tagger).clickMenuItem(R.id.action_select_font);
        Driver.returnResult(tagger, comments);

        final ListView list = (ListView) comments.findViewById(R.id.commentsListView);
        Driver.waitFor("the font comment", new Callable<Boolean>() {
            public Boolean call() {
                // The font comment is the only comment.
                return list.getChildCount() == 1;
            }
        });
        View fontView = list.getChildAt(0).findViewById(R.id.fontView1);
        assertEquals(View.VISIBLE, fontView.getVisibility());
        String family = ((TextView) list.getChildAt(0).findViewById(R.id.fontNameTextView1)).getText().toString();
        // The family shown is the one picked from the suggestions for "Helv".
        assertTrue(family, family.startsWith("Helv"));
        // The poster sees the tag, at the middle of the photo.
        com.lorlalin.fontli.models.data.FontModel tag = call(Driver.service().getCommentsList(posterToken, photo))
                .getCommentModels().get(0).getCommentFontList().get(0);
        // The test expects the tap at the middle to be stored as "5.0,5.0".
        assertEquals(family, tag.getFontFamilyName());
        assertEquals("5.0,5.0", tag.getCoords());
        Driver.screenshot(comments, "feed-comment-font");

        // Tapping the font opens the tagger again, this time in ViewMode.
        Driver.click(fontView);
        FontTagActivity shown = (FontTagActivity) Driver.next();
        assertEquals("ViewMode", shown.getIntent().getStringExtra("Mode"));
        assertTrue(Driver.texts(shown).contains(family));
        // The tag icon sits centred on the middle of the photo.
        ViewGroup photoLayout = (ViewGroup) shown.findViewById(R.id.photoLayout);
        // One child: the tag icon.
        assertEquals(1, photoLayout.getChildCount());
        // The icon is a tenth of the screen width, and its left margin centres it on the middle,
        // within a pixel: at 320 wide, tagSize is 32 and the margin is 160 - 16 = 144.
        int tagSize = FontliApplication.getScreenWidth() / 10;
        assertEquals(middle - tagSize / 2, ((ViewGroup.MarginLayoutParams) photoLayout.getChildAt(0).getLayoutParams()).leftMargin, 1);
        Driver.screenshot(shown, "feed-comment-font-view");

        // A comment of two fonts shows both, and no text.
        call(Driver.service().commentPhotoTwoFont(posterToken, photo, "", tag.getFontFamilyUniqueId(), family,
                tag.getFontFamilyId(), tag.getSubFontName(), tag.getSubFontId(), "2.0,2.0", tag.getFontFamilyUniqueId(),
                family, tag.getFontFamilyId(), tag.getSubFontName(), tag.getSubFontId(), "8.0,8.0"));
        // A new comment list built from the same intent shows the new comment as its second row.
        final ListView again = (ListView) Driver.open(CommentListActivity.class, comments.getIntent()).findViewById(R.id.commentsListView);
        Driver.waitFor("both comments", new Callable<Boolean>() {
            public Boolean call() {
                return again.getChildCount() == 2;
            }
        });
        View twoFonts = again.getChildAt(1);
        assertEquals(View.VISIBLE, twoFonts.findViewById(R.id.fontView1).getVisibility());
        assertEquals(View.VISIBLE, twoFonts.findViewById(R.id.fontView2).getVisibility());
        // An empty caption hides the text view, leaving only the two fonts.
        assertEquals(View.GONE, twoFonts.findViewById(R.id.commentCaption).getVisibility());
    }

    @Test
    public void detailShowsThePostItsCountsAndFontsLikesOnDoubleTapAndGoesHomeFromANotification() throws Exception {
        postAndFollow("In detail #caps");
        // First a text comment, then a font-tag comment of family id 10011 at 2.0,3.0, which makes
        // two comments.
        call(Driver.service().commentPhotoCaption(posterToken, photo, "Nice"));
        call(Driver.service().commentPhotoOneFont(posterToken, photo, "", "10011", "Helvetica Now", "10011", null, null, "2.0,3.0"));
        FeedViewHolder card = card(home(), "In detail");
        // A post with a font tag shows the font indicator on its card.
        assertEquals(View.VISIBLE, card.fontIndicatorView.getVisibility());

        // The fonts text opens the detail screen.
        Driver.click(card.fontsTextView);
        final FeedDetailFontList detail = (FeedDetailFontList) Driver.next();
        final TextView likes = (TextView) detail.findViewById(R.id.likeCountTextView);
        waitForText(likes, "0 likes");
        String texts = Driver.texts(detail);
        // The name and the time each appear on a line of their own, as texts gives them.
        assertTrue(texts, texts.contains(poster + "\njust now\n"));
        assertTrue(texts, texts.contains("In detail #caps"));
        assertTrue(texts, texts.contains("2 comments"));
        assertTrue(texts, texts.contains("Helvetica Now"));

        // A double tap likes; the comment count stays its own.
        detail.findViewById(R.id.feed_main_image).performClick();
        // Two clicks back to back, with no idle between them.
        detail.findViewById(R.id.feed_main_image).performClick();
        waitForText(likes, "1 like");
        assertTrue(Driver.texts(detail).contains("2 comments"));
        // Checked on the server from both sides: the poster sees the count and the viewer sees the
        // liked flag.
        assertTrue(detail(posterToken).getLikesCount() == 1 && detail(viewerToken).isLiked());
        Driver.screenshot(detail, "feed-detail");

        ListView fonts = (ListView) detail.findViewById(R.id.fontList);
        // The second row of the font list opens that family by its id.
        Driver.click(fonts.getChildAt(1));
        assertOpens(FontDetailActivity.class, "FamilyId", "10011");
        Driver.click(detail.findViewById(R.id.feed_user_image));
        assertOpens(UserProfileActivity.class, "UserName", poster);

        // The same detail screen, opened as a notification would open it.
        Intent fromPush = new Intent(RuntimeEnvironment.getApplication(), FeedDetailFontList.class)
                .putExtra("feedId", photo).putExtra("from_notification", true);
        FeedDetailFontList pushed = Driver.open(FeedDetailFontList.class, fromPush);
        waitForText((TextView) pushed.findViewById(R.id.likeCountTextView), "1 like");
        // Going back from a notification-opened detail finishes it and starts home.
        pushed.onBackPressed();
        assertTrue(pushed.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void detailAnsweredWithAnHttpErrorKeepsTheLikeStateAndClosesOnLoad() throws Exception {
        // A local variable closed in the finally block, as in the comments test.
        Driver.Network network = new Driver.Network();
        try {
            postAndFollow("Error detail");
            Intent open = new Intent(RuntimeEnvironment.getApplication(), FeedDetailFontList.class).putExtra("feedId", photo);
            FeedDetailFontList detail = Driver.open(FeedDetailFontList.class, open);
            TextView likes = (TextView) detail.findViewById(R.id.likeCountTextView);
            waitForText(likes, "0 likes");
            android.widget.CheckBox like = (android.widget.CheckBox) detail.findViewById(R.id.feedLikeCheckBox);

            // A like, then an unlike, answered with an error: said so, the box as it was.
            network.error = 500;
            // The failed like leaves the box unchecked and enabled again.
            Driver.click(like);
            Driver.waitForToast("Unable to update To Server");
            assertFalse(like.isChecked());
            assertTrue(like.isEnabled());
            network.error = 0;
            // With forwarding back on, the like goes through.
            Driver.click(like);
            waitForText(likes, "1 like");
            network.error = 500;
            // Clears the toast so the same text can be waited for again.
            ShadowToast.reset();
            Driver.click(like);
            Driver.waitForToast("Unable to update To Server");
            // The failed unlike leaves the box checked and the count at one like.
            assertTrue(like.isChecked());
            assertTrue(like.isEnabled());
            assertEquals("1 like", likes.getText().toString());

            // The detail itself answered with an error: said so, and the screen closes.
            FeedDetailFontList failed = Driver.open(FeedDetailFontList.class, open);
            // Reopened while the proxy still answers 500; the load fails, the toast says so and
            // the screen finishes.
            Driver.waitForToast("Unable to load user data");
            assertTrue(failed.isFinishing());
        } finally {
            network.close();
        }
    }

    @Test
    public void cardOpensThePostersProfileSharesTheLinkAndOpensHashTags() throws Exception {
        postAndFollow("Shared #signs here");
        HomeActivity home = home();
        FeedViewHolder card = card(home, "Shared");
        Driver.screenshot(home, "feed-card");
        // The poster's id, as the post's detail gives it to the viewer.
        String id = detail(viewerToken).getUserId();

        // Tapping the name opens the poster's profile with both the name and the id as extras.
        Driver.click(card.mUserName);
        Intent intent = nextIntent();
        assertEquals(UserProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(poster, intent.getStringExtra("UserName"));
        assertEquals(id, intent.getStringExtra("UserId"));
        Driver.click(card.mUserImage);
        assertOpens(UserProfileActivity.class, "UserId", id);

        // Sharing starts a plain ACTION_SEND whose text is the caption, a space and the post's
        // permalink.
        Driver.click(card.itemView.findViewById(R.id.share_view_main));
        intent = nextIntent();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("Shared #signs here " + detail(viewerToken).getPermalink(), intent.getStringExtra(Intent.EXTRA_TEXT));

        // The caption's first hashtag opens the hashtag search for "signs".
        tapHashTag(card.captionTextView);
        assertOpens(HashTagActivity.class, "searchString", "signs");
    }

    @Test
    public void ownerDeletesAPostFromTheFeedAndARefusedDeleteShowsItsError() throws Exception {
        network = new Driver.Network();
        // Only the poster signs up here, so home opens as the owner of both posts.
        poster = Driver.newName("poster");
        posterToken = Driver.signUp(poster);
        String kept = Driver.post(posterToken, "Keep me");
        photo = Driver.post(posterToken, "Delete me");
        final HomeActivity home = home();
        // The owner's Profile tab lists the same posts.
        final RecyclerView profile = list(home, UserProfileFragment.class);
        Driver.waitFor("the profile's posts", new Callable<Boolean>() {
            public Boolean call() {
                return findCard(profile, "Delete me") != null;
            }
        });
        Driver.click(card(home, "Delete me").moreIcon);
        // The owner's menu holds three items.
        assertEquals(3, menu().length);
        choose(string(R.string.menu_delete));
        // Confirming deletes the post; its card must leave both lists while the other post stays.
        Driver.confirm();
        Driver.waitFor("the card to leave the feed and the profile", new Callable<Boolean>() {
            public Boolean call() {
                return findCard(home, "Delete me") == null && findCard(profile, "Delete me") == null;
            }
        });
        assertNotNull(findCard(home, "Keep me"));
        assertNotNull(findCard(profile, "Keep me"));
        // The server no longer has the deleted post.
        assertEquals("Failure", call(Driver.service().getPhotoDetails(posterToken, photo)).getStatus());

        // Deleted meanwhile from elsewhere.
        call(Driver.service().deletePhoto(posterToken, kept));
        // The kept post is already gone on the server, so the app's delete is refused and the
        // error toast shows.
        Driver.click(findCard(home, "Keep me").moreIcon);
        choose(string(R.string.menu_delete));
        Driver.confirm();
        Driver.waitForToast(string(R.string.delete_pic_error));

        // So does an error status with no body.
        ShadowToast.reset();
        // A bare 500 leads to the same toast.
        network.error = 500;
        Driver.click(findCard(home, "Keep me").moreIcon);
        choose(string(R.string.menu_delete));
        Driver.confirm();
        Driver.waitForToast(string(R.string.delete_pic_error));
    }

    @Test
    public void viewerFlagsAnothersPostOnceAndTheSecondFlagIsRefused() throws Exception {
        postAndFollow("Flag me");
        FeedViewHolder card = card(home(), "Flag me");
        Driver.click(card.moreIcon);
        // On another user's post the menu holds a single item.
        assertEquals(1, menu().length);
        choose(string(R.string.menu_flag));
        Driver.confirm();
        // The first flag is accepted.
        Driver.waitForToast(string(R.string.flagged));

        Driver.click(card.moreIcon);
        choose(string(R.string.menu_flag));
        Driver.confirm();
        // The server refuses the second flag, and its message is shown.
        Driver.waitForToast("You have already flagged this photo");
    }

    @Test
    public void ownerAsksForFontHelpAndAddsThePostToACollection() throws Exception {
        postAndFollow("Help me");
        // Switches the session to the poster, so home opens as the post's owner.
        Driver.signIn(posterToken, poster);
        HomeActivity home = home();
        Driver.click(card(home, "Help me").moreIcon);
        choose(string(R.string.menu_sos));
        Driver.confirm();
        Driver.waitForToast(string(R.string.sos_success));
        // The server reports the post as SOS, as the viewer sees it.
        assertTrue(detail(viewerToken).isSos());

        Driver.click(card(home, "Help me").moreIcon);
        choose(string(R.string.menu_collection));
        final AddToCollectionsActivity picker = (AddToCollectionsActivity) Driver.next();
        final GridView grid = (GridView) picker.findViewById(android.R.id.list);
        Driver.waitFor("the collections", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildCount() > 0;
            }
        });
        // The collections offered leave out "popular".
        assertFalse(Driver.texts(picker).contains("popular"));
        // Selecting with nothing chosen keeps the screen open and shows a toast.
        shadowOf(picker).clickMenuItem(R.id.action_select_font);
        assertEquals("Please select a collection.", ShadowToast.getTextOfLatestToast());
        Driver.screenshot(picker, "feed-add-to-collection");

        // The first collection's name, read from its first TextView.
        String name = Driver.find(grid.getChildAt(0), TextView.class).getText().toString();
        Driver.click(grid.getChildAt(0));
        shadowOf(picker).clickMenuItem(R.id.action_select_font);
        // Choosing a collection and selecting saves it and finishes the picker.
        Driver.waitFor("the save", new Callable<Boolean>() {
            public Boolean call() {
                return picker.isFinishing();
            }
        });
        // Both the local row and the server name the chosen collection.
        assertEquals(name, storedRow(photo).getCollection());
        assertEquals(name, detail(viewerToken).getCollectionList().get(0).getCollectionName());

        // The next home shows the post as SOS and in the collection, and offers neither again.
        HomeActivity again = home();
        FeedViewHolder card = card(again, "Help me");
        assertEquals(View.VISIBLE, card.sosTag.getVisibility());
        // The card shows the collection label and the collection's name on two lines.
        assertEquals(string(R.string.collection_from) + "\n" + name, card.collectionListTextView.getText().toString());
        Driver.click(card.moreIcon);
        // Where the owner's menu held three items before, only one is left once SOS and the
        // collection are set.
        assertEquals(1, menu().length);
    }
}
