/*
 * Starts the app the way a launcher tap does and walks its first screens in order: the splash,
 * three welcome pages, then the logged-out screen after Skip. Each screen passes through show,
 * which saves a screenshot and prints the screen's texts, so the run's output reads as a tour of
 * the app's start.
 */
package com.lorlalin.fontli;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.lorlalin.fontli.screens.HolderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: opens the app from its launcher as a new user does on a phone, with the
 * replacement servers running, and shows each screen it reaches (its texts, and a PNG under
 * target/screens): the splash, the welcome pages, then the logged-out screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // The intent carries MAIN and LAUNCHER, so HolderActivity gets the same start intent a
        // home-screen tap would give it.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HolderActivity.class);
        Driver.open(HolderActivity.class, intent);
        Activity splash = show(Driver.next(), "1-splash");
        // Advances the main looper's clock by two seconds, so work the splash posts with a delay
        // of up to that long runs before the next screen is taken.
        shadowOf(splash.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Activity welcome = Driver.next();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager);
        // Pages 0 to 2 are visited, and the file names count them from 1 through page + 1.
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            // Idling lets the page change settle before the screenshot is taken.
            Driver.idle();
            show(welcome, "2-welcome-page-" + (page + 1));
        }
        Driver.click(welcome.findViewById(R.id.btn_skip));
        show(Driver.next(), "3-logged-out");
    }

    /**
     * Prints a header with the screen's class and the screenshot's path, then its texts, and
     * returns the activity so calls can be nested around Driver.next().
     */
    private static Activity show(Activity activity, String name) {
        System.out.println("=== Screen " + activity.getClass().getSimpleName() + " ("
                + Driver.screenshot(activity, name).getPath() + ")");
        System.out.println(Driver.texts(activity));
        return activity;
    }
}
