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
 * Retailer List: the user's retailers with their balances (CreditBalanceAdapter).
 * DistributorList is the same screen over the distributors.
 */
public class RetailerList extends AppCompatActivity {
    SharedPreferences prefs;
    ListView listView;
    ArrayList<CheckoutProduct> members;

    String getTitleText() {
        return "Retailer List";
    }

    String getListPage() {
        return "getretailerlist.aspx";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_list);
        setTitle(getTitleText());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        listView = findViewById(R.id.lvHost);
        loadMembers();
    }

    private void loadMembers() {
        try {
            String url = ApiConfig.baseUrl + getListPage() + "?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            new HttpRequestTask(this, url, new SelectionListener() {
                @Override
                public void onSelected(String response) {
                    showMembers(response);
                }

                @Override
                public void onCleared() {
                    Toast.makeText(RetailerList.this, "Server Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMembers(String response) {
        members = new ArrayList<>();
        try {
            XmlParser parser = new XmlParser();
            NodeList nodes = parser.parse(response).getElementsByTagName("Recharge");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                CheckoutProduct member = new CheckoutProduct();
                member.setUsername(parser.getValue(e, "UserName"));
                member.setName(parser.getValue(e, "Name"));
                member.setMobile(parser.getValue(e, "Mobile"));
                member.setBalance(parser.getValue(e, "Balance"));
                member.setCreditAmount(parser.getValue(e, "CreditAmount"));
                member.setCreditId(parser.getValue(e, "Id"));
                members.add(member);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (members.isEmpty()) {
            Toast.makeText(this, "No record(s) found", Toast.LENGTH_LONG).show();
        }
        listView.setAdapter(new CreditBalanceAdapter(this, R.layout.credit_balance_row, members, this));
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
