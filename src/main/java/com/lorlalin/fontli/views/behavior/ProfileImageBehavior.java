/*
 * Moves and resizes a profile ImageView as the AppBarLayout it depends on scrolls. On each app bar
 * change, onDependentViewChanged first records starting values once. It then turns the app bar's Y
 * over its scroll range into a factor that runs from 1 when expanded to 0 when collapsed. That
 * factor blends the image's X, Y and size between its starting spot, centred in the parent, and a
 * small image at the left margin inside the action bar height. The constructor reads the offset
 * attribute, the action bar size and two dimensions that this blending uses.
 */
package com.lorlalin.fontli.views.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.lorlalin.fontli.R;

public class ProfileImageBehavior extends CoordinatorLayout.Behavior<ImageView> {

    /**
     * These four values are filled lazily by captureInitialValues; 0 means "not captured yet", so
     * a real value of 0 is read again on every change.
     */
    private int expandedHeight;
    private float collapsedY;
    private final float marginLeft;
    private float initialY;
    private float offsetY;
    private int centerX;
    private int actionBarSize;
    private final float imageHeight;

    private static final String TAG = "ProfileImageBehavior";

    public ProfileImageBehavior(Context context, AttributeSet attrs) {

        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileImageBehavior);
            // offsetY stays 0 when the attribute is absent or attrs is null; it shifts only the
            // collapsed Y target.
            this.offsetY = typedArray.getDimension(R.styleable.ProfileImageBehavior_behavior_offset, 0);
            typedArray.recycle();
        }

        TypedValue typedValue = new TypedValue();
        // If the theme does not resolve actionBarSize, it stays 0 and the collapsed Y becomes
        // -imageHeight / 2.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
            actionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());

        marginLeft = context.getResources().getDimension(R.dimen.user_profile_toolbar_margin_left);
        imageHeight = context.getResources().getDimension(R.dimen.user_profile_image_toolbar_height);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ImageView child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ImageView child, View dependency) {

        TabLayout tabLayout = (TabLayout) dependency.findViewById(R.id.tabLayout);
        Toolbar toolbar = (Toolbar) dependency.findViewById(R.id.toolbar);

        captureInitialValues(parent, child, dependency);

        final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();

        if (tabLayout != null && tabLayout.getWidth() > 0) {

            // This left edge puts the image's centre on the parent's horizontal centre.
            int centeredX = centerX - child.getWidth() / 2;

            getStatusBarHeight(parent);

            // Example: app bar 600 px, tabs 100, toolbar 150 gives a range of 350; at getY() -175
            // the percentage is 0.5 and the factor is 0.5, so X sits halfway between centeredX and
            // marginLeft.
            int scrollRange = dependency.getHeight() - tabLayout.getHeight() - toolbar.getHeight();
            float percentage = Math.abs(dependency.getY() / scrollRange);
            float expandedPercentageFactor = 1f - percentage;
            float actualX = (centeredX - marginLeft) * expandedPercentageFactor + marginLeft;
            // At factor 1 this gives initialY; at factor 0 it gives collapsedY + offsetY.
            float actualY = (initialY - collapsedY - offsetY) * expandedPercentageFactor + collapsedY + offsetY;
            float recalculatedHeight = expandedHeight * expandedPercentageFactor;

            Log.e(TAG, "expandedPercentageFactor " + expandedPercentageFactor + " recalculatedHeight "
                    + recalculatedHeight + " dependency.getY()=" + dependency.getY());

            child.setX(actualX);
            child.setY(actualY);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Once fully collapsed, the image is lifted one Z unit above the app bar so it
                // draws over it.
                if (expandedPercentageFactor <= 0) {
                    child.setZ(dependency.getZ() + 1);
                }
            }

            // The size shrinks with the factor but never below imageHeight: with expandedHeight
            // 300, imageHeight 120 and factor 0.3, 90 is raised to 120. Width and height are kept
            // equal.
            if (recalculatedHeight >= imageHeight) {
                layoutParams.height = layoutParams.width = (int) recalculatedHeight;
                child.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = layoutParams.width = (int) imageHeight;
                child.setLayoutParams(layoutParams);
            }
            Log.e(TAG, "percent " + expandedPercentageFactor);
        }
        // Returns true even when the tab layout is missing or not yet measured.
        return true;
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout parent, ImageView child, View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(parent, child, target, velocityX, velocityY, consumed);
    }

    /**
     * Looks up the platform's status bar dimension by name and returns 0 if no such resource id
     * exists.
     */
    public int getStatusBarHeight(View view) {
        int result = 0;
        int resourceId = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = view.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Runs on every change, but each value is kept from the first call that sees it as non-zero.
     */
    private void captureInitialValues(CoordinatorLayout parent, ImageView child, View dependency) {
        if (expandedHeight == 0)
            expandedHeight = child.getHeight();
        if (centerX == 0)
            centerX = parent.getWidth() / 2;
        if (initialY == 0)
            initialY = child.getY();
        // Centres an image of imageHeight inside the action bar: with 56 px and 40 px this gives
        // 28 - 20 = 8. The halving of actionBarSize is integer division.
        if (collapsedY == 0)
            collapsedY = (actionBarSize / 2) - imageHeight / 2;
    }
}
