package com.mobile.androidapprecharge;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i_2;

class TabPagerAdapter extends androidx.fragment.app.m {

    int tabCount;

    public TabPagerAdapter(Context c, i_2 fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }


    @Override
    public int e() {
        return tabCount;
    }

    @Override
    public Fragment v(int position) {


        switch (position) {
            case 0:
                GalleryImageFragment tab1 = new GalleryImageFragment();
                return tab1;

            case 1:
                GalleryVideoFragment tab2 = new GalleryVideoFragment();
                return tab2;

            case 2:
                GalleryPdfFragment tab3 = new GalleryPdfFragment();
                return tab3;

        }
        return null;
    }


}
