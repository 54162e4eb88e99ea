package com.lorlalin.fontli.views.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * App bar behavior that makes a nested fling follow the direction of the most recent nested
 * pre-scroll.
 */
public final class FlingBehavior extends AppBarLayout.Behavior {

    private boolean scrollingDown;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout parent, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Align the fling direction with the last scroll direction
        if (velocityY > 0 && !scrollingDown || velocityY < 0 && scrollingDown) {
            // Flips the sign so a fling always matches the direction recorded in scrollingDown.
            velocityY *= -1;
        }
        boolean flingConsumed = consumed;
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // An upward fling over a RecyclerView reports consumed only when getChildAdapterPosition()
            // gives more than 3 for the first child. Otherwise it passes false, so the base behavior
            // flings the app bar itself.
            flingConsumed = childAdapterPosition > 3;
        }
        return super.onNestedFling(parent, child, target, velocityX, velocityY, flingConsumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // dy of 0 counts as not scrolling down.
        scrollingDown = dy > 0;
    }
}
