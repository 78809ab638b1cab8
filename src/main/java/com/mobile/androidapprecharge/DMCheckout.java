/*
 * The mall cart screen. onCreate starts three separate requests: getaddress.aspx fills the address
 * line and button label, getcheckoutproduct.aspx fills the cart lines, and getcheckouttotal.aspx
 * fills the count and total. All requests go through request(), which adds the stored credentials,
 * and all replies are parsed by one shared XmlParser. Placing the order goes to DMPlaceOrder; a
 * RESULT_OK from it is passed back to this screen's caller and closes the cart.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.mybestpay.R;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Cart of the mall: the cart lines (ProductAdapter2), the totals, the delivery address and the way to place the order.
 */
public class DMCheckout extends AppCompatActivity {
    SharedPreferences prefs;
    ListView cartList;
    TextView totalText, addressText;
    Button addressButton;
    ArrayList<CheckoutProduct> products;
    /**
     * Empty until getaddress.aspx returns a saved address, so the address button passes empty
     * extras when there is none.
     */
    String addressId = "", pincode = "", houseNo = "", area = "", city = "", state = "", landmark = "", customerName = "", mobile = "", mobile2 = "";
    /**
     * Only used to recognise DMPlaceOrder's result in onActivityResult.
     */
    private int placeOrderRequestCode = 300;

    private final XmlParser parser = new XmlParser();

    /**
     * Encoding a missing stored username or password throws; request() catches that.
     */
    private String credentials() throws Exception {
        return "UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
    }

