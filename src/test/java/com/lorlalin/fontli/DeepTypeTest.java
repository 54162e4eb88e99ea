/*
 * Robolectric tests that drive the DeepType screens end to end against the app's services: the
 * list of a user's DeepTypes with its points message, the new-DeepType screen in text and drawing
 * modes, the full-screen viewer, and the share and save actions. Each test first builds a fresh
 * user through newUser, which sets the token and userId fields. The history helper and the other
 * server calls read those fields, so newUser must run first. Screens are opened and chained
 * through Driver, and waits poll a condition on the live views. Each post adds 5 points and each
 * DeepType takes 10, so every points number asserted below can be traced from the test's newUser
 * argument.
 */
package com.lorlalin.fontli;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalin.fontli.models.data.FeedModel;
import com.lorlalin.fontli.models.deeptype.ImageJob;
import com.lorlalin.fontli.rest.response.DeepTypeHistoryResponse;
import com.lorlalin.fontli.screens.DeepTypeImageViewActivity;
import com.lorlalin.fontli.screens.DeepTypeListActivity;
import com.lorlalin.fontli.screens.HomeActivity;
import com.lorlalin.fontli.screens.NewDeepTypeActivity;
import com.lorlalin.fontli.screens.PointsInfoActivity;
import com.lorlalin.fontli.screens.PublishPhotoActivity;
import com.lorlalin.fontli.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
 * DeepType: my DeepTypes and points, making one from text or a drawing, viewing, sharing, saving.
 * A new user earns points by posting (5 a post); a DeepType costs 10, the minimum to make one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeepTypeTest {

    /**
     * Set by newUser; the sign-up token used to post and to read the profile feed.
     */
    private String token;
    /**
     * Set by newUser from the profile; history asks the DeepType service with it, and the session
     * stores it for the screens.
     */
    private String userId;

    /**
     * FileProvider keeps the paths it read per authority in a static cache, which would hold an
     * earlier test's app folders.
     */
    @Before
    public void forgetEarlierTestsFolders() throws Exception {
        // The field is static, so get below is given null instead of an instance. Clearing the map
        // makes the next share resolve its paths again against this test's app.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** A new user who has posted this many photos, signed in with the id the profile gives. */
    private void newUser(int posts) throws IOException {
        token = Driver.signUp(Driver.newName("dt"));
        // At 5 points a post, 2 posts give exactly the 10 a DeepType needs, 1 post leaves the user
        // 5 short, and 0 leaves nothing.
        for (int i = 0; i < posts; i++) {
            Driver.post(token, "post " + i);
        }
        userId = Driver.userId(token);
        // Saved after the posts, so any screen opened afterwards finds this user's id in the
        // session.
        UserSession.INSTANCE.saveUserId(userId, RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the user's DeepTypes straight from the service, without the screens. userId is null
     * until newUser runs. Several tests call this and drop the result right after making a
     * DeepType.
     */
    private DeepTypeHistoryResponse history() throws IOException {
        return FontliApplication.getInstance().getDeepTypeService().getMyDeepTypes(userId).execute().body();
    }

    /**
     * Done once either the points message or the error view is visible, so it also returns when
     * loading fails. The same activity is returned so calls can be chained.
     */
    private static DeepTypeListActivity loaded(final DeepTypeListActivity list) {
        Driver.waitFor("the DeepTypes", new Callable<Boolean>() {
            public Boolean call() {
                return shown(list, R.id.points_msg) || shown(list, R.id.error_view);
            }
        });
        return list;
    }

    private static RecyclerView rows(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.list);
    }

    /**
     * Only meaningful after loaded, since the message is filled in once the points arrive.
     */
    private static String pointsMessage(Activity list) {
        return ((TextView) list.findViewById(R.id.points_msg)).getText().toString();
    }

    /**
     * Compares with VISIBLE only, so INVISIBLE and GONE both count as not shown.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The list with one ready DeepType, its result image loaded. */
    private DeepTypeListActivity listWithReadyDeepType(int posts) throws IOException {
        newUser(posts);
        // With 2 posts this DeepType leaves the user 0 points; with 4 posts it leaves 10, enough
        // to open the new-DeepType screen later.
        Driver.deepType(userId, "Ready");
        // The history is read once after making it, as the other tests do before they expect a
        // ready row.
        history();
        final DeepTypeListActivity list = loaded(Driver.open(DeepTypeListActivity.class));
        Driver.waitFor("the result image", new Callable<Boolean>() {
            public Boolean call() {
                // Child 0 is the only row, since only one DeepType was made.
                ImageView image = (ImageView) rows(list).getChildAt(0).findViewById(R.id.deeptype_img);
                return image.getDrawable() != null && image.getVisibility() == View.VISIBLE;
            }
        });
        return list;
    }

    /** Opens the new-DeepType screen with the list's add button, once the styles are shown. */
    private static NewDeepTypeActivity openNew(DeepTypeListActivity list) {
        // The add button only shows with at least 10 points, so the user must have 10 points left
        // when this is called.
        Driver.click(list.findViewById(R.id.fab));
        final NewDeepTypeActivity add = (NewDeepTypeActivity) Driver.next();
        Driver.waitFor("the styles", new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView styles = (RecyclerView) add.findViewById(R.id.style_list);
                // The test waits for the first style's image, not only for rows. This way the
                // styles have loaded before any test taps one.
                return styles.getChildCount() > 0
                        && ((ImageView) styles.getChildAt(0).findViewById(R.id.image)).getDrawable() != null;
            }
        });
        return add;
    }

    private static View style(Activity add, int position) {
        // position is a child index of the RecyclerView, so it equals the adapter position only
        // while the list is unscrolled.
        return ((RecyclerView) add.findViewById(R.id.style_list)).getChildAt(position).findViewById(R.id.image);
    }

    /** One tap on a style picks it (a second tap within the double-tap time would open it). */
    private static void pickStyle(Activity add, int position) {
        Driver.click(style(add, position));
        // Idling a second lets the double-tap time run out, so this tap settles as a pick. A later
        // tap is then not read as the second tap of a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** Publishes, then hands the screen's result back to the list, as the system does. */
    private static void publishInto(DeepTypeListActivity list, final NewDeepTypeActivity add) {
        Driver.click(add.findViewById(R.id.action_publish));
        Driver.waitFor("the submission", new Callable<Boolean>() {
            public Boolean call() {
                // The screen finishes only after a successful submit; a refused submit leaves it
                // open, as the refusal test checks.
                return add.isFinishing();
            }
        });
        // The test reads the list's rows and points only after this hand-over.
        Driver.returnResult(add, list);
    }

    private static void stroke(View canvas, float x1, float y1, float x2, float y2) {
        // The stroke goes down at the start point, makes ten evenly spaced moves and lifts at the
        // end point. For example, from (100,200) to (400,250), step 5 is at (250,225), the point
        // the drawing test probes.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        // Event times run 0 to 11 ms, so the up comes after every move.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 11, MotionEvent.ACTION_UP, x2, y2, 0));
        Driver.idle();
    }

    /** Whether the view shows ink (a dark pixel) at this point. */
    private static boolean inkAt(View view, int x, int y) {
        // createBitmap throws for a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Only the red channel is read: white background reads 255, black ink reads 0, and
        // anything under half counts as ink.
        return Color.red(bitmap.getPixel(x, y)) < 128;
    }

    private static View drawingTab(NewDeepTypeActivity add) {
        // The tab layout's first child holds the tab views; child 1 is the second tab, after which
        // the canvas is looked up.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) add.findViewById(R.id.deeptype_tabs)).getChildAt(0);
        Driver.click(tabs.getChildAt(1));
        // A short idle lets the tab switch finish before the canvas is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        return add.findViewById(R.id.canvas);
    }

    @Test
    public void homeButtonOpensMyDeepTypesWithPendingAndReadyRowsAndPoints() throws IOException {
        // Four posts give 20 points, exactly enough for the two DeepTypes below, which leaves 0.
        newUser(4);
        Driver.deepType(userId, "Ready");
        // History is read between the two, and the test then expects the first as a ready row and
        // the second as pending.
        history();
        Driver.deepType(userId, "Pending");
        // Clearing the stored id means the list can only get the id that Home stores again, which
        // the wait below checks.
        UserSession.INSTANCE.saveUserId("", RuntimeEnvironment.getApplication());

        HomeActivity home = Driver.open(HomeActivity.class);
        // Home's profile tab stores the user id that the DeepType service is asked with.
        Driver.waitFor("the user id", new Callable<Boolean>() {
            public Boolean call() {
                return !UserSession.INSTANCE.getUserId(RuntimeEnvironment.getApplication()).isEmpty();
            }
        });
        Driver.click(home.findViewById(R.id.deeptypes_fab));
        final DeepTypeListActivity list = loaded((DeepTypeListActivity) Driver.next());
        Driver.waitFor("the result image", new Callable<Boolean>() {
            public Boolean call() {
                // Rows are newest first, so the later Pending sits at row 0 and the ready one at
                // row 1.
                return ((ImageView) rows(list).getChildAt(1).findViewById(R.id.deeptype_img)).getDrawable() != null;
            }
        });

        assertEquals("You have 0 points. You need 10 points to create a DeepType. Get more points", pointsMessage(list));
        // 0 points is below the 10 needed, so the add button stays hidden.
        assertFalse(shown(list, R.id.fab));
        assertEquals(2, rows(list).getChildCount());
        View pending = rows(list).getChildAt(0);
        assertEquals("Pending", ((TextView) pending.findViewById(R.id.content_txt)).getText().toString());
        // A pending row already shows the style it was made with.
        assertNotNull(((ImageView) pending.findViewById(R.id.style_img)).getDrawable());
        View ready = rows(list).getChildAt(1);
        assertNotNull(ready.findViewById(R.id.share_view));
        // Show more reveals the style and the text the DeepType was made from; show less hides them.
        Driver.click(ready.findViewById(R.id.info_view));
        assertEquals(View.VISIBLE, ready.findViewById(R.id.deeptype_infoview).getVisibility());
        assertEquals("Ready", ((TextView) ready.findViewById(R.id.style_text_content)).getText().toString());
        assertEquals(list.getString(R.string.show_less), ((TextView) ready.findViewById(R.id.info_text)).getText().toString());
        Driver.screenshot(list, "deeptype-list");
        Driver.click(ready.findViewById(R.id.info_view));
        // Hiding leaves the info view INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, ready.findViewById(R.id.deeptype_infoview).getVisibility());
    }

    @Test
    public void listShowsEmptyViewAddButtonOnlyWithEnoughPointsAndNetworkErrorWithRetry() throws IOException {
        // One post gives 5 points.
        newUser(1);
        DeepTypeListActivity list = loaded(Driver.open(DeepTypeListActivity.class));
        // 5 points: too few for a DeepType, so neither the add button nor the empty view shows.
        assertEquals("You have 5 points. You need 10 points to create a DeepType. Get more points", pointsMessage(list));
        assertFalse(shown(list, R.id.fab));
        assertFalse(shown(list, R.id.no_deeptypes_view));

        // This post raises the user to 10 points, but the list reopened without a network must
        // show the error and no points.
        Driver.post(token, "second");
        // A null active network stands for no connection.
        shadowOf(list.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        list = loaded(Driver.open(DeepTypeListActivity.class));
        assertTrue(shown(list, R.id.error_view));
        assertTrue(Driver.texts(list).contains("No network connection"));
        assertFalse(shown(list, R.id.fab));

        shadowOf(list.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // Retry reloads the same activity, so loaded is called on it again instead of opening a
        // new one.
        Driver.click(list.findViewById(R.id.retry_button));
        loaded(list);
        assertFalse(shown(list, R.id.error_view));
        // With 10 points and no DeepTypes yet, both the empty view and the add button show.
        assertTrue(shown(list, R.id.no_deeptypes_view));
        assertTrue(shown(list, R.id.fab));
        assertTrue(pointsMessage(list).startsWith("You have 10 points."));
    }

    @Test
    public void pointsLinkOpensHowPointsAreEarned() throws IOException {
        // No posts, so 0 points; the link is expected even then.
        newUser(0);
        DeepTypeListActivity list = loaded(Driver.open(DeepTypeListActivity.class));
        TextView message = (TextView) list.findViewById(R.id.points_msg);
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The span also covers the leading space, so the expected text begins with one.
        assertEquals(" Get more points", message.getText().subSequence(
                ((Spanned) message.getText()).getSpanStart(links[0]), ((Spanned) message.getText()).getSpanEnd(links[0])).toString());
        // Calling onClick directly skips locating the span on screen.
        links[0].onClick(message);

        Activity points = Driver.next();
        assertTrue(points instanceof PointsInfoActivity);
        String texts = Driver.texts(points);
        // Each reward is expected as title, amount and description, joined by newlines in the
        // screen's texts.
        assertTrue(texts, texts.contains("New post\nEarn 5 points\nPublish a new photo"));
        assertTrue(texts, texts.contains("Tag fonts\nEarn 2 points\nTag the fonts in a photo"));
        assertTrue(texts, texts.contains("Comment\nEarn 1 point\nComment on a photo"));
        assertTrue(texts, texts.contains("Like\nEarn 1 point\nLike a photo"));
        assertTrue(texts, texts.contains("New collection\nEarn 3 points\nCreate a new collection"));
        assertTrue(texts, texts.contains("DeepType\n"));
        assertTrue(texts, texts.contains("Create DeepTypes with your points."));
        Driver.screenshot(points, "deeptype-points");
    }

    @Test
    public void newDeepTypeFromTextIsOnServerAndPendingInList() throws IOException {
        // Two posts give the 10 points this DeepType uses up.
        newUser(2);
        DeepTypeListActivity list = loaded(Driver.open(DeepTypeListActivity.class));
        assertTrue(shown(list, R.id.fab));
        NewDeepTypeActivity add = openNew(list);
        ((EditText) add.findViewById(R.id.inputfield)).setText("Hello");
        pickStyle(add, 1);
        Driver.screenshot(add, "deeptype-new-text");
        publishInto(list, add);

        List<ImageJob> onServer = history().getDeepTypes();
        // Exactly one job proves that a single publish tap sent a single request.
        assertEquals(1, onServer.size());
        assertEquals("Hello", onServer.get(0).getContentText());
        assertEquals("Hello", ((TextView) rows(list).getChildAt(0).findViewById(R.id.content_txt)).getText().toString());
        // 10 minus 10 leaves 0, so the add button is hidden again.
        assertTrue(pointsMessage(list).startsWith("You have 0 points."));
        assertFalse(shown(list, R.id.fab));
    }

    @Test
    public void newDeepTypeRefusesEmptyTextNoStyleAndTooFewPoints() throws IOException {
        // 10 points, so the first two refusals come from the screen's own checks, not from the
        // server.
        newUser(2);
        DeepTypeListActivity list = loaded(Driver.open(DeepTypeListActivity.class));
        NewDeepTypeActivity add = openNew(list);
        // A style is picked but no text is entered, so publishing stops at the text check.
        pickStyle(add, 0);
        Driver.click(add.findViewById(R.id.action_publish));
        assertTrue(Driver.texts(add).contains("Please enter some text for stylizing."));

        // A fresh screen is opened from the list, so this one has text but no style picked.
        add = openNew(list);
        ((EditText) add.findViewById(R.id.inputfield)).setText("No style");
        Driver.click(add.findViewById(R.id.action_publish));
        assertTrue(Driver.texts(add).contains("Please select a style."));

        // The points went on another DeepType meanwhile: the server refuses, the screen stays.
        assertTrue(Driver.deepType(userId, "Elsewhere").isSuccessful());
        // The text "No style" is still set, so with a style now picked only the server can refuse.
        pickStyle(add, 0);
        final NewDeepTypeActivity refused = add;
        Driver.click(add.findViewById(R.id.action_publish));
        Driver.waitFor("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return Driver.texts(refused).contains("Not enough points for a DeepType");
            }
        });
        assertFalse(add.isFinishing());
        // The one job is Elsewhere, so the refused DeepType was not stored.
        assertEquals(1, history().getDeepTypes().size());
    }

    @Test
    public void newDeepTypeFromDrawingIsOnServerAndPendingInList() throws IOException {
        // Two posts give exactly the 10 points this drawing uses.
        newUser(2);
        final DeepTypeListActivity list = loaded(Driver.open(DeepTypeListActivity.class));
        NewDeepTypeActivity add = openNew(list);
        View canvas = drawingTab(add);
        stroke(canvas, 100, 100, 400, 100);
        stroke(canvas, 100, 200, 400, 250);
        // Undo removes only the last stroke, the slanted one through (250,225).
        Driver.click(add.findViewById(R.id.undo_button));
        assertFalse(inkAt(canvas, 250, 225));
        Driver.click(add.findViewById(R.id.redo_button));
        assertTrue(inkAt(canvas, 250, 225));
        // The first stroke, through (250,100), is untouched by the undo and redo.
        assertTrue(inkAt(canvas, 250, 100));
        pickStyle(add, 2);
        Driver.screenshot(add, "deeptype-new-drawing");
        publishInto(list, add);

        ImageJob job = history().getDeepTypes().get(0);
        // A drawing is sent with empty content text and with an image path instead.
        assertEquals("", job.getContentText());
        assertNotNull(job.getContentImagePath());
        Driver.waitFor("the drawing in the pending row", new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) rows(list).getChildAt(0).findViewById(R.id.content_img)).getDrawable() != null;
            }
        });
        // 10 minus 10 leaves 0 points.
        assertTrue(pointsMessage(list).startsWith("You have 0 points."));
        Driver.screenshot(list, "deeptype-list-drawing-pending");
    }

    @Test
    public void drawingUndoRedoClearAndEmptyCanvasRules() throws IOException {
        newUser(2);
        NewDeepTypeActivity add = openNew(loaded(Driver.open(DeepTypeListActivity.class)));
        View canvas = drawingTab(add);
        // On an empty canvas, undo and redo only show a toast.
        Driver.click(add.findViewById(R.id.undo_button));
        assertEquals("Nothing to undo", ShadowToast.getTextOfLatestToast());
        Driver.click(add.findViewById(R.id.redo_button));
        assertEquals("Nothing to redo", ShadowToast.getTextOfLatestToast());
        pickStyle(add, 0);
        Driver.click(add.findViewById(R.id.action_publish));
        // Publishing an empty canvas is refused on the screen even with a style picked.
        assertTrue(Driver.texts(add).contains("No drawing provided"));

        stroke(canvas, 100, 100, 400, 100);
        Driver.click(add.findViewById(R.id.clear_button));
        assertFalse(inkAt(canvas, 250, 100));
        // A cleared canvas has nothing to send; undoing the clear brings the drawing back.
        Driver.click(add.findViewById(R.id.clear_button));
        // One undo is enough after two clears, so the second clear on an already empty canvas adds
        // no step. The next undo then removes the stroke itself.
        Driver.click(add.findViewById(R.id.undo_button));
        assertTrue(inkAt(canvas, 250, 100));
        Driver.click(add.findViewById(R.id.undo_button));
        assertFalse(inkAt(canvas, 250, 100));
        // A new stroke drops what could be redone.
        stroke(canvas, 100, 200, 400, 200);
        // Redo finds nothing, so the stroke undone above is gone for good.
        Driver.click(add.findViewById(R.id.redo_button));
        assertEquals("Nothing to redo", ShadowToast.getTextOfLatestToast());
        assertFalse(inkAt(canvas, 250, 100));
        assertTrue(inkAt(canvas, 250, 200));
    }

    @Test
    public void readyResultAndStyleOpenFullScreenAndADragPastHalfCloses() throws IOException {
        // Four posts leave 10 points after the ready DeepType, so openNew can still be used at the
        // end.
        DeepTypeListActivity list = listWithReadyDeepType(4);
        Driver.click(rows(list).getChildAt(0).findViewById(R.id.deeptype_img_frame));
        DeepTypeImageViewActivity viewer = (DeepTypeImageViewActivity) Driver.next();
        ImageView image = (ImageView) viewer.findViewById(R.id.deepStyledImage);
        // The result image is 512 wide, which tells it apart from the 256-wide style image opened
        // at the end.
        assertEquals(512, image.getDrawable().getIntrinsicWidth());
        Driver.screenshot(viewer, "deeptype-full-screen");

        View container = viewer.findViewById(R.id.deepType_image_viewer);
        // The height is read after the viewer has laid out. For example, with 800 the drags below
        // move 200 and 600 pixels, either side of the 400 middle.
        int height = container.getHeight();
        // A short drag springs back; a drag past half the height slides the image away.
        drag(container, height / 4);
        assertEquals(0f, container.getY(), 0f);
        assertFalse(viewer.isFinishing());
        drag(container, height * 3 / 4);
        // The slide-away takes time, so the clock is advanced before the finish is checked.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(viewer.isFinishing());

        // A style's double tap shows the style full-screen.
        NewDeepTypeActivity add = openNew(list);
        // No idle between the two taps, so they fall inside the double-tap time.
        Driver.click(style(add, 3));
        Driver.click(style(add, 3));
        viewer = (DeepTypeImageViewActivity) Driver.next();
        assertEquals(256, ((ImageView) viewer.findViewById(R.id.deepStyledImage)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void aRowReusedForAnImageDeepTypeShowsItsImageAndOpensOnlyOnceLoaded() throws IOException {
        // Eight posts give 40 points, enough for the four DeepTypes made here.
        newUser(8);
        okhttp3.MediaType plain = okhttp3.MediaType.parse("text/plain");
        // This DeepType is sent straight to the service with an image part and empty text. It is
        // made first, so with newest first it ends up as the last of four rows, at adapter
        // position 3.
        FontliApplication.getInstance().getDeepTypeService().newDeepTypeRequest(
                okhttp3.RequestBody.create(plain, userId), okhttp3.RequestBody.create(plain, "1"),
                okhttp3.RequestBody.create(plain, "candy"), okhttp3.RequestBody.create(plain, ""),
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpg"), PublishTest.jpeg(64, 64, "A"))).execute();
        Driver.deepType(userId, "One");
        Driver.deepType(userId, "Two");
        Driver.deepType(userId, "Three");
        history();
        DeepTypeListActivity list = loaded(Driver.open(DeepTypeListActivity.class));
        RecyclerView rows = rows(list);
        // No row is kept aside off screen, so the first row's views come back for the fourth, as
        // they do further down a longer list.
        rows.setItemViewCacheSize(0);
        rows.getLayoutManager().setItemPrefetchEnabled(false);
        final View first = rows.getChildAt(0);
        Driver.waitFor("the first result", new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) first.findViewById(R.id.deeptype_img)).getDrawable() != null;
            }
        });
        // The list scrolls 40 px at a time, at most 200 times, until the first row's view has been
        // reused for position 3.
        for (int i = 0; i < 200 && rows.getChildAdapterPosition(first) != 3; i++) {
            rows.scrollBy(0, 40);
        }
        assertEquals(3, rows.getChildAdapterPosition(first));
        // A tap before the image DeepType's result has loaded opens nothing.
        first.findViewById(R.id.deeptype_img_frame).performClick();
        Driver.idle();
        // getNextStartedActivity also takes the intent off the queue, so the check at the end sees
        // only the later tap's start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Driver.waitFor("the image DeepType", new Callable<Boolean>() {
            public Boolean call() {
                // The test waits for both the result and the style image, so the reused row has
                // finished binding to the image DeepType.
                return ((ImageView) first.findViewById(R.id.deeptype_img)).getDrawable() != null
                        && ((ImageView) first.findViewById(R.id.style_text)).getDrawable() != null;
            }
        });
        // It was made from an image: that shows, not the text of the row before.
        assertEquals(View.VISIBLE, first.findViewById(R.id.style_text).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.style_text_content).getVisibility());
        Driver.click(first.findViewById(R.id.deeptype_img_frame));
        assertEquals(DeepTypeImageViewActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Presses at (100,100), moves down in 20-pixel steps up to 100 plus by, then lifts there. With
     * by of 200, the moves run from 120 to 300.
     */
    private static void drag(View view, int by) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The event time equals y, so the moves always come later than the down.
        for (int y = 120; y <= 100 + by; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The up is timed well after the last move.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 100, 100 + by, 0));
        Driver.idle();
    }

    @Test
    public void shareToFontliPublishesThePostAndUpdatesPoints() throws IOException {
        // Two posts leave 0 points after the ready DeepType, so the later 5 comes only from the
        // shared post.
        DeepTypeListActivity list = listWithReadyDeepType(2);
        Driver.click(rows(list).getChildAt(0).findViewById(R.id.share_view));
        Driver.clickPopupItem("Share to Fontli");
        final PublishPhotoActivity publish = (PublishPhotoActivity) Driver.next();
        // A caption typed, then fonts looked at and none tagged: the caption stays.
        EditText caption = (EditText) publish.findViewById(R.id.caption_text);
        caption.setText("Candy letters");
        Driver.click(publish.findViewById(R.id.spot_font));
        Activity tagScreen = Driver.next();
        // Backing out of the tag screen tags no fonts, and the result is then handed back as
        // usual.
        tagScreen.onBackPressed();
        Driver.returnResult(tagScreen, publish);
        assertEquals("Candy letters", caption.getText().toString());
        Driver.click(publish.findViewById(R.id.action_publish));
        Driver.waitFor("the post", new Callable<Boolean>() {
            public Boolean call() {
                return publish.isFinishing();
            }
        });
        List<FeedModel> posts = Driver.service()
                .getCurrentProfileRecentInfo(token, "1").execute().body().getFeedPopularList();
        // The two earlier posts plus the shared one make 3, and the newest comes first.
        assertEquals(3, posts.size());
        assertEquals("Candy letters", posts.get(0).getCaption());
        Driver.returnResult(publish, list);
        // The shared post earns 5 points, up from 0.
        assertTrue(pointsMessage(list).startsWith("You have 5 points."));
    }

    @Test
    public void shareToOtherAppsSendsTheImageThroughTheFileProvider() throws IOException {
        DeepTypeListActivity list = listWithReadyDeepType(2);
        Driver.click(rows(list).getChildAt(0).findViewById(R.id.share_view));
        Driver.clickPopupItem("Share to other apps");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The send intent is wrapped in a chooser, so the user picks the app.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is offered through the app's FileProvider authority under the deeptypes path,
        // not as a file path.
        assertEquals("content://com.lorlalin.fontli.fileprovider/deeptypes/share.jpg", uri.toString());
        InputStream in = list.getContentResolver().openInputStream(uri);
        // Reading back through the content resolver and getting a width of 512 shows the full
        // result image is shared.
        assertEquals(512, BitmapFactory.decodeStream(in).getWidth());
        in.close();
    }

    @Test
    public void saveWritesTheJpegToPicturesOnceStorageIsThereAndAllowed() throws IOException {
        DeepTypeListActivity list = listWithReadyDeepType(2);
        View download = rows(list).getChildAt(0).findViewById(R.id.download_view);
        // With no storage mounted, the save stops before asking for permission.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Driver.click(download);
        assertTrue(Driver.texts(list).contains("No storage available"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Driver.click(download);
        ShadowActivity.PermissionsRequest request = shadowOf(list).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The recorded request is answered by hand: the permission is granted in the shadow
        // application, then the result goes to the activity with the recorded request code.
        list.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Driver.idle();
        assertTrue(Driver.texts(list).contains("DeepType saved to your gallery"));
        // Saved into its own folder under the public Pictures directory.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Fontli DeepTypes").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        byte[] jpeg = java.nio.file.Files.readAllBytes(saved[0].toPath());
        // Decoding the saved bytes to a width of 512 shows the full result image was written.
        assertEquals(512, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }
}
