/*
 * Fetches the mall's whole category tree, keeps only the sub-categories of the category whose Id
 * arrived as the "opcode" extra, and shows them as scrollable tabs. onCreate reads the extras and
 * views and then starts loadSubcategories. Its callback hands the JSON to showSubcategories, which
 * builds the pager and tabs and opens the requested tab. Nothing is shown until that response
 * arrives; an empty or unparsable response ends in a toast and no pager.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.mybestpay.R;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Category page of the mall: one tab per sub-category of the category "opcode", each a ProductListFragment,
 * opened on the tab "index".
 */
public class ActivityDmCategory extends AppCompatActivity {
    SharedPreferences prefs;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Id of the category whose sub-categories are shown; compared as a string with each category's
     * "Id".
     */
    String categoryId = "";
    /**
     * Tab to open first, as a decimal string; replaced in onCreate by the "index" extra.
     */
    String index = "0";

    /**
     * One request to gedmsubcat.aspx with the stored credentials; the listener routes success to
     * showSubcategories and failure to a short toast.
     */
    private void loadSubcategories() {
        try {
            String urlString = ApiConfig.baseUrl;
            // URLEncoder.encode throws on a missing stored username or password; the catch below
            // then logs it and no request is sent.
            urlString += "gedmsubcat.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");

            HttpRequestTask task = new HttpRequestTask(this, urlString, new SelectionListener() {
                @Override
                public void onSelected(String output) {
                    showSubcategories(output);
                }

                @Override
                public void onCleared() {
                    Toast.makeText(ActivityDmCategory.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            });
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every category and collects the Name and Id of each sub-category of the ones whose Id
     * equals categoryId, keeping both lists in step.
     */
    private void showSubcategories(String output) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        try {
            JSONArray categories = new JSONObject(output).getJSONArray("Data");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                // Every matching category contributes, so duplicate Ids would append their
                // sub-categories one after another.
                if (category.getString("Id").equals(categoryId)) {
                    JSONArray subcats = category.getJSONArray("Subcategory");
                    for (int j = 0; j < subcats.length(); j++) {
                        names.add(subcats.getJSONObject(j).getString("Name"));
                        ids.add(subcats.getJSONObject(j).getString("Id"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no sub-categories the pager gets no adapter, so the screen stays empty apart from
        // the toast.
        if (ids.isEmpty()) {
            Toast.makeText(this, "No record(s) found", Toast.LENGTH_LONG).show();
            return;
        }
        // The adapter gets the page count and the sub-category ids in the same order as names, so
        // tab i and page i describe the same sub-category.
        viewPager.setAdapter(new IndexedPagerAdapter(getSupportFragmentManager(), ids.size(), ids));
        tabLayout.setupWithViewPager(viewPager);
        // Titles are set after setupWithViewPager because that call rebuilds the tabs from the
        // adapter.
        for (int i = 0; i < names.size(); i++) {
            tabLayout.getTabAt(i).setText(names.get(i));
        }
        int tab = Integer.parseInt(index);
        // An index past the last tab, e.g. "5" with three tabs, is ignored and the first tab stays
        // selected.
        if (tab < ids.size()) {
            viewPager.setCurrentItem(tab);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_category);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        categoryId = intent.getStringExtra("opcode");
        index = intent.getStringExtra("index");

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        loadSubcategories();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the bar has no menu entries besides Up.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
