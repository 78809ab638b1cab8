/*
 * Supplies the fragments for a tabbed pager: tab 0 shows gallery images, tab 1 videos and tab 2
 * PDFs. The number of tabs comes from the caller.
 */
package com.mobile.androidapprecharge;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class TabPagerAdapter extends FragmentPagerAdapter {

    int tabCount;

    public TabPagerAdapter(Context c, FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }


    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public Fragment getItem(int position) {


        // Positions above 2 return null, so tabCount must not exceed 3. A new fragment is created
        // every time the pager asks for one.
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
