/*
 * Builds the signed-in screen. The toolbar becomes the action bar, a drawer toggle links the
 * drawer to it, and HomeFragment fills the container.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mobile.mybestpay.R;

/** The main screen after sign-in: toolbar, drawer and the HomeFragment dashboard. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState brings the toggle's icon in line with the drawer's current open or closed
        // state.
        toggle.syncState();

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores HomeFragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new HomeFragment()).commit();
        }
    }
}
