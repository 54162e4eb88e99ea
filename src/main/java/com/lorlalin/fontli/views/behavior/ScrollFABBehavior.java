/*
 * Slides a floating action button down and out of view when nested content scrolls forward, and
 * back when it scrolls in reverse. Each direction runs a 100 ms accelerating animation. The
 * button's visibility is switched only when an animation ends. Those visibility states decide
 * which branch the next scroll event can trigger.
 */
package com.lorlalin.fontli.views.behavior;

import android.animation.Animator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.lorlalin.fontli.R;

public class ScrollFABBehavior extends FloatingActionButton.Behavior {
    /**
     * The button's size plus its margin, so the slide moves it down by its full footprint.
     */
    private final int translationOffset;

    public ScrollFABBehavior(Context context, AttributeSet attrs) {
        translationOffset = (int) (context.getResources().getDimension(R.dimen.home_screen_camera_button_w_h) +
                context.getResources().getDimension(R.dimen.home_screen_camera_button_margin));
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return dependency instanceof RecyclerView;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Vertical nested scrolls are always accepted; other axis values fall back to the base
        // class.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, final FloatingActionButton fab, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, fab, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // A positive dyConsumed means content scrolled forward. Hiding starts only while the
        // button is VISIBLE.
        if (dyConsumed > 0 && fab.getVisibility() == View.VISIBLE) {
            fab.animate().translationY(translationOffset).setInterpolator(new AccelerateInterpolator()).setDuration(100).setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // INVISIBLE keeps the button's layout space and marks it as hidden for the
                    // show branch below.
                    fab.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        } else if (dyConsumed < 0 && fab.getVisibility() != View.VISIBLE) {
            // Runs only while the button is not VISIBLE. It animates the translation back to 0,
            // the button's resting place.
            fab.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).setDuration(100).setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Setting VISIBLE at the end makes the hide branch eligible again.
                    fab.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }
}
