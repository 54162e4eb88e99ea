/*
 * Robolectric tests that drive the app's search, hashtag, font-detail and font-tagging screens end
 * to end against whatever backend the shared Driver helper points at. Each test signs up a fresh
 * user and usually seeds posts through Driver, then opens a screen and acts on its views. It waits
 * on conditions through Driver.waitFor and, where a step starts another screen, picks it up with
 * Driver.next. The private helpers wrap the repeated steps: typing a search, waiting for an exact
 * row count, scrolling a row into view, reading a text field, and pressing the toolbar's done
 * item. Tests that change shared state (the simulated HTTP error, the font service URL) undo it in
 * a finally block so later tests see the normal setup.
 */
package com.lorlalin.fontli;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.DragEvent;
import android.view.SurfaceControl;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.view.IDragAndDropPermissions;
import com.lorlalin.fontli.models.FontSelection;
import com.lorlalin.fontli.models.data.CollectionTitleModel;
import com.lorlalin.fontli.models.data.CommentModel;
import com.lorlalin.fontli.models.data.FontModel;
import com.lorlalin.fontli.models.data.UserDetailModel;
import com.lorlalin.fontli.screens.CollectionDetailActivity;
import com.lorlalin.fontli.screens.CommentListActivity;
import com.lorlalin.fontli.screens.FeedDetailFontList;
import com.lorlalin.fontli.screens.FontDetailActivity;
import com.lorlalin.fontli.screens.FontTagActivity;
import com.lorlalin.fontli.screens.HashTagActivity;
import com.lorlalin.fontli.screens.SearchActivity;
import com.lorlalin.fontli.screens.SelectFontActivity;
import com.lorlalin.fontli.screens.UserProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search (tags, people, collections), hashtag photos, font detail and font tagging.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Types into the search box and presses the keyboard's search key. */
    private static void search(SearchActivity screen, String text) {
        // The cast assumes the search field is an EditText, which holds for any subclass the
        // layout uses.
        EditText box = (EditText) screen.findViewById(R.id.edt_search_text);
        box.setText(text);
        // The keyboard action is called on the box itself rather than through a key event, so the
        // screen's editor-action listener runs exactly as if the search key had been pressed.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling right away lets the listener's immediate work, such as the refusal toast for
        // short input, finish before the caller checks it.
        Driver.idle();
    }

    /**
     * Waits for an exact row count, not a minimum, so a list that loads too many rows (for example
     * a page fetched twice) makes the wait fail rather than pass.
     */
    private static void waitForRows(String what, final AbsListView list, final int count) {
        Driver.waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null adapter means nothing has been shown yet; the count includes any header
                // rows a ListView adapter wraps in.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        // The extra idle after the condition holds gives pending UI work a turn before callers
        // look up child views of the list.
        Driver.idle();
    }

    /** The row on screen at that position of the list, scrolled to. */
    private static View row(AbsListView list, int position) {
        // Only scrolls when the position is off screen, so asking for a visible row never moves
        // the list and never triggers paging by accident.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        Driver.idle();
        // Children are indexed from the first visible position: with positions 3 to 7 on screen,
        // position 5 is child 2. The result is null if the row was not laid out.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        // Throws if the id is missing from the row or does not name a TextView, which makes a
        // wrong layout fail loudly.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Presses the toolbar's "done" item. */
    private static void done(Activity screen) {
        // Asserting visibility first means a hidden done item fails the test, instead of the tap
        // going through to a menu item the user could not see.
        assertTrue(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_select_font).isVisible());
        Driver.tapMenu(screen, R.id.action_select_font);
    }

    @Test
    public void tagSearchFindsPostsByTagAndOpensTheTag() {
        // Fresh names per run keep these tags and users from colliding with data left by earlier
        // runs on the same backend.
        String token = Driver.signUp(Driver.newName("tagger"));
        String tag = Driver.newName("kern");
        // Two posts carry the tag, which is why the result row below must show a count of 2.
        Driver.post(token, "Old shop sign #" + tag);
        Driver.post(token, "Corner cafe #" + tag + " #neon");
        SearchActivity search = Driver.open(SearchActivity.class);
        ListView list = (ListView) search.findViewById(R.id.lst_search_result);

        // Two letters are refused and nothing is asked.
        search(search, "#ke");
        // "#ke" has two letters after the "#", so the prefix character does not count toward the
        // minimum of three.
        assertEquals("Please enter at least 3 letters to search.", ShadowToast.getTextOfLatestToast());
        // A null adapter proves no request reached the list, not just that it came back empty.
        assertNull(list.getAdapter());

        // Uppercasing the first four characters of the tag checks that the search ignores case;
        // the row still shows the tag as posted.
        search(search, "#" + tag.substring(0, 4).toUpperCase() + tag.substring(4));
        waitForRows("tags", list, 1);
        View row = row(list, 0);
        assertEquals("#" + tag, text(row, R.id.txt_hash_tag));
        assertEquals("2", text(row, R.id.txt_tag_count));
        Driver.screenshot(search, "search-tags");

        Driver.click(row);
        HashTagActivity photos = (HashTagActivity) Driver.next();
        assertEquals("#" + tag, photos.getSupportActionBar().getTitle().toString());
        // Both seeded posts must appear under the tag, matching the count shown in the search row.
        waitForRows("tagged photos", (AbsListView) photos.findViewById(R.id.grid_hash_tagged), 2);
    }

    @Test
    public void peopleSearchRerunsOnModeSwitchFollowsAndOpensProfile() throws Exception {
        // The other user is signed up first, so the later signUp leaves the finder's token as the
        // one in use.
        String other = Driver.newName("letterer");
        Driver.signUp(other);
        String token = Driver.signUp(Driver.newName("finder"));
        SearchActivity search = Driver.open(SearchActivity.class);
        final ListView list = (ListView) search.findViewById(R.id.lst_search_result);
        final View empty = search.findViewById(R.id.empty);

        // No tag has that name; switching to people reruns the same words there.
        search(search, "#" + other);
        // The empty view becoming visible is the only sign that the tag search finished with no
        // match, since the adapter may stay null or be empty.
        Driver.waitFor("no tags", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        Driver.click(search.findViewById(R.id.rdb_people));
        // The search text is rewritten with the "@" prefix, showing the mode switch replaced "#"
        // and kept the words.
        assertEquals("@" + other, ((EditText) search.findViewById(R.id.edt_search_text)).getText().toString());
        waitForRows("people", list, 1);
        View row = row(list, 0);
        assertEquals(other, text(row, R.id.userFullName));
        // The empty view must hide again once people results arrive, or it would overlay the list.
        assertEquals(View.GONE, empty.getVisibility());
        Driver.screenshot(search, "search-people");

        Driver.click(row.findViewById(R.id.followButton));
        Driver.waitFor("follow", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row is looked up again on each check because the list may rebuild its
                // children when the follow state changes. The comparison ignores case so the
                // label's casing does not matter.
                return text(row(list, 0), R.id.followButtonText).equalsIgnoreCase("FOLLOWING");
            }
        });
        // Reading the followed users back from the service confirms the follow reached the server,
        // not just the button label.
        List<UserDetailModel> following = Driver.service().getMyFriends(token, "1").execute().body().getFollowersListModelList();
        assertEquals(1, following.size());
        assertEquals(other, following.get(0).getUserName());

        Driver.click(row(list, 0).findViewById(R.id.profileView));
        Activity profile = Driver.next();
        assertTrue(profile instanceof UserProfileActivity);
        // The profile screen receives the user through the "UserName" extra.
        assertEquals(other, profile.getIntent().getStringExtra("UserName"));
    }

    @Test
    public void collectionSearchFiltersByNameOrDescriptionAndOpensCollection() {
        Driver.signUp(Driver.newName("collector"));
        SearchActivity search = Driver.open(SearchActivity.class);
        final AbsListView grid = (AbsListView) search.findViewById(R.id.grd_search_result);
        // Switching to collections swaps the list for the grid, which must then be visible.
        Driver.click(search.findViewById(R.id.rdb_collection));
        assertEquals(View.VISIBLE, grid.getVisibility());

        // A word of a description, in any case.
        search(search, " BOTTLES");
        // The wait passes only when the first name is listed and the second is not.
        waitForShown(grid, "Packaging;", "Posters;");
        Driver.screenshot(search, "search-collections");

        // Then filtered from the titles already fetched: a part of a name.
        search(search, " poster");
        waitForShown(grid, "Posters;", "Packaging;");
        // The current grid contents are captured so the refused search below can be shown to leave
        // them untouched.
        String shown = shown(grid);
        // Too short: refused, the grid keeps its collections.
        search(search, " po");
        assertEquals("Please enter at least 3 letters to search.", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, shown(grid));

        Driver.click(row(grid, 0));
        Activity detail = Driver.next();
        assertTrue(detail instanceof CollectionDetailActivity);
    }

    @Test
    public void searchesAnsweredWithAnHttpErrorSaySoAndCanBeRepeated() throws Exception {
        // The network handle is closed in finally so the forced error never carries over to later
        // tests.
        Driver.Network network = new Driver.Network();
        try {
            Driver.signUp(Driver.newName("erring"));
            SearchActivity search = Driver.open(SearchActivity.class);
            // Set after sign-up and opening the screen, so only the searches see the 500 answer.
            network.error = 500;
            // Tags, then the same words for people: each says the server did not answer.
            search(search, "#kerning");
            Driver.waitForToast("Could not load data from server. Please try again!!");
            // Resetting the toasts keeps the second wait from matching the toast the tag search
            // already showed.
            ShadowToast.reset();
            // Switching modes reruns the same words, so no new search call is needed to hit the
            // error again.
            Driver.click(search.findViewById(R.id.rdb_people));
            Driver.waitForToast("Could not load data from server. Please try again!!");
            // Collections: the progress goes, and the same words find them once the server answers.
            Driver.click(search.findViewById(R.id.rdb_collection));
            search(search, " BOTTLES");
            Driver.waitFor("the progress to go", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // For collections the test checks that the progress dialog closes after the
                    // error, rather than waiting for a toast.
                    return !ShadowDialog.getLatestDialog().isShowing();
                }
            });
            // With the error cleared, the same search must succeed, proving the failed attempt
            // left the screen usable.
            network.error = 0;
            search(search, " BOTTLES");
            waitForShown((AbsListView) search.findViewById(R.id.grd_search_result), "Packaging;", "Posters;");
        } finally {
            network.close();
        }
    }

    /** The names of the collections in the grid, each followed by ";". */
    private static String shown(AbsListView grid) {
        // Collects names in adapter order with a ";" after each, so a check for "Posters;" cannot
        // match a longer name that only begins that way.
        StringBuilder names = new StringBuilder();
        // The adapter is checked on every pass, so a grid with no adapter gives an empty string
        // instead of throwing.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            // Assumes every grid item is a CollectionTitleModel; any other item type throws a
            // ClassCastException.
            names.append(((CollectionTitleModel) grid.getAdapter().getItem(i)).getCollectionName()).append(';');
        }
        return names.toString();
    }

    private static void waitForShown(final AbsListView grid, final String shown, final String hidden) {
        Driver.waitFor(shown, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both parts use contains on the whole listing, so the order of the collections in
                // the grid does not matter.
                return shown(grid).contains(shown) && !shown(grid).contains(hidden);
            }
        });
    }

    @Test
    public void hashTagPhotosPageInAndOpenThePhoto() {
        String token = Driver.signUp(Driver.newName("pager"));
        String tag = Driver.newName("serif");
        List<String> ids = new ArrayList<>();
        // Eleven posts are one more than the first page holds, so exactly one post has to come on
        // the second page.
        for (int i = 0; i < 11; i++) {
            ids.add(Driver.post(token, "Sign " + i + " #" + tag));
        }
        HashTagActivity screen = Driver.open(HashTagActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HashTagActivity.class).putExtra("searchString", tag));
        AbsListView grid = (AbsListView) screen.findViewById(R.id.grid_hash_tagged);
        // The first page stops at 10 tiles even though 11 posts exist.
        waitForRows("first page", grid, 10);
        Driver.screenshot(screen, "hashtag-photos");

        // Scrolling to the last tile asks for the next page.
        row(grid, 9);
        waitForRows("second page", grid, 11);
        Driver.click(row(grid, 10));
        Activity detail = Driver.next();
        assertTrue(detail instanceof FeedDetailFontList);
        // The last tile is the first post created, so the photos come newest first.
        assertEquals(ids.get(0), detail.getIntent().getStringExtra("feedId"));
        assertTrue(detail.getIntent().getBooleanExtra("from_tag", false));
    }

    @Test
    public void spottedFontOpensItsFamilyDetailWithStyles() throws Exception {
        String token = Driver.signUp(Driver.newName("spotter"));
        String photo = Driver.post(token, "Menu board");
        // Seeds a font comment on the photo through the service directly, so the detail screen has
        // a spotted font to list.
        assertEquals("Success", Driver.service().commentPhotoOneFont(token, photo, "", "10016", "Palatino", "10016", "", "", "5,5")
                .execute().body().getStatus());
        FeedDetailFontList detail = Driver.open(FeedDetailFontList.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedDetailFontList.class).putExtra("feedId", photo));
        final ListView fonts = (ListView) detail.findViewById(R.id.fontList);
        Driver.waitFor("spotted fonts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for more rows than headers, since the header rows exist before any font
                // has loaded.
                return fonts.getAdapter() != null && fonts.getAdapter().getCount() > fonts.getHeaderViewsCount();
            }
        });
        // The first font row sits right after the headers, at the index equal to the header count.
        Driver.click(row(fonts, fonts.getHeaderViewsCount()));

        FontDetailActivity font = (FontDetailActivity) Driver.next();
        ListView styles = (ListView) font.findViewById(R.id.fontsListView);
        // Four rows in all; row 3, the last, is checked below as the bold style.
        waitForRows("styles", styles, 1 + 3);
        assertEquals("Palatino", text(font.getWindow().getDecorView(), R.id.fontName));
        assertTrue(text(font.getWindow().getDecorView(), R.id.articleTextView).startsWith("A calligraphic serif"));
        assertEquals("Palatino Bold", text(row(styles, 3), R.id.fontName));
        // Its sample drawn by the MyFonts replacement.
        final ImageView sample = (ImageView) row(styles, 3).findViewById(R.id.fontSample);
        Driver.waitFor("the sample", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The sample counts as drawn once the image holds a bitmap drawable, not just a
                // placeholder.
                return sample.getDrawable() instanceof BitmapDrawable;
            }
        });
        Driver.screenshot(font, "font-detail");

        // A family with no abstract says so.
        FontDetailActivity.start(font, "10021");
        FontDetailActivity bare = (FontDetailActivity) Driver.next();
        waitForRows("styles", (AbsListView) bare.findViewById(R.id.fontsListView), 1 + 2);
        assertEquals("No font family details available.", text(bare.getWindow().getDecorView(), R.id.articleTextView));

        // A family the catalogue does not have: said so, and the screen stays.
        FontDetailActivity.start(bare, "99999");
        FontDetailActivity unknown = (FontDetailActivity) Driver.next();
        Driver.waitForToast("Unable To Get Font Detail");
        // An unknown family shows a toast but must not close the screen.
        assertFalse(unknown.isFinishing());
    }

    @Test
    public void fontScreensAnsweredWithAnHttpErrorSaySoAndStayOpen() {
        Driver.idle(); // the replacement servers are running
        // The original URL is kept so the finally block can restore it even if an assertion fails.
        String url = System.getProperty("myfonts.url");
        // The MyFonts replacement answers "not found" to every call under this path.
        System.setProperty("myfonts.url", url + "gone/");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FontTagActivity.class)
                    .putExtra("Mode", "CreateMode").putExtra("photoByte", jpeg())
                    .putExtra("FontTagList", new ArrayList<FontSelection>());
            FontTagActivity tagScreen = Driver.open(FontTagActivity.class, intent);
            // A tap on the bare photo opens the font picker for that spot.
            Driver.tap(tagScreen.findViewById(R.id.photoLayout), 100, 100);
            SelectFontActivity picker = (SelectFontActivity) Driver.next();
            AutoCompleteTextView box = (AutoCompleteTextView) picker.findViewById(R.id.fontFamilAutoCompleteTextView);
            box.setText("cour");
            // The search goes to the failing font path, so the picker should only toast and stay
            // open.
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Driver.waitForToast("Unable to Load Font");
            assertFalse(picker.isFinishing());

            // The detail request also goes to the failing path and must behave the same way.
            FontDetailActivity.start(picker, "10018");
            FontDetailActivity detail = (FontDetailActivity) Driver.next();
            Driver.waitForToast("Unable To Get Font Detail");
            assertFalse(detail.isFinishing());
        } finally {
            System.setProperty("myfonts.url", url);
        }
    }

    @Test
    public void fontFoundByFirstLettersIsTaggedOnPhotoFromComments() throws Exception {
        final String token = Driver.signUp(Driver.newName("tagfont"));
        final String photo = Driver.post(token, "Shop front");
        // The large image URL is read from the service so the comments screen can be opened with a
        // real photo.
        String url = Driver.service().getPhotoDetails(token, photo).execute().body().getFeedItem().getUrlLarge();
        CommentListActivity comments = Driver.open(CommentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("PhotoId", photo).putExtra("PhotoURL", url));
        Driver.click(comments.findViewById(R.id.tagFontButton));
        FontTagActivity tagScreen = (FontTagActivity) Driver.next();
        final View photoView = tagScreen.findViewById(R.id.photoLayout);
        Driver.waitFor("the photo", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tag screen loads the photo as a background bitmap, and a tap before it has
                // loaded would be meaningless.
                return photoView.getBackground() instanceof BitmapDrawable
                        && ((BitmapDrawable) photoView.getBackground()).getBitmap() != null;
            }
        });

        // A tap at the middle, a quarter down (the photo is 540 px square).
        Driver.tap(photoView, 270, 135);
        SelectFontActivity picker = (SelectFontActivity) Driver.next();
        final AutoCompleteTextView box = (AutoCompleteTextView) picker.findViewById(R.id.fontFamilAutoCompleteTextView);
        // Two letters are enough for suggestions here, unlike the three-letter rule of the search
        // screen.
        box.setText("he");
        Driver.waitFor("suggestions", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Needs exactly two suggestions and the popup on screen before any item can be
                // tapped.
                return box.getAdapter() != null && box.getAdapter().getCount() == 2 && box.isPopupShowing();
            }
        });
        // Taps "Helvetica Now" in the drop-down.
        int now = box.getAdapter().getItem(0).equals("Helvetica Now") ? 0 : 1;
        // The drop-down list sits in the text view's private mPopup field, read by reflection
        // because no public getter returns it.
        ListView dropDown = ((ListPopupWindow) ReflectionHelpers.getField(box, "mPopup")).getListView();
        // Clicking through the list, with the position also passed as the id, runs the same
        // item-click path as a finger tap.
        dropDown.performItemClick(row(dropDown, now), now, now);
        ListView fonts = (ListView) picker.findViewById(R.id.fontsListView);
        waitForRows("the family", fonts, 1);
        assertEquals("Helvetica Now", text(row(fonts, 0), R.id.fontName));
        Driver.screenshot(picker, "font-picker");

        // Its styles; pick the bold one.
        Driver.click(row(fonts, 0).findViewById(R.id.viewFamilyView));
        waitForRows("styles", fonts, 4);
        assertEquals("Family : Helvetica Now", text(row(fonts, 2), R.id.fontFamilyName));
        assertEquals("Helvetica Now Bold", text(row(fonts, 2), R.id.fontName));
        // A tap on the style row selects it; done then returns that style to the tag screen.
        Driver.click(row(fonts, 2));
        Driver.screenshot(picker, "font-picker-styles");
        done(picker);
        // Delivers the picker's result to the tag screen as its activity result.
        Driver.returnResult(picker, tagScreen);

        // The tag sits centred on the tapped place (tags are 54 px), the font in the list.
        View tag = ((RelativeLayout) photoView).getChildAt(0);
        // A 54 px tag centred on the tap sits 27 px to the left of it and 27 px above it.
        assertEquals(270 - 27, ((RelativeLayout.LayoutParams) tag.getLayoutParams()).leftMargin);
        assertEquals(135 - 27, ((RelativeLayout.LayoutParams) tag.getLayoutParams()).topMargin);
        ListView tagged = (ListView) tagScreen.findViewById(R.id.fontsListView);
        waitForRows("tagged font", tagged, 1);
        assertEquals("Helvetica Now Bold", text(row(tagged, 0), R.id.fontName));
        Driver.screenshot(tagScreen, "font-tagged");

        // The font's detail, with its styles.
        Driver.click(row(tagged, 0));
        FontDetailActivity detail = (FontDetailActivity) Driver.next();
        ListView styles = (ListView) detail.findViewById(R.id.fontsListView);
        waitForRows("styles", styles, 1 + 4);
        assertEquals("Helvetica Now", text(detail.getWindow().getDecorView(), R.id.fontName));

        done(tagScreen);
        // Passing the tag screen's result to the comments screen is what sends the font comment to
        // the server.
        Driver.returnResult(tagScreen, comments);
        // A one-slot array lets the anonymous callable store the value it finds for the assertion
        // that follows.
        final String[] sent = new String[1];
        Driver.waitFor("the font comment", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (CommentModel comment : Driver.service().getCommentsList(token, photo).execute().body().getCommentModels()) {
                    for (FontModel font : comment.getCommentFontList()) {
                        // Overwritten for each font in each comment, so sent ends up with the last
                        // one; the photo is expected to carry only this comment.
                        sent[0] = font.getFontFamilyId() + " " + font.getSubFontId() + " " + font.getSubFontName() + " " + font.getCoords();
                    }
                }
                return sent[0] != null;
            }
        });
        // The coordinates 5.0,2.5 match the tap at 270,135 on the 540 px photo scaled to ten: 270
        // / 540 × 10 = 5.0 and 135 / 540 × 10 = 2.5.
        assertEquals("10011 1001103 Helvetica Now Bold 5.0,2.5", sent[0]);
    }

    @Test
    public void fontTaggingRefusesNoPickASecondTagAndADropOutsideThePhoto() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FontTagActivity.class)
                .putExtra("Mode", "CreateMode").putExtra("photoByte", jpeg())
                .putExtra("FontTagList", new ArrayList<FontSelection>());
        FontTagActivity tagScreen = Driver.open(FontTagActivity.class, intent);
        Toolbar toolbar = (Toolbar) tagScreen.findViewById(R.id.toolbar);
        // The done item stays hidden while the photo has no tag.
        assertFalse(toolbar.getMenu().findItem(R.id.action_select_font).isVisible());
        View photoView = tagScreen.findViewById(R.id.photoLayout);
        Driver.tap(photoView, 100, 100);
        SelectFontActivity picker = (SelectFontActivity) Driver.next();

        // Done before any font is listed.
        done(picker);
        // With nothing listed, done only shows the select-a-font message and keeps the picker
        // open.
        assertEquals(picker.getString(R.string.select_a_font), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // The tag dragged off the photo comes back where it was, with a toast.
        RelativeLayout place = (RelativeLayout) picker.findViewById(R.id.photoView);
        // The picker shows its own copy of the tag at the tapped spot, and its left margin is
        // saved to compare against later.
        View tag = place.getChildAt(0);
        int left = ((RelativeLayout.LayoutParams) tag.getLayoutParams()).leftMargin;
        // A tap on the tag lifts it from its place to start a drag, which leaves the place empty.
        Driver.tap(tag, 5, 5);
        assertEquals(0, place.getChildCount());
        place.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, 0, 0));
        // Ending the drag without a drop event counts as a drop outside the photo.
        place.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, 0, 0));
        assertEquals("Please Drop the Tag within the Photo", ShadowToast.getTextOfLatestToast());
        // The restored tag keeps its earlier margin, so the drag left no trace.
        assertEquals(left, ((RelativeLayout.LayoutParams) place.getChildAt(0).getLayoutParams()).leftMargin);
        // Dropped on the photo, it moves there.
        Driver.tap(place.getChildAt(0), 5, 5);
        place.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, 0, 0));
        // The drop is at x 405 on the 540 px place, and the drag ends at the same spot.
        place.dispatchDragEvent(drag(DragEvent.ACTION_DROP, 405, 270));
        place.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, 405, 270));
        // The tag centres on the drop: 405 − 27 = 378.
        assertEquals(405 - 27, ((RelativeLayout.LayoutParams) place.getChildAt(0).getLayoutParams()).leftMargin);

        // Families listed but none picked.
        AutoCompleteTextView box = (AutoCompleteTextView) picker.findViewById(R.id.fontFamilAutoCompleteTextView);
        box.setText("cour");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView fonts = (ListView) picker.findViewById(R.id.fontsListView);
        waitForRows("families", fonts, 1);
        // Families are listed but none is picked yet, so done must still refuse.
        done(picker);
        assertEquals(picker.getString(R.string.select_a_font), ShadowToast.getTextOfLatestToast());
        // Back from a family's styles returns to the families.
        Driver.click(row(fonts, 0).findViewById(R.id.viewFamilyView));
        waitForRows("styles", fonts, 3);
        // Back from the styles list returns to the families instead of closing the picker.
        picker.onBackPressed();
        Driver.idle();
        assertFalse(picker.isFinishing());
        assertEquals("Courier", text(row(fonts, 0), R.id.fontName));
        // A family picked as it is.
        Driver.click(row(fonts, 0));
        done(picker);
        Driver.returnResult(picker, tagScreen);

        // One tag only: a second tap starts nothing.
        assertEquals(1, ((RelativeLayout) photoView).getChildCount());
        Driver.tap(photoView, 400, 400);
        // No activity was started by the second tap, because only one tag is allowed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        done(tagScreen);
        // With one tag placed, done returns RESULT_OK and hands the tag list back.
        assertEquals(Activity.RESULT_OK, shadowOf(tagScreen).getResultCode());
        ArrayList<FontSelection> tags = (ArrayList<FontSelection>) shadowOf(tagScreen).getResultIntent().getSerializableExtra("FontTagList");
        assertEquals(1, tags.size());
        FontModel font = tags.get(0).getFont();
        // Picking a family as it is leaves the style id null.
        assertEquals("10018 Courier null", font.getFontFamilyId() + " " + font.getFontFamilyName() + " " + font.getSubFontId());
        // Weight and size carry the drop point scaled to ten: 405 / 540 × 10 = 7.5 and 270 / 540 ×
        // 10 = 5.
        assertEquals(7.5f, tags.get(0).getWeight(), 0.01f);
        assertEquals(5f, tags.get(0).getSize(), 0.01f);
    }

    private static byte[] jpeg() {
        // A plain 300 × 300 single-colour image gives the tag screen a real photo without any
        // network.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(230, 200, 120));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 is enough, since the test only needs bytes that decode to an image.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A drag event as the system hands it to a view under the finger. */
    private static DragEvent drag(int action, float x, float y) {
        // Builds the event through DragEvent's static obtain method by reflection, since apps
        // cannot call it directly. The argument types and order must match that method on the SDK
        // the tests run, or the call throws. Local state, clip description, clip data, surface and
        // permissions are all null, and the final result flag is true only for a drop.
        return ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain",
                ClassParameter.from(int.class, action), ClassParameter.from(float.class, x), ClassParameter.from(float.class, y),
                ClassParameter.from(float.class, 0f), ClassParameter.from(float.class, 0f), ClassParameter.from(int.class, 0),
                ClassParameter.from(Object.class, null), ClassParameter.from(ClipDescription.class, null),
                ClassParameter.from(ClipData.class, null), ClassParameter.from(SurfaceControl.class, null),
                ClassParameter.from(IDragAndDropPermissions.class, null), ClassParameter.from(boolean.class, action == DragEvent.ACTION_DROP));
    }
}
