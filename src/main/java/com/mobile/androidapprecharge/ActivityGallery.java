/*
 * Builds a three-tab gallery for images, videos and PDFs; the tabs are created by hand and the
 * pages come from TabPagerAdapter. Two listeners keep the tab strip and the pager in step, and the
 * Up button closes the screen.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.mybestpay.R;

/**
 * Gallery: images, videos and PDFs in three tabs (TabPagerAdapter).
 */
public class ActivityGallery extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setTitle("Gallery");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        tabLayout.addTab(tabLayout.newTab().setText("Images"));
        tabLayout.addTab(tabLayout.newTab().setText("Videos"));
        tabLayout.addTab(tabLayout.newTab().setText("PDF"));
        // The adapter gets the tab count, 3 here, so there is one page per tab added above; a new
        // tab needs the adapter to serve one more page.
        viewPager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount()));
        // This listener moves the tab indicator when the user swipes pages; the next one moves the
        // pager when a tab is tapped. Without both, the two would drift apart.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
