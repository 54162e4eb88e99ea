/*
 * Runs the app's screens under Robolectric and drives them as a person would. The static block
 * runs first: it starts the replacement servers, installs a Picasso singleton and makes URL
 * content come back as raw streams, so every helper can assume the servers are up. Screens are
 * opened through open, which clears a support broadcast manager left over from an earlier test's
 * application and then runs the main looper. Later helpers click, type, wait and read text on
 * those screens, and idle the looper afterwards so the work they posted runs. Server setup goes
 * through the app's own Retrofit service (signUp, post, deepType), and Network can sit between the
 * app and the server to cut calls off or answer them with a bare error status.
 */
package com.lorlalin.fontli;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlalin.fontli.rest.response.FontliLoginResponse;
import com.lorlalin.fontli.util.UserSession;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.Servers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a person would, against stubs/' replacement servers.
 */
public final class Driver {

    static {
        // Runs once per load of this class, before any helper can be called; Network's constructor
        // and every screen opened here rely on it having run.
        Servers.start();
        // Robolectric does not create the manifest's PicassoProvider, which gives Picasso its context.
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        // On Android URL.getContent() gives the response's stream whatever its type; the host JVM
        // would turn an image into an AWT image source.
        try {
            // The factory can be set only once per JVM, and a second call throws an Error, which
            // the catch below absorbs.
            java.net.URLConnection.setContentHandlerFactory(new java.net.ContentHandlerFactory() {
                @Override
                public java.net.ContentHandler createContentHandler(String mimeType) {
                    // Every MIME type gets the same handler, so getContent never converts a
                    // response body into another kind of object.
                    return new java.net.ContentHandler() {
                        @Override
                        public Object getContent(java.net.URLConnection connection) throws java.io.IOException {
                            // The stream is handed back unread, and the caller reads and closes
                            // it.
                            return connection.getInputStream();
                        }
                    };
                }
            });
        } catch (Error e) {
            // set already, by an earlier test sandbox of this JVM
        }
    }

    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private Driver() {
    }

    /**
     * Counts the names made by this load of the class; the time part of newName keeps names apart
     * across loads and across runs against the same server. For example, a time ending in 01234
     * and a count of 7 give prefix + "012347".
     */
    private static int names;

    /**
     * A user name no other test has taken on the running replacement server.
     */
    public static String newName(String prefix) {
        // The time at a fixed width, so that no two times and counts run together into one name.
        return prefix + String.format(java.util.Locale.ROOT, "%05d", System.currentTimeMillis() % 100000) + (++names);
    }

    /**
     * Opens the screen with a plain explicit intent that carries no extras.
     */
    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Resets the broadcast state only when the application has changed, then builds the activity
     * through its whole start-up (setup). The idle afterwards lets the work posted during those
     * steps, such as the first server calls, start before the caller looks at the screen.
     */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        forgetEarlierTests();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The application the broadcast manager was last reset for. It is compared by identity, so the
     * reset happens once per test and not on every open.
     */
    private static android.app.Application application;

    /**
     * Robolectric gives each test a new application and resets the framework's statics, not the
     * support library's: its LocalBroadcastManager would keep the receivers of the screens an
     * earlier test left resumed and hand them this test's broadcasts (a dialog of such a screen
     * then shows on a window manager Robolectric has replaced, which its dismissal no longer
     * clears, and fails to show again).
     */
    private static void forgetEarlierTests() {
        // Resetting on every open within one test would drop the receivers of the screens that the
        // same test had already opened.
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            // Clears the singleton's static field directly; the next getInstance call then makes a
            // new manager bound to this test's application.
            org.robolectric.util.ReflectionHelpers.setStaticField(
                    android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
        }
    }

