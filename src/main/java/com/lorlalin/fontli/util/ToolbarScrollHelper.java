/*
 * Gives a screen a toolbar that starts fully transparent over a ListView and turns opaque black as
 * the list scrolls. setupTransparentToolbar installs the background and back button and then calls
 * setupScrollFade. setupScrollFade ties the background's alpha to the list's first row. Both
 * methods share the same Drawable, whose alpha the scroll listener changes in place.
 */
package com.lorlalin.fontli.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lorlalin.fontli.R;
import com.lorlalin.fontli.fragments.UserFollowersFragment;

public class ToolbarScrollHelper {

    public static void setupTransparentToolbar(final Activity activity, Toolbar toolbar, ListView listView, final Fragment fragment) {

        Drawable bg = new ColorDrawable(Color.parseColor("#000000"));
        bg.setAlpha(0);
        toolbar.setBackgroundDrawable(bg);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button behaves like the system back key.
                activity.onBackPressed();
            }
        });

        // Passes the same bg instance the toolbar holds, so alpha changes made during scrolling
        // show on the toolbar.
        setupScrollFade(activity, listView, bg, fragment);

    }

    public static void setupScrollFade(Activity activity, final ListView listView, final Drawable bg, final Fragment fragment) {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This listener replaces any other scroll listener on the list, so scroll events
                // are forwarded to a UserFollowersFragment. Forwarding comes before the empty-list
                // check, so the fragment receives events even when the list has no rows.
                if(fragment != null && fragment instanceof UserFollowersFragment)
                    ((UserFollowersFragment)fragment).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                if (listView == null || listView.getChildAt(0) == null) {
                    return;
                }
                // Once the first row has left the screen, the toolbar stays fully opaque.
                if (firstVisibleItem != 0) {
                    bg.setAlpha(255);
                } else {
                    // With a first row 200 px tall and its top at -50 px, alpha is 50 / 200 * 255
                    // = 63.75, which is cast to 63.
                    try {
                        // Fade the toolbar in as the first row scrolls out of view
                        float alpha = -1f * listView.getChildAt(0).getTop() / listView.getChildAt(0).getHeight() * 255;
                        bg.setAlpha((int)alpha);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });



    }

}
