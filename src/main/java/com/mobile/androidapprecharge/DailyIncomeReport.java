package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.mybestpay.R;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Team Income Report: per level, the team's users and how many are active and inactive (LevelAdapter).
 */
public class DailyIncomeReport extends AppCompatActivity {
    SharedPreferences prefs;
    ListView listView;
    ArrayList<OfferPlan> levels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_list);
        setTitle("Team Income Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        listView = findViewById(R.id.lvHost);
        loadLevels();
    }

    private void loadLevels() {
        try {
            String url = ApiConfig.baseUrl + "getlevelreport.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            new HttpRequestTask(this, url, new SelectionListener() {
                @Override
                public void onSelected(String response) {
                    showLevels(response);
                }

                @Override
                public void onCleared() {
                    Toast.makeText(DailyIncomeReport.this, "Server Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLevels(String response) {
        levels = new ArrayList<>();
        try {
            XmlParser parser = new XmlParser();
            NodeList nodes = parser.parse(response).getElementsByTagName("Recharge");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                OfferPlan level = new OfferPlan();
                level.setDescription(parser.getValue(e, "Level"));
                level.setValidity(parser.getValue(e, "TotalUser"));
                level.setName(parser.getValue(e, "Active"));
                level.setSubtitle(parser.getValue(e, "Inactive"));
                levels.add(level);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (levels.isEmpty()) {
            Toast.makeText(this, "No record(s) found", Toast.LENGTH_LONG).show();
        }
        listView.setAdapter(new LevelAdapter(this, R.layout.level_row, levels));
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
