/*
 * Checks the start path: HolderActivity, launched as the system would, finishes at once and starts
 * the splash on a first launch, home for a signed-in user and the logged-out screen once the
 * walkthrough is seen. The splash moves on after its timer, a touch or back, and the welcome pager
 * keeps its radio buttons and skip button in step. The UserSession first-time flag and the sign-in
 * from Driver.signUp are shared state, so the order of steps inside each test matters.
 */
package com.lorlalin.fontli;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.RadioButton;

import com.lorlalin.fontli.screens.HolderActivity;
import com.lorlalin.fontli.screens.HomeActivity;
import com.lorlalin.fontli.screens.LandingActivity;
import com.lorlalin.fontli.screens.SplashActivity;
import com.lorlalin.fontli.screens.WelcomeActivity;
import com.lorlalin.fontli.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start path: the launcher's routing, the splash and the welcome walkthrough.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Asserts that the holder finishes at once and returns the activity it started.
     */
    private static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HolderActivity.class);
        Activity holder = Driver.open(HolderActivity.class, intent);
        assertTrue(holder.isFinishing());
        return Driver.next();
    }

    @Test
    public void launcherRoutesFirstLaunchToSplashThenWalkthroughThenLoggedOutScreen() {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);

        // Nothing moves before 2 s; then the welcome pages show.
        shadowOf(splash.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        shadowOf(splash.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        WelcomeActivity welcome = (WelcomeActivity) Driver.next();

        // Skip clears the first-time flag and opens the logged-out screen, so the next launch
        // skips the splash.
        Driver.click(welcome.findViewById(R.id.btn_skip));
        assertFalse(UserSession.INSTANCE.isFirstTime(welcome));
        assertTrue(Driver.next() instanceof LandingActivity);
        // The walkthrough is seen: the next launch goes straight to the logged-out screen.
        assertTrue(launch() instanceof LandingActivity);
    }

    @Test
    public void launcherRoutesSignedInUserHome() {
        Driver.signUp(Driver.newName("starthome"));
        assertTrue(launch() instanceof HomeActivity);
    }

    @Test
    public void splashMovesOnAtOnceOnTouchOrBack() {
        SplashActivity splash = Driver.open(SplashActivity.class);
        // A touch-down moves on without waiting for the timer.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(Driver.next() instanceof WelcomeActivity);

        splash = Driver.open(SplashActivity.class);
        splash.onBackPressed();
        assertTrue(Driver.next() instanceof WelcomeActivity);
        // The timer does not start the walkthrough a second time.
        shadowOf(splash.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void walkthroughKeepsRadioButtonsInStepAndRestylesSkipOnLastPage() {
        WelcomeActivity welcome = Driver.open(WelcomeActivity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager);
        Button skip = (Button) welcome.findViewById(R.id.btn_skip);
        CharSequence skipText = skip.getText();

        // Tapping rb2 turns the pager to index 1; paging to 2 checks rb3, unchecks rb2 and
        // relabels skip.
        Driver.click(welcome.findViewById(R.id.rb2));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        Driver.idle();
        assertTrue(((RadioButton) welcome.findViewById(R.id.rb3)).isChecked());
        assertFalse(((RadioButton) welcome.findViewById(R.id.rb2)).isChecked());
        assertEquals(welcome.getString(R.string.go_to_app), skip.getText().toString());
        assertFalse(skipText.toString().equals(skip.getText().toString()));
        Driver.screenshot(welcome, "welcome-last-page");

        // A signed-in user leaves the walkthrough for home.
        Driver.signUp(Driver.newName("walk"));
        Driver.click(skip);
        assertTrue(Driver.next() instanceof HomeActivity);
    }
}