    /**
     * Opens the screen the app started last, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static Activity next() {
        // Idles first, so that a startActivity posted to the main looper has happened before the
        // record of started screens is read.
        idle();
        // getNextStartedActivity removes the intent from Robolectric's record, so each call moves
        // on to the next started screen. A call made when no new screen has started fails the
        // assertion.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            // The started screen is built from the very intent the app sent, so its extras reach
            // it. A class name that cannot be loaded becomes an assertion failure.
            return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Runs the tasks already due on the main looper. Tasks posted for later, and replies still
        // on network threads, are left waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper run until the condition holds, as the app's server calls come back on it.
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // A fifteen-second deadline in real time, because the replies come from network threads
        // and not from Robolectric's clock.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                // Moves the looper's clock on by 10 ms and runs what falls due, so delayed posts
                // run as well.
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                // The condition is checked on this thread after each idle. If it throws, the wait
                // ends at once with an assertion failure.
                if (condition.call()) {
                    return;
                }
                // The real sleep gives background threads time to hand their replies to the
                // looper. With the deadline, the condition is checked about every 20 ms until the
                // 15 s run out, and then fail reports what was being waited for.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting for " + what);
    }

    public static void click(View view) {
        // performClick calls the click listener even when the view is hidden or disabled; the idle
        // then lets whatever the click posted run.
        view.performClick();
        idle();
    }

    /**
     * Hands the result a finished screen set back to the screen that started it for a result, as
     * the system does when the finished one closes.
     */
    public static void returnResult(Activity finished, Activity caller) {
        // The result is read from the finished screen, so that screen must have set it and then
        // called finish.
        org.junit.Assert.assertTrue("the screen did not finish", finished.isFinishing());
        // Robolectric's shadow keeps the controller that built the caller in a private field; it
        // is read by reflection so the caller's lifecycle can be driven.
        org.robolectric.android.controller.ActivityController<?> controller =
                org.robolectric.util.ReflectionHelpers.getField(shadowOf(caller), "controller");
        // Pause, then result, then resume is the order the system uses: onActivityResult runs
        // while the caller is paused, and onResume follows it.
        controller.pause();
        // The finished screen's own starting intent tells the caller which of its requests is
        // being answered.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        controller.resume();
        idle();
    }

    /**
     * Taps the row with this title in the popup list (a popup menu) shown last.
     */
    public static void clickPopupItem(String title) {
        // Popups are separate windows and not views of the activity, so the search goes through
        // the window manager's root views.
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // Walks the roots from the last one added back to the first, so the newest popup wins when
        // older windows also hold lists.
        for (int i = names.length - 1; i >= 0; i--) {
            // Only the first ListView in each window is looked at.
            android.widget.ListView list = find(windows.getRootView(names[i]), android.widget.ListView.class);
            for (int row = 0; list != null && row < list.getAdapter().getCount(); row++) {
                // A row matches when the string form of its adapter item equals the title, so the
                // item's toString must give the title.
                if (title.equals(String.valueOf(list.getAdapter().getItem(row)))) {
                    // The click goes through the list's item listener by position and id, with no
                    // row view.
                    list.performItemClick(null, row, list.getAdapter().getItemId(row));
                    idle();
                    return;
                }
            }
        }
        // Reached only when no window has a row with this title.
        fail("no popup row " + title);
    }

