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
        Servers.start();
        // Robolectric does not create the manifest's PicassoProvider, which gives Picasso its context.
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        // On Android URL.getContent() gives the response's stream whatever its type; the host JVM
        // would turn an image into an AWT image source.
        try {
            java.net.URLConnection.setContentHandlerFactory(new java.net.ContentHandlerFactory() {
                @Override
                public java.net.ContentHandler createContentHandler(String mimeType) {
                    return new java.net.ContentHandler() {
                        @Override
                        public Object getContent(java.net.URLConnection connection) throws java.io.IOException {
                            return connection.getInputStream();
                        }
                    };
                }
            });
        } catch (Error e) {
            // set already, by an earlier test sandbox of this JVM
        }
    }

    private Driver() {
    }

    private static int names;

    /**
     * A user name no other test has taken on the running replacement server.
     */
    public static String newName(String prefix) {
        // The time at a fixed width, so that no two times and counts run together into one name.
        return prefix + String.format(java.util.Locale.ROOT, "%05d", System.currentTimeMillis() % 100000) + (++names);
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        forgetEarlierTests();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static android.app.Application application;

    /**
     * Robolectric gives each test a new application and resets the framework's statics, not the
     * support library's: its LocalBroadcastManager would keep the receivers of the screens an
     * earlier test left resumed and hand them this test's broadcasts (a dialog of such a screen
     * then shows on a window manager Robolectric has replaced, which its dismissal no longer
     * clears, and fails to show again).
     */
    private static void forgetEarlierTests() {
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            org.robolectric.util.ReflectionHelpers.setStaticField(
                    android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
        }
    }

    /**
     * Opens the screen the app started last, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static Activity next() {
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper run until the condition holds, as the app's server calls come back on it.
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting for " + what);
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Hands the result a finished screen set back to the screen that started it for a result, as
     * the system does when the finished one closes.
     */
    public static void returnResult(Activity finished, Activity caller) {
        org.junit.Assert.assertTrue("the screen did not finish", finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /**
     * Taps the row with this title in the popup list (a popup menu) shown last.
     */
    public static void clickPopupItem(String title) {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            android.widget.ListView list = findList(windows.getRootView(names[i]));
            for (int row = 0; list != null && row < list.getAdapter().getCount(); row++) {
                if (title.equals(String.valueOf(list.getAdapter().getItem(row)))) {
                    list.performItemClick(null, row, list.getAdapter().getItemId(row));
                    idle();
                    return;
                }
            }
        }
        fail("no popup row " + title);
    }

    private static android.widget.ListView findList(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * The texts a person sees on the screen, one per line.
     */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append('[').append(hint).append("]\n");
            }
        }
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
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /**
     * Makes a new e-mail account on the Fontli replacement through the app's own service and
     * signs this install in as it, past the walkthrough. Returns the auth token.
     */
    public static String signUp(String userName) {
        try {
            FontliLoginResponse response = FontliApplication.getInstance().getFontliService()
                    .signUpUserWithEmail(userName + "@example.com", userName, "android", "secret1").execute().body();
            assertNotNull(response);
            String token = response.getAuthToken();
            assertNotNull(response.getErrors(), token);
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
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(android.graphics.Color.rgb(200, 40, 40));
        canvas.drawRect(20, 40, 100, 80, paint);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        com.lorlalin.fontli.rest.FontliRestService service = FontliApplication.getInstance().getFontliService();
        try {
            com.lorlalin.fontli.models.data.UploadDataModel upload = service.photoUpload(token, true,
                    okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpg"), jpeg.toByteArray()))
                    .execute().body();
            assertNotNull(upload);
            String id = upload.getResponse().getId();
            String published = service.photoPublishNoFont(token, true, id, caption,
                    new java.util.ArrayList<String>(), 0.0, 0.0, false, "").execute().body().string();
            if (!published.contains("\"spam_status\":0")) {
                fail(published);
            }
            return id;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void signIn(String token, String userName) {
        UserSession.INSTANCE.saveFirstTime(false, RuntimeEnvironment.getApplication());
        UserSession.INSTANCE.saveAuthToken(token, RuntimeEnvironment.getApplication());
        UserSession.INSTANCE.saveUserName(userName, RuntimeEnvironment.getApplication());
    }
}
