/*
 * Supplies one OfferFragment per pager page, mapping each page position to a plan index through
 * the indices list and passing that index as the fragment's index argument.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class PlanPagerAdapter extends FragmentStatePagerAdapter{
    int count;
    ArrayList<Integer> indices;

    public PlanPagerAdapter(FragmentManager fm, int size, ArrayList<Integer> indices) {
        super(fm);
        this.count = size;
        this.indices = indices;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        // count and indices are passed in separately, so count must not exceed indices.size();
        // with indices 0, 2, 5, page 1 shows plan 2.
        int index = indices.get(position);
        Fragment fragment = new OfferFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }
}