    /**
     * The first view of this type in the tree under view (view itself included), or null.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first in child order, starting with the view itself. A match nested in an
        // earlier child therefore wins over a direct child that comes later.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // Also the result for a view that is neither of the type nor a ViewGroup.
        return null;
    }

    /**
     * The list's row whose view with this id shows this text, scrolled into view; null when none does.
     */
    public static View row(android.widget.ListView list, int textId, String text) {
        // Each position is selected in turn so the list lays it out. Only the rows attached at
        // that moment can be checked.
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                // A row with no view of this id is skipped; a view of this id that is not a
                // TextView throws.
                TextView shown = (TextView) list.getChildAt(c).findViewById(textId);
                if (shown != null && text.equals(shown.getText().toString())) {
                    // The returned view is one of the list's recycled rows, so it shows this text
                    // only until the list scrolls again.
                    return list.getChildAt(c);
                }
            }
        }
        return null;
    }

    /**
     * Taps the toolbar's menu item, as a person would; fails when the item is missing or does nothing.
     */
    public static void tapMenu(Activity activity, int itemId) {
        idle();
        // The menu belongs to the view R.id.toolbar; a screen without that view throws here.
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The failure message names the missing item by its resource entry name.
        assertNotNull("no " + activity.getResources().getResourceEntryName(itemId), menu.findItem(itemId));
        // performIdentifierAction returns true only when something handled the item, and a false
        // result is the "does nothing" failure.
        org.junit.Assert.assertTrue(menu.performIdentifierAction(itemId, 0));
        idle();
    }

    /**
     * Says yes to the confirmation dialog the app shows last.
     */
    public static void confirm() {
        // The cast requires the latest dialog to be a support AlertDialog; a null or a dialog of
        // another type throws before the assertion is reached.
        android.support.v7.app.AlertDialog dialog =
                (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.junit.Assert.assertTrue(dialog.isShowing());
        // Going through click means the looper is idled afterwards, so whatever the confirmation
        // started has begun.
        click(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Waits until the latest toast says this.
     */
    public static void waitForToast(final String text) {
        // The toast is read again on every turn, because the reply that shows it reaches the
        // looper during the wait.
        waitFor("the toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                // The whole text must match exactly. ShadowToast keeps the latest toast until it
                // is reset, so a test that expects the same text twice resets it in between.
                return text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * A finger tap at (x, y) of the view.
     */
    public static void tap(View view, float x, float y) {
        // Both events share one down time, as a single gesture does. The up is 50 ms later by
        // event time only, and there is no move between, so the pair reads as a tap at one point.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Lets whatever the tap posted, such as a click, run.
        idle();
    }

    /**
     * The screen's fragment of this type (the first one), failing when there is none.
     */
    public static <T extends android.support.v4.app.Fragment> T fragment(
            android.support.v4.app.FragmentActivity activity, Class<T> type) {
        // Fragments are scanned in the manager's order; a null entry fails isInstance and is
        // skipped.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Sets the text of the screen's field with this id, as typing does.
     */
    public static void type(Activity activity, int id, String text) {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The text the screen's view with this id shows.
     */
    public static String text(Activity activity, int id) {
        // Throws when the view is missing or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The texts a person sees on the screen, one per line.
     */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        // Starts at the decor view, so text anywhere in the window is included, not only text in
        // the content layout.
        collectTexts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree: its children are never reached,
        // whatever their own visibility.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over the hint. An empty field shows its hint in brackets, so a hint "Say
            // it" gives the line "[Say it]".
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append('[').append(hint).append("]\n");
            }
        }
        // Children are visited in child order, so the lines follow the view tree and not positions
        // on screen.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Saves a PNG of the screen under target/screens and returns it.
     */
    public static File screenshot(Activity activity, String name) {
        // Lets the views' animations (a radio button's check, a ripple) finish first.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The bitmap takes the decor view's laid-out size. A view that has not been laid out has
        // width 0, and createBitmap refuses a size of zero.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a later screenshot with the same name
        // replaces the earlier file.
        File file = new File("target/screens", name + ".png");
        // Creates the folder on first use; when it already exists, nothing changes.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            // Any failure to write the file fails the test.
            throw new AssertionError(e);
        }
        return file;
    }

    /**
     * The app's own Fontli service.
     */
    public static com.lorlalin.fontli.rest.FontliRestService service() {
        // Goes through the app's singleton, so setup calls use the same service object the screens
        // get from the app.
        return FontliApplication.getInstance().getFontliService();
    }

    /**
     * The id of the token's user, as the server's profile gives it.
     */
    public static String userId(String token) throws java.io.IOException {
        // A synchronous call on the test thread; it does not need the looper to run.
        return service().getProfileInfo(token).execute().body().getUserDetail().getId();
    }

    /**
     * The phone's way to the Fontli replacement, behind a switch a test turns: while it is down,
     * calls are cut off as on a lost connection; while error is an HTTP status, they are answered
     * with it and no body; otherwise they are passed on. Made, it stands in for the server
     * (fontli.url) until it is closed.
     */
    public static final class Network implements com.sun.net.httpserver.HttpHandler {
        /**
         * The server's URL as it was before this proxy took its place; close puts it back.
         */
        private final String server;
        /**
         * Listens on a loopback port; the app's calls arrive at it and are forwarded or refused.
         */
        private final com.sun.net.httpserver.HttpServer proxy;
        /**
         * Read on the proxy's handler thread and written by the test thread, hence volatile; a
         * change takes effect from the next call.
         */
        public volatile boolean up = true;
        /**
         * Zero means forward the call; any other value is sent back as the status.
         */
        public volatile int error;

        public Network() throws java.io.IOException {
            idle(); // Driver is loaded, so the replacement servers are running and fontli.url set
            // Read before the property is overwritten below, so handle can forward calls to the
            // real replacement server.
            server = System.getProperty("fontli.url");
            // Port 0 lets the system pick a free port on the loopback address, and a backlog of 0
            // takes the default.
            proxy = com.sun.net.httpserver.HttpServer.create(
                    new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
            proxy.createContext("/", this);
            proxy.start();
            // The new URL ends in /api/, so the app's paths arrive under that prefix and handle
            // can strip exactly that.
            System.setProperty("fontli.url", "http://127.0.0.1:" + proxy.getAddress().getPort() + "/api/");
        }

        /** Gives the app the server itself again. */
        public void close() {
            // Restores the URL first, then stops the proxy at once without waiting for calls still
            // in flight.
            System.setProperty("fontli.url", server);
            proxy.stop(0);
        }

        public void handle(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
            // While the network is down, the connection is closed with no response at all, which
            // the client sees as a broken connection.
            if (!up) {
                exchange.close();
                return;
            }
            if (error != 0) {
                // A length of -1 tells HttpServer there is no body, so error = 500 gives a bare
                // 500 status.
                exchange.sendResponseHeaders(error, -1);
                exchange.close();
                return;
            }
            // Whatever follows /api/, path and query alike, is added to the real URL: a request
            // for /api/a?b=1 goes to server + "a?b=1".
            java.net.HttpURLConnection call = (java.net.HttpURLConnection) new java.net.URL(server
                    + exchange.getRequestURI().toString().substring("/api/".length())).openConnection();
            call.setRequestMethod(exchange.getRequestMethod());
            // Only Content-Type is copied; no other request header is forwarded.
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null) {
                call.setRequestProperty("Content-Type", type);
            }
            byte[] body = read(exchange.getRequestBody());
            // Output is opened only when there is a body, so a request with no body goes out with
            // nothing written.
            if (body.length > 0) {
                call.setDoOutput(true);
                call.getOutputStream().write(body);
            }
            // Reading the answer sends the request, and the whole body is buffered before the
            // reply is sent.
            byte[] answer = read(call.getInputStream());
            exchange.getResponseHeaders().set("Content-Type", call.getContentType());
            // Passes back the real status and byte count, along with the server's content type.
            exchange.sendResponseHeaders(call.getResponseCode(), answer.length);
            java.io.OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        }

        private static byte[] read(java.io.InputStream in) throws java.io.IOException {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies until read returns -1 (or 0), holding the whole stream in memory.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Makes a new e-mail account on the Fontli replacement through the app's own service and
     * signs this install in as it, past the walkthrough. Returns the auth token.
     */
    public static String signUp(String userName) {
        try {
            // The address is built from the name, so each new name from newName makes a new
            // account.
            FontliLoginResponse response = service()
                    .signUpUserWithEmail(userName + "@example.com", userName, "android", "secret1").execute().body();
            assertNotNull(response);
            String token = response.getAuthToken();
            // When no token came back, the server's errors become the failure message.
            assertNotNull(response.getErrors(), token);
            // The session is stored before any screen opens, which is what makes later screens
            // start signed in.
            signIn(token, userName);
            return token;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Publishes a photo (a small two-colour JPEG, which the spam check passes) with this caption
     * as the token's user, through the app's own upload_data and publish_photo calls. Returns its id.
     */
    public static String post(String token, String caption) {
        // White with a red rectangle from (20, 40) to (100, 80), which is 80 by 40 pixels inside
        // the 120 by 120 square.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(android.graphics.Color.rgb(200, 40, 40));
        canvas.drawRect(20, 40, 100, 80, paint);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        // Compressed as JPEG at quality 90 and uploaded as image/jpg.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        com.lorlalin.fontli.rest.FontliRestService service = service();
        try {
            com.lorlalin.fontli.models.data.UploadDataModel upload = service.photoUpload(token, true,
                    okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpg"), jpeg.toByteArray()))
                    .execute().body();
            assertNotNull(upload);
            // From here on the upload's id is the photo's id: it is passed to publish and also
            // returned.
            String id = upload.getResponse().getId();
            String published = service.photoPublishNoFont(token, true, id, caption,
                    new java.util.ArrayList<String>(), 0.0, 0.0, false, "").execute().body().string();
            // The publish reply is checked as raw JSON text. Any other spam status fails the test,
            // with the whole reply as the message.
            if (!published.contains("\"spam_status\":0")) {
                fail(published);
            }
            return id;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Makes a DeepType of this text (style "candy") for the user through the app's DeepType service.
     */
    public static com.lorlalin.fontli.rest.response.DeepTypeSubmissionResponse deepType(String userId, String text)
            throws java.io.IOException {
        // Every part is sent as text/plain, and the image part is empty.
        okhttp3.MediaType plain = okhttp3.MediaType.parse("text/plain");
        // A synchronous call; Retrofit's body() is null when the response is not successful.
        return FontliApplication.getInstance().getDeepTypeService().newDeepTypeRequest(
                okhttp3.RequestBody.create(plain, userId), okhttp3.RequestBody.create(plain, "1"),
                okhttp3.RequestBody.create(plain, "candy"), okhttp3.RequestBody.create(plain, text),
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpg"), new byte[0])).execute().body();
    }

    public static void signIn(String token, String userName) {
        // The three writes are made for the current application, so only screens opened after this
        // call start signed in as this user.
        UserSession.INSTANCE.saveFirstTime(false, RuntimeEnvironment.getApplication());
        UserSession.INSTANCE.saveAuthToken(token, RuntimeEnvironment.getApplication());
        UserSession.INSTANCE.saveUserName(userName, RuntimeEnvironment.getApplication());
    }
}
