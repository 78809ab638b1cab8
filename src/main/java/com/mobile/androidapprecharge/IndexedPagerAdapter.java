/*
 * Builds each page of a fragment pager as a new ProductListFragment, which receives that page's
 * index string under the argument key "index".
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * Pager adapter that creates one product list fragment per index string
 */

public class IndexedPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    int count;

    //index string passed to the fragment of each page
    ArrayList<String> indexes;

    /**
     * count sets the number of pages separately from indexes, so indexes must hold at least count
     * entries or getItem throws for the higher positions.
     */
    public IndexedPagerAdapter(FragmentManager fm, int count, ArrayList<String> indexes) {
        super(fm);
        this.count = count;
        this.indexes = indexes;
    }

    @Override
    public int getCount() {
        return count;
    }

    /*Returns a new product list fragment for the given page*/
    @Override
    public Fragment getItem(int position) {
        System.out.println(position);
        String index = indexes.get(position);
        Fragment fragment = new ProductListFragment();
        System.out.println(index);
        Bundle args = new Bundle();

        args.putString("index", index);
        fragment.setArguments(args);
        return fragment;
    }
}
