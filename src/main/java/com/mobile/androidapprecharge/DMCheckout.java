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

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Cart of the mall: the cart lines (ProductAdapter2), the totals, the delivery address and the way to place the order.
 */
public class DMCheckout extends AppCompatActivity {
    SharedPreferences prefs;
    ListView cartList;
    TextView totalText, addressText;
    Button addressButton;
    ArrayList<CheckoutProduct> products;
    String addressId = "", pincode = "", houseNo = "", area = "", city = "", state = "", landmark = "", customerName = "", mobile = "", mobile2 = "";
    private int placeOrderRequestCode = 300;

    private static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag);
        if (nodes.getLength() == 0 || nodes.item(0).getFirstChild() == null) {
            return "";
        }
        return nodes.item(0).getFirstChild().getNodeValue();
    }

    private static NodeList parseXml(String output, String tag) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new ByteArrayInputStream(output.getBytes())));
        doc.getDocumentElement().normalize();
        return doc.getElementsByTagName(tag);
    }

    private String credentials() throws Exception {
        return "UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
    }

    private void request(String page, SelectionListener listener) {
        try {
            new HttpRequestTask(this, ApiConfig.baseUrl + page + "?" + credentials(), listener).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
            NodeList nl = parseXml(output, "Product");
            for (int i = 0; i < nl.getLength(); i++) {
                Element e1 = (Element) nl.item(i);
                String qty = getXmlValue("Qty", e1);
                String mrp = getXmlValue("MRP", e1);
                CheckoutProduct product = new CheckoutProduct();
                product.setName(getXmlValue("Name", e1));
                product.setProductId(getXmlValue("ProductId", e1));
                product.setImageUrl(getXmlValue("Image", e1));
                product.setGrams(getXmlValue("MRPGrams", e1));
                product.setQuantity(qty);
                product.setPrice(mrp);
                product.setAmount("" + Integer.parseInt(mrp) * Integer.parseInt(qty));
                product.setDeliveryCharge(getXmlValue("DeliveryCharge", e1));
                products.add(product);
            }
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
                    NodeList nl = parseXml(output, "Product");
                    if (nl.getLength() > 0) {
                        Element e1 = (Element) nl.item(0);
                        totalText.setText(getXmlValue("Count", e1) + " item(s)   Total: ₹ " + getXmlValue("AmountTotal", e1));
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
                    NodeList nl = parseXml(output, "data");
                    Element e1 = (Element) nl.item(0);
                    if (nl.getLength() > 0 && getXmlValue("status", e1).equalsIgnoreCase("Success")) {
                        addressId = getXmlValue("Id", e1);
                        pincode = getXmlValue("Pincode", e1);
                        houseNo = getXmlValue("HouseNo", e1);
                        area = getXmlValue("Area", e1);
                        city = getXmlValue("City", e1);
                        state = getXmlValue("State", e1);
                        landmark = getXmlValue("LandMark", e1);
                        customerName = getXmlValue("CName", e1);
                        mobile = getXmlValue("Mobile", e1);
                        mobile2 = getXmlValue("Mobile2", e1);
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
        cartList.setEmptyView(findViewById(R.id.tvEmpty));
        totalText = findViewById(R.id.tvTotal);
        addressText = findViewById(R.id.tvAddress);
        addressButton = findViewById(R.id.bttnAddress);

        /*DMAddAddress opens a new cart when it is done*/
        addressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DMCheckout.this, DMAddAddress.class);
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
                finish();
            }
        });

        findViewById(R.id.bttnPlaceOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(DMCheckout.this, DMPlaceOrder.class), placeOrderRequestCode);
            }
        });

        loadAddress();
        loadCheckoutProducts();
        loadTotals();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == placeOrderRequestCode && resultCode == Activity.RESULT_OK) {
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
