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
 * My Complain: the user's complaints and their replies (ComplainAdapter).
 */
public class ComplainHistory extends AppCompatActivity {
    SharedPreferences prefs;
    ListView listView;
    ArrayList<AffiliateItem> complaints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_list);
        setTitle("My Complain");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        listView = findViewById(R.id.lvHost);
        loadComplaints();
    }

    private void loadComplaints() {
        try {
            String url = ApiConfig.baseUrl + "getcomplaints.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            new HttpRequestTask(this, url, new SelectionListener() {
                @Override
                public void onSelected(String response) {
                    showComplaints(response);
                }

                @Override
                public void onCleared() {
                    Toast.makeText(ComplainHistory.this, "Server Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showComplaints(String response) {
        complaints = new ArrayList<>();
        try {
            XmlParser parser = new XmlParser();
            NodeList nodes = parser.parse(response).getElementsByTagName("Recharge");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                AffiliateItem complaint = new AffiliateItem();
                complaint.setId(parser.getValue(e, "Id"));
                complaint.setTransactionId(parser.getValue(e, "TransactionId"));
                complaint.setMessage(parser.getValue(e, "Message"));
                complaint.setReply(parser.getValue(e, "Reply"));
                complaint.setDate(parser.getValue(e, "Date"));
                complaint.setSolveDate(parser.getValue(e, "SolveDate"));
                complaint.setComplainType(parser.getValue(e, "ComplainType"));
                complaint.setStatus(parser.getValue(e, "Status"));
                complaints.add(complaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (complaints.isEmpty()) {
            Toast.makeText(this, "No record(s) found", Toast.LENGTH_LONG).show();
        }
        listView.setAdapter(new ComplainAdapter(this, R.layout.complain_row, complaints));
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
