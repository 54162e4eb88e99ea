/*
 * Moves the profile name TextView as the AppBarLayout it depends on scrolls, and fades the app
 * bar's profile layout. It uses the same expanded-to-collapsed factor as the image behaviour,
 * computed from the app bar's Y over its scroll range. The name slides from a horizontally centred
 * start to a spot right of the collapsed image, vertically centred in the action bar. Starting
 * values are recorded once by captureInitialValues; the constructor reads the offset attribute and
 * shared dimensions.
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
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalin.fontli.R;

public class ProfileNameBehavior extends CoordinatorLayout.Behavior<TextView> {

    private float collapsedY;
    private final float marginLeft;
    private float initialY;
    /**
     * Unlike the image behaviour, here the offset shifts the collapsed X target, not Y.
     */
    private float offsetY;
    private int centerX;
    private int actionBarSize;
    private final float imageHeight;

    public ProfileNameBehavior(Context context, AttributeSet attrs) {

        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileNameBehavior);
            this.offsetY = typedArray.getDimension(R.styleable.ProfileNameBehavior_behavior_offset, 0);
            typedArray.recycle();
        }

        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
            actionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());

        marginLeft = context.getResources().getDimension(R.dimen.user_profile_toolbar_margin_left);
        imageHeight = context.getResources().getDimension(R.dimen.user_profile_image_toolbar_height);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, TextView child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, TextView child, View dependency) {

        // Captured before anything else, so the child's own height is used for collapsedY on the
        // first change.
        captureInitialValues(parent, child, dependency);

        TabLayout tabLayout = (TabLayout) dependency.findViewById(R.id.tabLayout);
        Toolbar toolbar = (Toolbar) dependency.findViewById(R.id.toolbar);
        RelativeLayout profileLayout = (RelativeLayout) dependency.findViewById(R.id.profileLayout);

        if (tabLayout != null && tabLayout.getWidth() > 0) {

            int centeredX = centerX - child.getWidth() / 2;

            // Same range as the image: the app bar's travel until only the toolbar and tabs
            // remain.
            int scrollRange = dependency.getHeight() - tabLayout.getHeight() - toolbar.getHeight();
            float percentage = Math.abs(dependency.getY() / scrollRange);
            float expandedPercentageFactor = 1f - percentage;
            // The collapsed X is marginLeft + imageHeight + offsetY, just right of the square
            // collapsed image. Example: margin 16, image 40, offset 8 gives 64 at factor 0.
            float actualX = (centeredX - marginLeft - imageHeight - offsetY) * expandedPercentageFactor + marginLeft + imageHeight + offsetY;
            // No offset is applied on Y, so the collapsed name is centred in the action bar.
            float actualY = (initialY - collapsedY) * expandedPercentageFactor + collapsedY;

            child.setX(actualX);
            child.setY(actualY);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (expandedPercentageFactor <= 0) {
                    child.setZ(dependency.getZ() + 1);
                }
            }
            // The profile layout's alpha follows the factor: fully opaque when expanded and
            // transparent when collapsed. It assumes the app bar holds a view with this id.
            profileLayout.setAlpha(expandedPercentageFactor);
        }
        return true;
    }

    private void captureInitialValues(CoordinatorLayout parent, TextView child, View dependency) {

        if (centerX == 0)
            centerX = parent.getWidth() / 2;
        if (initialY == 0)
            initialY = child.getY();
        if (collapsedY == 0)
            collapsedY = (actionBarSize / 2) - child.getHeight() / 2;
    }
}
