/*
 * Supplies the two tabs of a profile screen, RECENT and POPULAR, each built for the same query
 * string. getItem creates the fragment for a position and records it in a SparseArray.
 * updateFragments later walks that array to pass a deleted post's details to the tabs that listen
 * for them.
 */
package com.lorlalin.fontli.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.lorlalin.fontli.callbacks.FeedItemListener;
import com.lorlalin.fontli.fragments.UserPopularFragment;
import com.lorlalin.fontli.fragments.UserRecentsFragment;

public class ProfilePagerAdapter extends FragmentPagerAdapter {
    private Activity activity;
    private String[] titles = {"RECENT", "POPULAR"};
    /**
     * Filled only by getItem, so it holds just the tabs created through this adapter; positions
     * not yet created read as null.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private String query;

    public ProfilePagerAdapter(Activity activity, FragmentManager fm, String query) {
        super(fm);
        this.activity = activity;
        this.query = query;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // Both tabs receive the query given to the constructor.
                fragment = UserRecentsFragment.newInstance(query);
                break;
            case 1:
                fragment = UserPopularFragment.newInstance(query);
                break;
        }
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be 0 or 1, matching getCount.
        return titles[position];
    }

    /**
     * Passes a deleted post's user name and creation date to the tabs that implement
     * FeedItemListener. Tabs not built yet are skipped.
     */
    public void updateFragments(String userName, String createdDate) {
        for (int index = 0; index < 2; index++) {
            Fragment fragment = fragments.get(index);
            if (fragment != null && fragment instanceof FeedItemListener) {
                ((FeedItemListener)fragment).onResult(userName, createdDate);
            }
        }
    }

}
