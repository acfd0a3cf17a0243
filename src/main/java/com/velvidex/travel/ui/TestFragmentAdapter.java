/*
 * Serves a pager an effectively endless run of fragments over a fixed banner list: the reported
 * count is Integer.MAX_VALUE and each page index is folded back onto the list by remainder.
 */
package com.velvidex.travel.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.velvidex.travel.data.HomeBannerListItem;

import java.util.ArrayList;

class TestFragmentAdapter extends FragmentStatePagerAdapter {
    ArrayList<HomeBannerListItem> bannerItems;

    public TestFragmentAdapter(FragmentManager fm, ArrayList<HomeBannerListItem> beans) {
        super(fm);
        bannerItems = beans;
    }

    @Override
    public Fragment getItem(int position) {

        // Wraps the index onto the list, so with 3 banners position 7 gives banner 1; an empty
        // list makes the remainder throw ArithmeticException.
        return TestFragment.newInstance(bannerItems.get(position % bannerItems.size()));
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Any position below Integer.MAX_VALUE comes out of this remainder unchanged.
        position = position % getCount();
        super.destroyItem(container, position, object);
    }
}
