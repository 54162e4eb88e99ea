/*
 * Places a logo and a tutorial highlight over a floating action button inside a parent
 * FrameLayout, using the button's current size and position. showTutorial adds a
 * TutorialScreenView whose cut-out surrounds the button. hideTutorial hides that same view, so it
 * must be called after showTutorial.
 */
package com.lorlalin.fontli.util;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.clans.fab.FloatingActionButton;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.views.TutorialScreenView;

public class TutorialOverlay {

    private FrameLayout parentLayout;
    private FloatingActionButton fab;
    private Context context;
    TutorialScreenView tutorialView;

    public TutorialOverlay(Context ctx, FloatingActionButton fabView, FrameLayout parent) {
        context = ctx;
        fab = fabView;
        parentLayout = parent;
    }

    /**
     * Reads the measured size and position, so this must run after the button has been laid out.
     * The logo is 10 px smaller than the button and offset by 5 px, which centres it over the
     * button.
     */
    public void showLogo() {

        int w = fab.getMeasuredWidth();
        int h = fab.getMeasuredHeight();
        float x = fab.getX();
        float y = fab.getY();

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_fontli);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w-10, h-10);
        parentLayout.addView(imageView, lp);

        imageView.setX(x + 5);
        imageView.setY(y + 5);


    }

    public void showTutorial() {

        // The highlighted hole extends 20 px beyond each edge of the button.
        int left = fab.getLeft() - 20;
        int top = fab.getTop() - 20;
        int right = fab.getRight() + 20;
        int bottom = fab.getBottom() + 20;
        float x = fab.getX();
        float y = fab.getY();
        float r = y + x;

        RectF hole = new RectF(left, top, right, bottom);
        tutorialView = new TutorialScreenView(context, null);
        parentLayout.addView(tutorialView);
        tutorialView.setHighlight(hole, (int)((r-40)/4));

    }

    /**
     * Hides the view rather than removing it, so each further showTutorial call adds another
     * overlay to the parent.
     */
    public void hideTutorial() {
        tutorialView.setVisibility(View.GONE);
    }

}
