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
    }

    private Driver() {
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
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

    public static void signIn(String token, String userName) {
        UserSession.INSTANCE.saveFirstTime(false, RuntimeEnvironment.getApplication());
        UserSession.INSTANCE.saveAuthToken(token, RuntimeEnvironment.getApplication());
        UserSession.INSTANCE.saveUserName(userName, RuntimeEnvironment.getApplication());
    }
}
