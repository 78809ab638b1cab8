/*
 * Shows the user's reward scratch cards in a two-column grid, with a line for the total reward.
 * onCreate sets up the views and calls loadCards, which asks getrewardcards.aspx. The reply goes
 * to showCards, which parses the XML with XmlParser and fills the total and a new
 * RewardCardAdapter. A server failure gives only a toast and leaves the grid empty.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.mybestpay.R;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Rewards: the user's scratch cards (RewardCardAdapter) and the total reward.
 */
public class ActivityRedeem extends AppCompatActivity {
    SharedPreferences prefs;
    RecyclerView recyclerView;
    TextView totalText;
    /**
     * Rebuilt from scratch on every reply, so cards from an earlier load never mix in.
     */
    ArrayList<AffiliateItem> cards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);
        setTitle("Rewards");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        totalText = findViewById(R.id.tvTotalReward);
        recyclerView = findViewById(R.id.rvRewards);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        loadCards();
    }

    /**
     * Prefixes the value as received, e.g. "150" shows "Total Reward : 150"; no number formatting
     * is done.
     */
    public void updateTotal(String total) {
        totalText.setText("Total Reward : " + total);
    }

    private void loadCards() {
        try {
            // Encoding a missing stored username or password throws; the catch logs it and no
            // request is made.
            String url = ApiConfig.baseUrl + "getrewardcards.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            new HttpRequestTask(this, url, new SelectionListener() {
                @Override
                public void onSelected(String response) {
                    showCards(response);
                }

                @Override
                public void onCleared() {
                    Toast.makeText(ActivityRedeem.this, "Server Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCards(String response) {
        cards = new ArrayList<>();
        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parse(response);
            // Only the first TotalReward element counts; without one, the total text keeps its
            // layout value.
            NodeList totals = doc.getElementsByTagName("TotalReward");
            if (totals.getLength() > 0) {
                updateTotal(totals.item(0).getTextContent());
            }
            // Each Recharge element becomes one card, copied field by field as strings, Scratched
            // included, with no checks.
            NodeList nodes = doc.getElementsByTagName("Recharge");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                AffiliateItem card = new AffiliateItem();
                card.setId(parser.getValue(e, "Id"));
                card.setAmount(parser.getValue(e, "Amount"));
                card.setType(parser.getValue(e, "Type"));
                card.setCategory(parser.getValue(e, "Category"));
                card.setExpiry(parser.getValue(e, "Expiry"));
                card.setScratched(parser.getValue(e, "Scratched"));
                cards.add(card);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is set even for an empty list, so any earlier grid is replaced by an empty
        // one.
        if (cards.isEmpty()) {
            Toast.makeText(this, "No record(s) found", Toast.LENGTH_LONG).show();
        }
        recyclerView.setAdapter(new RewardCardAdapter(this, cards, null, this));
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
