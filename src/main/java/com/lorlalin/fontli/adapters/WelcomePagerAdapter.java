/*
 * Supplies the three welcome pages to a ViewPager. Each page is a WelcomeFragment built from that
 * page's title, description, image and color resources. FragmentPagerAdapter keeps created
 * fragments in the FragmentManager, so getItem runs only when a page's fragment does not exist
 * yet.
 */
package com.lorlalin.fontli.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorlalin.fontli.R;
import com.lorlalin.fontli.fragments.WelcomeFragment;

public class WelcomePagerAdapter extends FragmentPagerAdapter {

    public WelcomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions 0 to 2 pick the matching resource set; any other position returns null, and
        // getCount keeps the pager from asking for one.
        switch (position) {
            case 0:
                fragment = WelcomeFragment.newInstance(R.string.desc_title_page_1, R.string.desc_page_1,
                        R.drawable.image_page_1, R.color.color_page_1);
                break;
            case 1:
                fragment = WelcomeFragment.newInstance(R.string.desc_title_page_2, R.string.desc_page_2,
                        R.drawable.image_page_2, R.color.color_page_2);
                break;
            case 2:
                fragment = WelcomeFragment.newInstance(R.string.desc_title_page_3, R.string.desc_page_3,
                        R.drawable.image_page_3, R.color.color_page_3);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the number of cases in getItem; a larger count would give the pager a null
        // fragment.
        return 3;
    }
}
