/*
 * Fetches the signed-in user's beneficiaries using the credentials stored in MyPrefs. The raw
 * response is stored under "data", and only then is BeneficiariesFragment added, since it reads
 * the list from there. A failed request leaves the screen empty and shows a toast.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.mybestpay.R;

import java.net.URLEncoder;

/**
 * Send Money: fetches the beneficiary list, keeps it in MyPrefs "data" and shows it
 * (BeneficiariesFragment reads it from there).
 */
public class SendMoney extends AppCompatActivity {
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_money);
        setTitle("Send Money");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // On recreation the fragment manager restores the fragment that was already added, so
        // fetching again would stack a second one on top.
        if (savedInstanceState == null) {
            loadBeneficiaries();
        }
    }

    private void loadBeneficiaries() {
        try {
            String url = ApiConfig.baseUrl + "getbeneficiaries.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            new HttpRequestTask(this, url, new SelectionListener() {
                @Override
                public void onSelected(String response) {
                    // commit writes synchronously, so the fragment added on the next line already
                    // finds the response in MyPrefs.
                    prefs.edit().putString("data", response).commit();
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new BeneficiariesFragment()).commit();
                }

                @Override
                public void onCleared() {
                    Toast.makeText(SendMoney.this, "Server Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception e) {
            // Failures while building or starting the request are only printed, so the screen
            // stays empty with no toast.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow arrives as android.R.id.home and simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
