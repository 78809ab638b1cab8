/*
 * Builds the list screens. onCreate sets the subclass's title, reads the stored credentials and
 * starts loadRows, which fetches the subclass's page in the background. The answer comes back on
 * the main thread in showRows, which parses the <Recharge> elements and hands them to the
 * subclass's createAdapter. A subclass supplies only the title, the page name and the adapter.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.mybestpay.R;

import java.net.URLEncoder;

import org.w3c.dom.NodeList;

/**
 * The list screens of the home menu: a titled ListView filled from one list page of the backend
 * ({@code <page>?UserName=&Password=} answering {@code <Recharge>} rows), each screen with its own adapter.
 */
abstract class HostListActivity extends AppCompatActivity {
    SharedPreferences prefs;
    ListView listView;

    abstract String getTitleText();

    abstract String getListPage();

    /** The adapter over the rows' items. */
    abstract ListAdapter createAdapter(XmlParser parser, NodeList rows);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_list);
        setTitle(getTitleText());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        listView = findViewById(R.id.lvHost);
        loadRows();
    }

    private void loadRows() {
        try {
            // The credentials come from the preferences that Login.storeLogin writes. If a key is
            // missing, null reaches URLEncoder.encode, which throws, and the catch below drops the
            // request with no message to the user.
            String url = ApiConfig.baseUrl + getListPage() + "?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            new HttpRequestTask(this, url, new SelectionListener() {
                @Override
                public void onSelected(String response) {
                    showRows(response);
                }

                @Override
                public void onCleared() {
                    Toast.makeText(HostListActivity.this, "Server Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRows(String response) {
        try {
            XmlParser parser = new XmlParser();
            NodeList rows = parser.parse(response).getElementsByTagName("Recharge");
            // An adapter is still set below for an empty result, so the screen shows an empty list
            // together with this toast.
            if (rows.getLength() == 0) {
                Toast.makeText(this, "No record(s) found", Toast.LENGTH_LONG).show();
            }
            listView.setAdapter(createAdapter(parser, rows));
        } catch (Exception e) {
            e.printStackTrace();
        }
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
