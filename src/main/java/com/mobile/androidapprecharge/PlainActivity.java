/*
 * Base for the screens that show only a title and an up arrow. Each subclass passes a fixed title
 * through its no-argument constructor. onCreate puts title() on both the action bar and
 * tvPlainTitle, and a subclass may override title() to take it from the launching intent instead.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.mybestpay.R;

/** The plain screens the home menus open: the entry's title and the up arrow. */
public class PlainActivity extends AppCompatActivity {

    private final String title;

    PlainActivity(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(title());
        ((TextView) findViewById(R.id.tvPlainTitle)).setText(title());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /** The title of the entry that opened this screen. */
    String title() {
        return title;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closing the screen is the whole up action, and returning true marks the press as
        // handled.
        finish();
        return true;
    }
}
