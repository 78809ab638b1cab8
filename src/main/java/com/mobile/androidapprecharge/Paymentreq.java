/*
 * Shows the fund-request form fragment above a list of past requests loaded from
 * getlastpaymentreq.aspx. loadPaymentHistory fetches the list, showPaymentRecords maps each
 * <Recharge> element into a Product and rebuilds the adapter, and the adapter calls raiseComplaint
 * through TransactionActionListener. When ActivityComplain returns RESULT_OK, the history is
 * loaded again so the complaint state is up to date.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.mybestpay.R;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Payment Request: the bank-deposit fund request (PaymentFragment) above the request history
 * (TransactionAdapter2), from which a complaint can be raised.
 */
public class Paymentreq extends AppCompatActivity implements TransactionActionListener {
    /**
     * This request code links onActivityResult to the complaint screen that raiseComplaint starts.
     */
    private static final int complainRequestCode = 1234;
    SharedPreferences prefs;
    ListView historyView;
    ArrayList<Product> paymentRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentreq);
        setTitle("Payment Request");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        historyView = findViewById(R.id.lvHistory);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it. The history, by contrast, is fetched again every time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new PaymentFragment()).commit();
        }
        loadPaymentHistory();
    }

    public void loadPaymentHistory() {
        try {
            // The credentials are looked up the same way as in HostListActivity: a missing key
            // throws in URLEncoder.encode, and the catch below drops the load silently.
            String url = ApiConfig.baseUrl + "getlastpaymentreq.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            new HttpRequestTask(this, url, new SelectionListener() {
                @Override
                public void onSelected(String response) {
                    showPaymentRecords(response);
                }

                // Network failures are ignored here, so the list keeps whatever it showed before,
                // which is nothing on the first load.
                @Override
                public void onCleared() {
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Maps each <Recharge> to a Product as Addmoney does.
    private void showPaymentRecords(String response) {
        // A new list is built each time, so a reload replaces the rows instead of adding to them.
        // If parsing fails part-way, the rows read so far are kept.
        paymentRecords = new ArrayList<>();
        try {
            XmlParser parser = new XmlParser();
            NodeList nodes = parser.parse(response).getElementsByTagName("Recharge");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                // Product's setters carry unrelated values here: Id goes to name, Amount to
                // quantity, Approved to stock, ComplainStatus to imageUrl, ticketid to price, and
                // so on. TransactionAdapter2 has to read them from these same slots.
                Product product = new Product();
                product.setDescription(parser.getValue(e, "Balancetype"));
                product.setName(parser.getValue(e, "Id"));
                product.setQuantity(parser.getValue(e, "Amount"));
                product.setDiscount(parser.getValue(e, "Remarks"));
                product.setStock(parser.getValue(e, "Approved"));
                product.setDeliveryCharge(parser.getValue(e, "Bank"));
                product.setBrand(parser.getValue(e, "PaymentMode"));
                product.setGrams(parser.getValue(e, "Date"));
                product.setImageUrl(parser.getValue(e, "ComplainStatus"));
                product.setAmount(parser.getValue(e, "ComplainMsg"));
                product.setProductId(parser.getValue(e, "ComplainReply"));
                product.setPrice(parser.getValue(e, "ticketid"));
                paymentRecords.add(product);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is set even when parsing failed, so the list always reflects the latest
        // answer received.
        historyView.setAdapter(new TransactionAdapter2(this, R.layout.grid_item_layout6, paymentRecords, this, this));
    }

    @Override
    public void raiseComplaint(String transactionId, String type) {
        Intent intent = new Intent(this, ActivityComplain.class);
        intent.putExtra("Type", type);
        intent.putExtra("Id", transactionId);
        // The screen is started for a result so that onActivityResult can reload the history when
        // the complaint screen finishes with RESULT_OK.
        startActivityForResult(intent, complainRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == complainRequestCode && resultCode == RESULT_OK) {
            loadPaymentHistory();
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
