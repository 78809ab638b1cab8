/*
 * Checkout screen that places a shop order for the cart in two server round trips. Pressing the
 * place button opens a confirm dialog, and the checked payment option picks a mode. submitOrder
 * then fetches the cart from getcheckoutproduct.aspx and packs its products into one purchase
 * string. sendRequest sends that string to placeorder.aspx, and the handler parses the reply. The
 * prefs field (credentials and balance) must be set in onCreate before any of this runs. On
 * success the new balance is saved, RESULT_OK is returned and the screen closes.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.snackbar.Snackbar;
import com.mobile.mybestpay.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DMPlaceOrder extends AppCompatActivity {
    private RadioGroup paymentGroup;
    TextView placeButton;
    AlertDialog confirmDialog;
    ProgressBar progressBar;
    String purchaseData = "";
    int productCount = 0;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread building the
     * activity; the order reply is always parsed and shown there, reading the text that
     * sendRequest left in responseBody.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    progressBar.setVisibility(View.GONE);
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseBody.getBytes())));
                    doc.getDocumentElement().normalize();
                    // The reply is expected to hold a data element with status, message and, on
                    // success, balance children; only the first data element is read.
                    NodeList nList = doc.getElementsByTagName("data");
                    String message = "";
                    String status = "";
                    String balance = "";
                    // With no data element nothing else happens: the progress bar is already
                    // hidden and no message is shown.
                    if (nList.getLength() > 0) {
                        Node node = nList.item(0);
                        Element element = (Element) node;
                        status = getElementText("status", element);
                        message = getElementText("message", element);
                        if (status.equalsIgnoreCase("Success")) {
                            balance = getElementText("balance", element);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("Balance", balance);
                            // commit writes synchronously, so the new balance is stored before
                            // finish and is there for screens that read the same Balance key.
                            editor.commit();
                            showSuccessToast("Order Place Successful");
                            // The result must be set before finish so the calling activity
                            // receives RESULT_OK.
                            DMPlaceOrder.this.setResult(RESULT_OK);
                            finish();
                        } else {
                            showErrorDialog(message);
                        }
                    }
                } catch (Exception ex) {
                    showErrorDialog(ex.getMessage());
                }
            }
        }
    };

    /**
     * Shared between sendRequest and the handler; it is always written before message 1 is posted,
     * so the handler reads the newest reply.
     */
    String responseBody = "";

    /**
     * Returns the text of the first child of the first matching descendant, or an empty string
     * when that element has no children. If the tag is absent, item(0) is null and the call
     * throws, so each caller's catch block shows the error dialog.
     */
    private static String getElementText(String tagName, Element element) {
        NodeList nList = element.getElementsByTagName(tagName).item(0).getChildNodes();
        if (nList.item(0) != null) {
            return nList.item(0).getNodeValue();
        } else {
            return "";
        }
    }

    /**
     * Shows the progress bar and starts the order request. Both the success callback and a failure
     * to start route through the handler, and only the handler or onCleared hides the bar again.
     */
    private void sendRequest(String url) {
        try {
            progressBar.setVisibility(View.VISIBLE);
            HttpRequestTask httpRequestTask = new HttpRequestTask(DMPlaceOrder.this, url, new SelectionListener() {
                @Override
                public void onSelected(String message) {
                    responseBody = message;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onCleared() {
                    Toast.makeText(DMPlaceOrder.this, "Error!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
            httpRequestTask.execute();
        } catch (Exception ex) {
            // The exception text stands in for the reply; it then goes through the same handler
            // path, whose parse or status check ends in the error dialog.
            responseBody = ex.getMessage();
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * Shows message in a custom dialog whose only button closes it.
     */
    private void showErrorDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvText = dialogView.findViewById(R.id.tvDialogText);
        tvText.setText(message);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(DMPlaceOrder.this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * mode is sent to the server as typed, Wallet or COD here. The cart fetch shows no progress
     * bar, so its failure path has nothing to hide.
     */
    public void submitOrder(final String mode) {
        try {
            // If Username or Password is missing from prefs, encode gets null and throws, and the
            // outer catch only prints the trace, so no request is made.
            String url =
                    ApiConfig.baseUrl + "getcheckoutproduct.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            HttpRequestTask httpRequestTask = new HttpRequestTask(DMPlaceOrder.this, url, new SelectionListener() {
                @Override
                public void onSelected(String message) {
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(message.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nList = doc.getElementsByTagName("Product");
                        // Both are reset on every cart reply so a second attempt does not append
                        // to the previous order string.
                        purchaseData = "";
                        productCount = 0;
                        if (nList.getLength() > 0) {
                            for (int i = 0; i < nList.getLength(); i++) {

                                Node node = nList.item(i);

                                if (node.getNodeType() == Node.ELEMENT_NODE) {
                                    Element element = (Element) node;

                                    String productName = getElementText("Name", element);
                                    String productId = getElementText("ProductId", element);
                                    String productImage = getElementText("Image", element);
                                    String qty = getElementText("Qty", element);
                                    String productPrice = getElementText("MRP", element);
                                    String deliveryCharge = getElementText("DeliveryCharge", element);

                                    // MRP and Qty must be plain integers; a value such as 99.50
                                    // makes parseInt throw and the catch below shows the error
                                    // dialog. Example: id 5, qty 2, MRP 100 and then id 7, qty 1,
                                    // MRP 50 give 5@@@2@@@100@@@200$$$7@@@1@@@50@@@50.
                                    int unit_price = Integer.parseInt(productPrice);
                                    int qty_order = Integer.parseInt(qty);
                                    int total = unit_price * qty_order;
                                    System.out.println(total);
                                    // Entries are id@@@qty@@@price@@@total, joined by $$$
                                    if (productCount == 0) {
                                        purchaseData = productId + "@@@" + qty + "@@@" + productPrice + "@@@" + total;
                                    } else {
                                        purchaseData =
                                                purchaseData + "$$$" + productId + "@@@" + qty + "@@@" + productPrice + "@@@" + total;
                                    }
                                    productCount++;
                                }
                            }
                            // The order request goes out only after the whole cart has been
                            // packed. purchaseData and mode are appended after the encoded
                            // credentials.
                            String url = ApiConfig.baseUrl + "placeorder.aspx?UserName=" +
                                    URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" +
                                    URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&PurchaseData=" + purchaseData + "&Mode=" + mode;
                            sendRequest(url);
                        } else {
                            // An empty cart sends no order request.
                            Toast.makeText(DMPlaceOrder.this, "No Product In Cart", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(e.getMessage());
                    }
                }

                @Override
                public void onCleared() {
                    Toast.makeText(DMPlaceOrder.this, "Error", Toast.LENGTH_SHORT).show();
                }
            });
            httpRequestTask.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Green toast with a done icon, placed 60 pixels above the bottom. Because it is a toast it
     * stays visible after the activity finishes.
     */
    public void showSuccessToast(String msg) {
        Toast toast = new Toast(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.toast_icon_text, null);
        TextView toast_text = (TextView) view.findViewById(R.id.message);
        toast_text.setText(msg);
        ImageView toast_icon = (ImageView) view.findViewById(R.id.icon);
        toast_icon.setImageResource(R.drawable.ic_done);
        final CardView toast_parent = (CardView) view.findViewById(R.id.parent_view);
        toast_parent.setCardBackgroundColor(getResources().getColor(R.color.green_500));
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM, 0, 60);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Assigned in onCreate; submitOrder and the handler both read the stored credentials and write
     * the balance through it.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);// animation
        View v = LayoutInflater.from(this).inflate(R.layout.actionbarlayout, null);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(v);
            actionBar.setDisplayShowCustomEnabled(true);

        }
        // Must be assigned before any click can reach submitOrder.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        String bal = prefs.getString("Balance", null);
        TextView btnBalance = v.findViewById(R.id.tvBalance);
        // Shows the stored balance after the rupee sign in white in the custom action bar.
        btnBalance.setText(Html.fromHtml(" <font color='#ffffff'>" + "\u20B9 " + bal + "</font>"));

        progressBar = findViewById(R.id.pBar3);

        TextView tvTitle = v.findViewById(R.id.title_text);
        tvTitle.setText("Check Out");

        ImageView backButton = v.findViewById(R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called after finish so the fade replaces the default closing animation.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        placeButton = findViewById(R.id.bttnPlace);

        paymentGroup = findViewById(R.id.radioGroup);
        RadioButton rbWallet = findViewById(R.id.radio_button_1);
        RadioButton rbCod = findViewById(R.id.radio_button_2);

        paymentGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                    }
                });
        RadioButton radioButton = (RadioButton) paymentGroup.findViewById(paymentGroup.getCheckedRadioButtonId());
        placeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DMPlaceOrder.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.confirm, null);
                TextView description = dialogView.findViewById(R.id.tvTitle);
                description.setText("Are you sure to continue?");
                // Back presses and outside touches cannot close the dialog; only its two buttons
                // do.
                builder.setCancelable(false);
                builder.setView(dialogView);
                TextView submitButton = dialogView.findViewById(R.id.bttnSubmit);
                TextView cancelButton = dialogView.findViewById(R.id.bttnCancel);
                confirmDialog = builder.create();

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // NO_ID means no option is checked, so no request is started.
                        if (paymentGroup.getCheckedRadioButtonId() == View.NO_ID) {
                            Snackbar.make(findViewById(android.R.id.content), "Select Payment option", Snackbar.LENGTH_SHORT).show();
                        } else {
                            // get selected radio button from radioGroup
                            int selectedId = paymentGroup.getCheckedRadioButtonId();

                            // find the radiobutton by returned id
                            RadioButton radioButton = (RadioButton) paymentGroup.findViewById(selectedId);
                            System.out.println(radioButton.getText().toString());
                            // The mode is chosen from the button's visible text, so renaming a
                            // label in the layout changes which branch runs.
                            if (radioButton.getText().toString().equalsIgnoreCase("Wallet")) {
                                submitOrder("Wallet");
                            } else if (radioButton.getText().toString().equalsIgnoreCase("Cash On Delivery")) {
                                submitOrder("COD");
                            } else if (radioButton.getText().toString().equalsIgnoreCase("QR Code")) {
                                // QR Code only shows a toast; no order is sent.
                                Toast.makeText(DMPlaceOrder.this, "QR Code", Toast.LENGTH_SHORT).show();
                            } else {
                                Snackbar.make(findViewById(android.R.id.content), "Select Payment option", Snackbar.LENGTH_SHORT).show();
                            }
                        }
                        // Runs in every branch, including the prompt to pick an option, so the
                        // user must press place again to retry.
                        confirmDialog.dismiss();
                    }
                });


                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        });


    }


    /**
     * Adds nothing beyond the superclass start.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
}
