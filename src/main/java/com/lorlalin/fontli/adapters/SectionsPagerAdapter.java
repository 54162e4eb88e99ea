/*
 * Supplies the three main tabs, Feed, Collection and Profile, along with their icons for TabIcons.
 * getItem builds each tab's fragment and keeps it in a SparseArray by position. updateFragments
 * passes a deleted post's user name and creation date to every kept tab that implements
 * FeedItemListener. The icon array is indexed by the same positions as the tabs.
 */
package com.lorlalin.fontli.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.lorlalin.fontli.R;
import com.lorlalin.fontli.callbacks.FeedItemListener;
import com.lorlalin.fontli.fragments.CollectionsListFragment;
import com.lorlalin.fontli.fragments.MyFeedFragment;
import com.lorlalin.fontli.fragments.UserProfileFragment;
import com.lorlalin.fontli.util.TabIcons;

public class SectionsPagerAdapter extends FragmentPagerAdapter implements TabIcons.TabIconProvider {

    /**
     * Package-private map from position to the fragment this adapter created; written only in
     * getItem.
     */
    SparseArray<Fragment> fragments = new SparseArray<>();

    private int[] tabIcons = {
            R.drawable.ic_tab_feed,
            R.drawable.ic_tab_collection,
            R.drawable.ic_tab_profile
    };

    private String[] tabTitles = {
          "Feed" , "Collection", "Profile"

    };
    private Activity activity;

    public SectionsPagerAdapter(Activity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = MyFeedFragment.newInstance();
                break;
            case 1:
                fragment = CollectionsListFragment.newInstance();
                break;
            case 2:
                fragment = UserProfileFragment.newInstance();
                Bundle args = new Bundle();
                args.putString("UserName", "");
                args.putString("UserId", "");

                fragment.setArguments(args);
                break;
            // Positions outside 0 to 2 return null and store nothing.
            default:
                return null;
        }
        fragments.put(position, fragment);
        return fragment;

    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getTabIconResource(int position) {
        // position must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
        return tabIcons[position];
    }

    @Override
    public Drawable getTabDrawable(int position) {
        // A Drawable's bounds start as an empty rectangle, so they are set to its intrinsic size
        // here and the icon can be drawn as returned.
        Drawable drawable = ContextCompat.getDrawable(activity, tabIcons[position]);
        drawable.setBounds(0,0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Each index in the loop is looked up; SparseArray.get returns null for positions never
     * created, and those are skipped along with tabs that are not FeedItemListeners.
     */
    public void updateFragments(String userName, String createdDate) {
        for (int index = 0; index < 4; index++) {
            Fragment fragment = fragments.get(index);
            if (fragment != null && fragment instanceof FeedItemListener) {
                ((FeedItemListener)fragment).onResult(userName, createdDate);
            }
        }
    }
}
