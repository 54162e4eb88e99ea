/*
 * Links a TabLayout and a ViewPager in both directions and, when the pager's adapter implements
 * TabIconProvider, fills the tabs with tinted icons instead of titles. bindTabLayout registers the
 * page listener, builds the tabs with setupTabs, then registers the tab listener. Adapters without
 * icons fall back to setupWithViewPager.
 */
package com.lorlalin.fontli.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

public class TabIcons {

    public static void bindTabLayout(TabLayout tabLayout, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        TabIcons.setupTabs(tabLayout, viewPager);

        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    public static void setupTabs(TabLayout tabLayout, ViewPager viewPager) {
        final PagerAdapter adapter = viewPager.getAdapter();

        if (!(adapter instanceof TabIconProvider)) {
            // setupWithViewPager builds text tabs from the page titles and skips the icon loop.
            tabLayout.setupWithViewPager(viewPager);
            return;
        }

        final ColorStateList tabColors = tabLayout.getTabTextColors();

        for (int i = 0; i < adapter.getCount(); i++) {
            Drawable tabDrawable = ((TabIconProvider) adapter).getTabDrawable(i);

            // A drawable from getTabDrawable wins; null falls back to the resource id, so position
            // 2 then loads getTabIconResource(2).
            if (tabDrawable == null) {
                final int tabIconResource = ((TabIconProvider) adapter).getTabIconResource(i);
                tabDrawable = ResourcesCompat.getDrawable(tabLayout.getResources(), tabIconResource, null);
            }


            // Wrapping lets the tab text color list tint the icon, so icons follow the same
            // selected and unselected colors as the text.
            Drawable wrappedTabDrawable = DrawableCompat.wrap(tabDrawable);
            DrawableCompat.setTintList(wrappedTabDrawable, tabColors);


            TabLayout.Tab tab = tabLayout.newTab();
            tab.setIcon(wrappedTabDrawable);
            // The page title becomes the accessibility description, since the tab shows no text.
            tab.setContentDescription(adapter.getPageTitle(i));
            tabLayout.addTab(tab);
        }

    }

    public static interface TabIconProvider {
        public int getTabIconResource(int position);
        public Drawable getTabDrawable(int position);
    }
}