    /**
     * Every endpoint here takes the credentials as its only query. If building the URL fails, no
     * request is made and neither listener method runs, so no error toast appears.
     */
    private void request(String page, SelectionListener listener) {
        try {
            new HttpRequestTask(this, ApiConfig.baseUrl + page + "?" + credentials(), listener).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, so other code holding this activity can trigger a refresh of the lines.
     */
    public void loadCheckoutProducts() {
        request("getcheckoutproduct.aspx", new SelectionListener() {
            @Override
            public void onSelected(String output) {
                showCheckoutProducts(output);
            }

            @Override
            public void onCleared() {
                Toast.makeText(DMCheckout.this, "Error!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showCheckoutProducts(String output) {
        products = new ArrayList<>();
        try {
            NodeList nl = parser.parse(output).getElementsByTagName("Product");
            for (int i = 0; i < nl.getLength(); i++) {
                Element e1 = (Element) nl.item(i);
                String qty = parser.getValue(e1, "Qty");
                String mrp = parser.getValue(e1, "MRP");
                CheckoutProduct product = new CheckoutProduct();
                product.setName(parser.getValue(e1, "Name"));
                product.setProductId(parser.getValue(e1, "ProductId"));
                product.setImageUrl(parser.getValue(e1, "Image"));
                product.setGrams(parser.getValue(e1, "MRPGrams"));
                product.setQuantity(qty);
                product.setPrice(mrp);
                // Both values must be whole numbers. A value like "99.50" throws
                // NumberFormatException, which stops the loop before setAdapter, so that reply
                // shows no lines at all.
                product.setAmount("" + Integer.parseInt(mrp) * Integer.parseInt(qty));
                product.setDeliveryCharge(parser.getValue(e1, "DeliveryCharge"));
                products.add(product);
            }
            // The adapter gets the encoded credentials directly; it is set inside the try, so only
            // a fully parsed reply replaces the list.
            cartList.setAdapter(new ProductAdapter2(this, R.layout.row_dm_checkout, products, this,
                    URLEncoder.encode(prefs.getString("Username", null), "UTF-8"), URLEncoder.encode(prefs.getString("Password", null), "UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadTotals() {
        request("getcheckouttotal.aspx", new SelectionListener() {
            @Override
            public void onSelected(String output) {
                try {
                    NodeList nl = parser.parse(output).getElementsByTagName("Product");
                    // Only the first Product element is read; with none, the total text keeps its
                    // earlier value.
                    if (nl.getLength() > 0) {
                        Element e1 = (Element) nl.item(0);
                        totalText.setText(parser.getValue(e1, "Count") + " item(s)   Total: ₹ " + parser.getValue(e1, "AmountTotal"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCleared() {
                Toast.makeText(DMCheckout.this, "Error!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadAddress() {
        request("getaddress.aspx", new SelectionListener() {
            @Override
            public void onSelected(String output) {
                try {
                    NodeList nl = parser.parse(output).getElementsByTagName("data");
                    // item(0) is null on an empty list, but the length test short-circuits before
                    // it is used.
                    Element e1 = (Element) nl.item(0);
                    // The status compare ignores case, so "success" and "SUCCESS" both count.
                    if (nl.getLength() > 0 && parser.getValue(e1, "status").equalsIgnoreCase("Success")) {
                        addressId = parser.getValue(e1, "Id");
                        pincode = parser.getValue(e1, "Pincode");
                        houseNo = parser.getValue(e1, "HouseNo");
                        area = parser.getValue(e1, "Area");
                        city = parser.getValue(e1, "City");
                        state = parser.getValue(e1, "State");
                        landmark = parser.getValue(e1, "LandMark");
                        customerName = parser.getValue(e1, "CName");
                        mobile = parser.getValue(e1, "Mobile");
                        mobile2 = parser.getValue(e1, "Mobile2");
                        // Gives for example "Asha, 12, MG Road, Pune, Maharashtra - 411001" and
                        // the mobile on a second line; landmark and the second mobile are stored
                        // but not shown.
                        addressText.setText(customerName + ", " + houseNo + ", " + area + ", " + city + ", " + state + " - " + pincode + "\nMobile: " + mobile);
                        addressButton.setText("Change Address");
                    } else {
                        addressText.setText("No delivery address saved");
                        addressButton.setText("Add Address");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCleared() {
                Toast.makeText(DMCheckout.this, "Error!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_checkout);
        setTitle("Cart");
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        cartList = findViewById(R.id.lvCart);
        // The empty view shows until an adapter with lines is set, which includes the case where
        // parsing the cart lines fails.
        cartList.setEmptyView(findViewById(R.id.tvEmpty));
        totalText = findViewById(R.id.tvTotal);
        addressText = findViewById(R.id.tvAddress);
        addressButton = findViewById(R.id.bttnAddress);

        /*DMAddAddress opens a new cart when it is done*/
        addressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DMCheckout.this, DMAddAddress.class);
                // The extras reuse the key names of the getaddress reply, so DMAddAddress can
                // prefill its form.
                intent.putExtra("Id", addressId);
                intent.putExtra("Pincode", pincode);
                intent.putExtra("HouseNo", houseNo);
                intent.putExtra("Area", area);
                intent.putExtra("City", city);
                intent.putExtra("State", state);
                intent.putExtra("LandMark", landmark);
                intent.putExtra("CName", customerName);
                intent.putExtra("Mobile", mobile);
                intent.putExtra("Mobile2", mobile2);
                startActivity(intent);
                // This cart closes right away, so returning from DMAddAddress does not land on an
                // outdated copy of it.
                finish();
            }
        });

        findViewById(R.id.bttnPlaceOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so that onActivityResult can tell a placed order apart from
                // a cancelled one.
                startActivityForResult(new Intent(DMCheckout.this, DMPlaceOrder.class), placeOrderRequestCode);
            }
        });

        // The three requests fill separate views, so their replies can arrive in any order.
        loadAddress();
        loadCheckoutProducts();
        loadTotals();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as cancel, leaves the cart open with its current contents, which
        // are not reloaded.
        if (requestCode == placeOrderRequestCode && resultCode == Activity.RESULT_OK) {
            // The OK result goes on to this screen's caller before the cart closes.
            setResult(RESULT_OK);
            finish();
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
