/*
 * A CoordinatorLayout behavior for a FloatingActionMenu. It accepts vertical nested scrolls, hides
 * the menu with animation while content scrolls down, and shows it again while content scrolls up.
 * The (Context, AttributeSet) constructor is the one CoordinatorLayout uses when the behavior is
 * named in layout XML.
 */
package com.lorlalin.fontli.views.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;

/**
 * Drives a FloatingActionMenu from vertical nested scrolling of a RecyclerView.
 */
public class ScrollFABMenuBehavior extends CoordinatorLayout.Behavior<FloatingActionMenu> {
    public ScrollFABMenuBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionMenu child, View dependency) {
        // Any RecyclerView sibling counts as a dependency. No dependent-view callback is
        // overridden here.
        return dependency instanceof RecyclerView;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionMenu child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only an axes value equal to the vertical flag alone is accepted here. Any other value
        // gets the base behavior's answer.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionMenu child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // A downward scroll calls hideMenu(true) and an upward one calls showMenu(true). A scroll
        // with dyConsumed of 0 calls neither.
        if (dyConsumed > 0) {
            child.hideMenu(true);
        } else if (dyConsumed < 0) {
            child.showMenu(true);
        }
    }
}
