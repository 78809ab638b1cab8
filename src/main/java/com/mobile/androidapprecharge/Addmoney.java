package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.c.a.c_2;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mobile.mybestpay.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import maes.tech.intentanim.CustomIntent;

public class Addmoney extends AppCompatActivity {
    RecyclerView upiAppsRecycler, paymentHistoryView;
    LoadingDialog loadingDialog;
    SharedPreferences prefs;
    TextView mainBalanceText, utilityBalanceText, amountText, adminText;
    /**
     * paymentMode stays empty until the UPI or Gateway button is pressed, and the Add button will
     * not go on while it is empty. balanceType follows the wallet radio group and is sent as the
     * balancetype query value. transactionId is taken from the server's Id when updatepayment
     * succeeds, and it is the first part of every update payload.
     */
    String balanceType = "Main", paymentMode = "", transactionId = "", selectedUpiApp = "";
    /**
     * Fills the reference slot of every payload marked "R". The one accepted gateway path uses the
     * gateway result's value there instead.
     */
    String referenceId = "";
    RadioGroup balanceRadioGroup;
    RadioButton mainWalletRadio;
    Button addButton, upiButton, gatewayButton;
    private ArrayList<StringHolder> upiApps;
    private ArrayList<Product> paymentRecords;
    ItemClickListener paymentClickListener;
    ItemClickListener upiAppClickListener;
    /**
     * Built and shown only by fetchUpiApps. Picking an app cancels it, and the close icon
     * dismisses it.
     */
    AlertDialog upiAppsDialog = null;
    /**
     * Static so that UpiUpdateListener and GatewayUpdateListener can write them straight from the
     * Firestore document. They must be set before encryptData runs, and those listeners ensure
     * this by writing them before they start their update tasks.
     */
    static String cipherPassword = "", cipherSalt = "", cipherIv = "";
    /**
     * Keeps ActivityComplain's result apart from the other two request codes that onActivityResult
     * checks: 1011 for the gateway and 0 for the UPI chooser.
     */
    private int complainRequestCode = 1234;
    /**
     * Loop counter for onCreate only. The click listeners find their button by view id, not by
     * this index, which is already past the end by the time any click happens.
     */
    int buttonIndex;
    /**
     * Preset buttons. In onCreate, upi100, upi200 and upi500 add 100, 500 and 1000 to the typed
     * value.
     */
    int[] amountButtonIds = {R.id.upi100, R.id.upi200, R.id.upi500};
    Button[] amountButtons = new Button[amountButtonIds.length];
    /**
     * Last amount set by a preset button or by the UPI app check; every update reply sets it back
     * to 0.
     */
    int amount = 0;

    /**
     * Derives a 128-bit AES key with PBKDF2-HMAC-SHA1 from cipherPassword, the UTF-8 bytes of
     * cipherSalt and 65536 iterations. The key is derived again on every call, so each encryption
     * repeats all 65536 iterations.
     */
    private Key createAesKey() throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        PBEKeySpec keySpec = new PBEKeySpec(cipherPassword.toCharArray(), toUtf8Bytes(cipherSalt), 65536, 128);
        return new SecretKeySpec(keyFactory.generateSecret(keySpec).getEncoded(), "AES");
    }

    private byte[] toUtf8Bytes(String str) throws UnsupportedEncodingException {
        return str.getBytes("UTF-8");
    }

    /**
     * i is a Cipher mode constant; encryptData passes 1, which is Cipher.ENCRYPT_MODE. CBC needs a
     * 16-byte IV, so the UTF-8 form of cipherIv must be exactly 16 bytes, or init throws
     * InvalidAlgorithmParameterException.
     */
    private Cipher createCipher(int i) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(i, createAesKey(), new IvParameterSpec(toUtf8Bytes(cipherIv)));
        return cipher;
    }

    private String bytesToUtf8String(byte[] bArr) throws UnsupportedEncodingException {
        return new String(bArr, "UTF-8");
    }

    /**
     * Looks up the first descendant element with the tag and returns the text of its first child,
     * or "" when that element is empty. When the tag is absent, item(0) is null and the call
     * throws NullPointerException, which every caller here catches.
     */
    private static String getXmlValue(String name, Element element) {
        Node item = element.getElementsByTagName(name).item(0);
        return item.getChildNodes().item(0) != null ? item.getChildNodes().item(0).getNodeValue() : "";
    }

    /**
     * Returns true only when an active network exists and reports connected,
     * connected-or-connecting and available all at once. It returns false when the service or the
     * active network is missing.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isConnectedOrConnecting() && activeNetworkInfo.isAvailable();
        }
        return false;
    }

    /**
     * Replaces upiApps with one StringHolder for each Recharge element: Image goes in the first
     * slot, Name in the second, the App package in the third (used by setPackage) and UpiId in the
     * fourth (used as the pa payee). It returns "found" when at least one Recharge element exists.
     * It returns "notfound" for zero elements or a parse error, and in that case upiApps may be
     * empty or only partly filled.
     */
    private String parseUpiApps(String xml) {
        try {
            System.out.println(xml);
            upiApps = new ArrayList<>();
            try {
                Document parse = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(xml.getBytes())));
                parse.getDocumentElement().normalize();
                NodeList elementsByTagName = parse.getElementsByTagName("Recharge");
                if (elementsByTagName.getLength() > 0) {
                    for (int i = 0; i < elementsByTagName.getLength(); i++) {
                        Node item = elementsByTagName.item(i);
                        if (item.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) item;
                            StringHolder appOption = new StringHolder();
                            String name = getXmlValue("Name", element);
                            String image = getXmlValue("Image", element);
                            String id = getXmlValue("Id", element);
                            String app = getXmlValue("App", element);
                            String upiId = getXmlValue("UpiId", element);
                            appOption.setSecondValue(name);
                            appOption.setFirstValue(image);
                            appOption.ignore(id);
                            appOption.setThirdValue(app);
                            appOption.setFourthValue(upiId);
                            upiApps.add(appOption);
                        }
                    }
                    return "found";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notfound";
    }

    /**
     * Maps each Recharge element onto Product setters whose names do not match the data, for
     * example Balancetype into description, Amount into quantity and ticketid into price. Any
     * reader of these records must use the same slots.
     */
    private void parsePaymentRecords(String xml) {
        try {
            System.out.println(xml);
            paymentRecords = new ArrayList<>();
            try {
                Document parse = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(xml.getBytes())));
                parse.getDocumentElement().normalize();
                NodeList elementsByTagName = parse.getElementsByTagName("Recharge");
                if (elementsByTagName.getLength() > 0) {
                    for (int i = 0; i < elementsByTagName.getLength(); i++) {
                        Node item = elementsByTagName.item(i);
                        if (item.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) item;
                            Product product = new Product();
                            String wallet = getXmlValue("Balancetype", element);
                            String id = getXmlValue("Id", element);
                            String requestedAmount = getXmlValue("Amount", element);
                            String remarks = getXmlValue("Remarks", element);
                            String approved = getXmlValue("Approved", element);
                            String bank = getXmlValue("Bank", element);
                            String mode = getXmlValue("PaymentMode", element);
                            String date = getXmlValue("Date", element);
                            String complainStatus = getXmlValue("ComplainStatus", element);
                            String complainMessage = getXmlValue("ComplainMsg", element);
                            String complainReply = getXmlValue("ComplainReply", element);
                            String ticketId = getXmlValue("ticketid", element);
                            product.setDescription(wallet);
                            product.setName(id);
                            product.setQuantity(requestedAmount);
                            product.setDiscount(remarks);
                            product.setStock(approved);
                            product.setDeliveryCharge(bank);
                            product.setBrand(mode);
                            product.setGrams(date);
                            product.setImageUrl(complainStatus);
                            product.setAmount(complainMessage);
                            product.setProductId(complainReply);
                            product.setPrice(ticketId);
                            paymentRecords.add(product);
                        }
                    }
                    // The adapter is swapped only when at least one record parsed. With zero
                    // records or a parse error, the list keeps showing its previous adapter.
                    paymentHistoryView.setAdapter(new TransactionAdapter(this, paymentRecords, paymentClickListener, this));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the UPI updatepayment request and hands its reply to responseHandler as message 11. A
     * network failure only hides the loader and shows a toast. If creating or starting the task
     * throws, its message goes down the same 11 path, where it fails to parse and is shown in the
     * error dialog.
     */
    private void sendUpiRequest(String url) {
        try {
            new HttpRequestTask(this, url, new SelectionListener() {
                @Override
                public void onCleared() {
                    loadingDialog.hide();
                    Toast.makeText(Addmoney.this, "Server Error", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSelected(String str) {
                    Addmoney.this.responseXml = str;
                    Addmoney.this.responseHandler.sendEmptyMessage(11);
                }
            }).execute(new String[0]);
        } catch (Exception e) {
            responseXml = e.getMessage();
            responseHandler.sendEmptyMessage(11);
        }
    }

    /**
     * Same as sendUpiRequest, but the reply goes out as message 22 so the handler takes the
     * gateway branch.
     */
    private void sendGatewayRequest(String url) {
        try {
            new HttpRequestTask(this, url, new SelectionListener() {
                @Override
                public void onCleared() {
                    loadingDialog.hide();
                    Toast.makeText(Addmoney.this, "Server Error", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSelected(String str) {
                    Addmoney.this.responseXml = str;
                    Addmoney.this.responseHandler.sendEmptyMessage(22);
                }
            }).execute(new String[0]);
        } catch (Exception e) {
            responseXml = e.getMessage();
            responseHandler.sendEmptyMessage(22);
        }
    }

    /**
     * Single slot that the sender methods write just before posting a message, and that the
     * handler reads when the message runs. The handler below is built while the activity is
     * constructed, so it is tied to the main thread's looper. That lets handleMessage update views
     * even when the request was started from a worker thread.
     */
    String responseXml = "";
    // 11: UPI request answered, 22: gateway request answered, 33: UPI app list failed, 44: payment update answered
    Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // 33 and 44 are handled in the nested checks, and any other value besides 11 and 22
            // returns at once. 22 drops into the gateway block after these checks, and 11 drops
            // into the UPI block at the end.
            int i = message.what;
            if (i != 11) {
                if (i != 22) {
                    if (i == 33) {
                        loadingDialog.hide();
                        return;
                    } else if (i != 44) {
                        return;
                    } else {
                        // The history reload starts before the reply is parsed, so the list
                        // refreshes even when the reply is not valid XML.
                        loadingDialog.hide();
                        try {
                            System.out.println(responseXml);
                            try {
                                loadPaymentHistory();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Document parse = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
                            parse.getDocumentElement().normalize();
                            NodeList elementsByTagName = parse.getElementsByTagName("data");
                            if (elementsByTagName.getLength() > 0) {
                                Element element = (Element) elementsByTagName.item(0);
                                String status = getXmlValue("status", element);
                                String msg = getXmlValue("message", element);
                                // This branch accepts "Success" in any letter case. The 11 and 22
                                // branches compare it with exact case.
                                if (status.equalsIgnoreCase("Success")) {
                                    String balance = getXmlValue("balance", element);
                                    String balance2 = getXmlValue("balance2", element);
                                    // Saves under Balance and Balance2, the same keys onCreate
                                    // reads, then fills the labels from the saved values.
                                    SharedPreferences.Editor edit = Addmoney.this.prefs.edit();
                                    edit.putString("Balance", balance);
                                    edit.putString("Balance2", balance2);
                                    edit.commit();
                                    mainBalanceText.setText("₹ " + prefs.getString("Balance", null));
                                    utilityBalanceText.setText("₹ " + prefs.getString("Balance2", null));
                                    // Either outcome resets the form: the amount goes to 0, both
                                    // mode buttons go back to white, no app or mode is kept, and
                                    // the main wallet is checked. The next top-up must pick a mode
                                    // again before Add will go on.
                                    amount = 0;
                                    amountText.setText("" + amount);
                                    upiButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                                    upiButton.setTextColor(Color.BLACK);
                                    gatewayButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                                    gatewayButton.setTextColor(Color.BLACK);
                                    selectedUpiApp = "";
                                    paymentMode = "";
                                    mainWalletRadio.setChecked(true);
                                    balanceType = "Main";
                                } else {
                                    System.out.println("fail1");
                                    amount = 0;
                                    amountText.setText("" + amount);
                                    upiButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                                    upiButton.setTextColor(Color.BLACK);
                                    gatewayButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                                    gatewayButton.setTextColor(Color.BLACK);
                                    selectedUpiApp = "";
                                    paymentMode = "";
                                    mainWalletRadio.setChecked(true);
                                    balanceType = "Main";
                                }
                                // The server message is shown after the reset for both outcomes. A
                                // reply with no data element ends here with no dialog.
                                showMessageDialog(msg);
                                return;
                            }
                            return;
                        } catch (Exception e) {
                            System.out.println("fail2");
                            showMessageDialog(e.getMessage());
                            return;
                        }
                    }
                }
                // Gateway reply. On Success, a worker thread stores the server Id as transactionId
                // and then starts the gateway with the amount field's text; any other status shows
                // the server message.
                loadingDialog.hide();
                try {
                    System.out.println(responseXml);
                    Document parse = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
                    parse.getDocumentElement().normalize();
                    NodeList elementsByTagName = parse.getElementsByTagName("data");
                    if (elementsByTagName.getLength() > 0) {
                        Element element = (Element) elementsByTagName.item(0);
                        String status = getXmlValue("status", element);
                        String msg = getXmlValue("message", element);
                        if (status.equals("Success")) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // transactionId is set before startBhartiPay, so the
                                        // payload built later in onActivityResult carries this Id.
                                        transactionId = getXmlValue("Id", element);
                                        startBhartiPay(amountText.getText().toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            return;
                        }
                        showMessageDialog(msg);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    showMessageDialog(e.getMessage());
                    return;
                }
            }
            // UPI reply. On Success the Id is stored and the app list is fetched, which opens the
            // chooser dialog; otherwise the server message is shown.
            loadingDialog.hide();
            try {
                System.out.println(responseXml);
                Document parse = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
                parse.getDocumentElement().normalize();
                NodeList elementsByTagName = parse.getElementsByTagName("data");
                if (elementsByTagName.getLength() > 0) {
                    Element element = (Element) elementsByTagName.item(0);
                    String status = getXmlValue("status", element);
                    String msg = getXmlValue("message", element);
                    if (status.equals("Success")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    transactionId = getXmlValue("Id", element);
                                    // If Username or Password is missing from prefs,
                                    // URLEncoder.encode gets null and throws. The catch below only
                                    // prints it, so no app list appears.
                                    fetchUpiApps(ApiConfig.baseUrl + "getupi.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        return;
                    }
                    showMessageDialog(msg);
                }
            } catch (Exception e) {
                showMessageDialog(e.getMessage());
            }
        }
    };

    /**
     * Fetches the UPI app list. When apps are found, it shows a dialog that cannot be cancelled
     * and lists them; a tap goes to onUpiAppClicked, and the close icon reports the payment as "R"
     * through the gateway update. When nothing is found, it shows a toast. The loader is hidden
     * after either outcome, and a failure to start the request sends message 33 instead.
     */
    private void fetchUpiApps(String url) {
        try {
            new HttpRequestTask(this, url, new SelectionListener() {

                // Opens the chosen UPI app with a payment intent for the current amount
                private void onUpiAppClicked(View view, int position) {
                    System.out.println("amount : " + amount + " , " + amountText.getText().toString());

                    // The amount is read from the field again, because the user may have edited it
                    // after a preset button set amount. typedAmount turns non-numeric text into 0,
                    // so "abc" and "50" both fail the 100 minimum, while "250" passes and is sent
                    // as am=250.
                    amount = typedAmount();
                    if (amount < 100 || amountText.getText().toString().equalsIgnoreCase("0") || amountText.getText().toString().length() == 0) {
                        Toast.makeText(Addmoney.this, "Oops. Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
                    } else {
                        TextView nameText = (TextView) view.findViewById(R.id.tvName);
                        // The tapped row's tvName text becomes selectedUpiApp, the last part of
                        // the payload sent after payment.
                        selectedUpiApp = nameText.getText().toString();
                        upiAppsDialog.cancel();
                        StringHolder stringHolder = upiApps.get(position);
                        System.out.println(stringHolder.getThirdValue());
                        Uri uri = Uri.parse("upi://pay").buildUpon().appendQueryParameter("pa", stringHolder.getFourthValue()).appendQueryParameter("pn", "CustomerPayment").appendQueryParameter("tn", "your-transaction-note").appendQueryParameter("tr", "" + transactionId).appendQueryParameter("am", "" + String.valueOf(amount)).build();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        // Limits the intent to the row's App package. If that package is not
                        // installed, resolveActivity returns null and the user gets the toast
                        // instead.
                        intent.setPackage(stringHolder.getThirdValue());
                        Intent chooser = Intent.createChooser(intent, "Pay with");
                        if (chooser.resolveActivity(getPackageManager()) != null) {
                            // Request code 0 is the UPI case that onActivityResult handles at its
                            // end.
                            startActivityForResult(chooser, 0);
                        } else {
                            Toast.makeText(Addmoney.this, "No UPI app found, please install one to continue", Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                @Override
                public void onCleared() {
                    loadingDialog.hide();
                    Toast.makeText(Addmoney.this, "Server Error", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSelected(String response) {
                    // parseUpiApps only ever returns "found" or "notfound", so result is 0 or 1.
                    Integer result = parseUpiApps(response).equals("found") ? 0 : 1;
                    if (result == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Addmoney.this);
                        View dialogView = getLayoutInflater().inflate(R.layout.confirmaddmoney, null);
                        ImageView imgClose = (ImageView) dialogView.findViewById(R.id.imgClose);
                        upiAppsRecycler = (RecyclerView) dialogView.findViewById(R.id.card_recycler_view);
                        upiAppsRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                        upiAppClickListener = (view, position) -> onUpiAppClicked(view, position);
                        upiAppsRecycler.setAdapter(new AppChooserAdapter(Addmoney.this, upiApps, upiAppClickListener));
                        // The dialog cannot be cancelled, so it closes only by picking an app or
                        // through imgClose.
                        builder.setCancelable(false);
                        builder.setView(dialogView);
                        imgClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadingDialog.show(Addmoney.this, getString(R.string.app_name), false);
                                // Closing without paying reports the payment as "R" with
                                // referenceId. The loader stays up until the update reply, message
                                // 44, hides it.
                                updateGatewayPayment((transactionId + "###" + referenceId) + "###R###" + selectedUpiApp);
                                upiAppsDialog.dismiss();
                            }
                        });
                        upiAppsDialog = builder.create();
                        upiAppsDialog.show();
                    } else if (result == 1) {
                        Toast.makeText(Addmoney.this, "No data found", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Addmoney.this, response, Toast.LENGTH_SHORT).show();
                    }
                    // Runs after every outcome, including the branch that opened the dialog.
                    loadingDialog.hide();
                }
            }).execute(new String[0]);
        } catch (Exception e) {
            responseXml = e.getMessage();
            responseHandler.sendEmptyMessage(33);
        }
    }

    /**
     * Shows message in the my_dialog layout, which cannot be cancelled; only its OK button
     * dismisses it.
     */
    private void showMessageDialog(String message) {
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.tvDialogText)).setText(message);
        Button button = (Button) dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(dialogView);
        AlertDialog messageDialog = builder.create();
        messageDialog.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
            }
        });
    }

    /**
     * Called from UpiUpdateTask and GatewayUpdateTask on their worker threads, which is why it is
     * package-visible. The reply goes to the handler as message 44, which updates the balances and
     * resets the form.
     */
    final void sendUpdateRequest(String url) {
        try {
            new HttpRequestTask(this, url, new SelectionListener() {
                @Override
                public void onCleared() {
                    loadingDialog.hide();
                    Toast.makeText(Addmoney.this, "Error", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSelected(String str) {
                    Addmoney.this.responseXml = str;
                    Addmoney.this.responseHandler.sendEmptyMessage(44);
                }
            }).execute(new String[0]);
        } catch (Exception e) {
            responseXml = e.getMessage();
            responseHandler.sendEmptyMessage(44);
        }
    }

    /**
     * Reads upiauth2/upivalues2 before every update, so the cipher values are set before
     * encrypting. On success, UpiUpdateListener stores them and starts the task that posts
     * updateupi.aspx. A read that does not succeed reaches this failure listener, which hides the
     * loader and shows the error.
     */
    private void updateUpiPayment(String str) {
        FirebaseFirestore.getInstance().collection("upiauth2").document("upivalues2").get().addOnCompleteListener(new UpiUpdateListener(this, str)).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exc) {
                loadingDialog.hide();
                showMessageDialog(exc.getMessage());
            }
        });
    }

    /**
     * Same as updateUpiPayment, but GatewayUpdateListener posts updategateway.aspx instead.
     */
    private void updateGatewayPayment(String str) {
        FirebaseFirestore.getInstance().collection("upiauth2").document("upivalues2").get().addOnCompleteListener(new GatewayUpdateListener(this, str)).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exc) {
                loadingDialog.hide();
                showMessageDialog(exc.getMessage());
            }
        });
    }

    /**
     * Takes the UPI app's response as the middle part of the payload, for example
     * "T7###<response>###AppName". An empty list leaves "" there and a null entry becomes
     * "discard". With no network, nothing is reported; the loader is hidden and a toast is shown.
     */
    private void handlePaymentResponse(ArrayList<String> arrayList) {
        if (isNetworkAvailable(this)) {
            String str = "";
            try {
                str = arrayList.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (str == null) {
                str = "discard";
            }
            loadingDialog.show(this, getString(R.string.app_name), false);
            updateUpiPayment((transactionId + "###" + str) + "###" + selectedUpiApp);
            return;
        }
        loadingDialog.hide();
        Toast.makeText(this, "Internet connection is not available. Please check and try again", Toast.LENGTH_SHORT).show();
    }

    /** The amount typed in the field, 0 when it holds no number. */
    private int typedAmount() {
        try {
            // trim lets " 250 " parse as 250. Text too large for int, such as "99999999999",
            // throws NumberFormatException and gives 0.
            return Integer.parseInt(amountText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Turns str into UTF-8 bytes, encrypts them with the derived AES key, Base64-encodes them with
     * flags 0 (Android's DEFAULT, which wraps lines) and returns the text. Callers URL-encode the
     * result. Any failure is wrapped in RuntimeException, which the update tasks catch, so no
     * request is sent.
     */
    public String encryptData(String str) {
        try {
            return bytesToUtf8String(Base64.encode(createCipher(1).doFinal(toUtf8Bytes(str)), 0));
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fills the SDK request object with fixed values, the amount times 100 and the current time in
     * milliseconds. It wraps the request in a parameters object and passes it with this activity
     * to the SDK's static entry call. Any exception, such as non-numeric amount text, is only
     * printed and the gateway does not open.
     */
    public void startBhartiPay(String str) {
        try {
            c_2 paymentRequest = new c_2();
            // For example, amount text "250" is sent as "25000". Text such as "" or "abc" makes
            // Integer.valueOf throw.
            paymentRequest.x("" + (Integer.valueOf(str).intValue() * 100));
            paymentRequest.y("356");
            paymentRequest.z("Sample City");
            paymentRequest.A("merchant@mail.example");
            paymentRequest.C("0000000000");
            paymentRequest.D("000000");
            paymentRequest.F("Sample Merchant");
            paymentRequest.B("Alex Sample");
            paymentRequest.H("YOUR_MERCHANT_ID");
            paymentRequest.E("YOUR_SECRET_KEY");
            paymentRequest.G("" + System.currentTimeMillis());
            paymentRequest.I("QIKPAY Transaction");
            paymentRequest.J("SALE");
            paymentRequest.w("Payment Gateway");
            paymentRequest.K(Boolean.TRUE);
            paymentRequest.v(R.color.colorPrimary);
            b.c.a.d_2 paymentParams = new b.c.a.d_2();
            paymentParams.c(paymentRequest);
            System.out.print("#######" + paymentParams);
            com.bhartipaysdk.sdk.b_2.a(this, paymentParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens ActivityComplain for the given record. An OK result under complainRequestCode reloads
     * the history.
     */
    public void openComplaint(String id, String type) {
        Intent intent = new Intent(this, ActivityComplain.class);
        intent.putExtra("Type", type);
        intent.putExtra("Id", id);
        startActivityForResult(intent, complainRequestCode);
    }

    /**
     * Called from onCreate, after a complaint returns OK and on every message 44. Each call sets a
     * new layout manager and starts the request. onCleared is empty, so a failed request leaves
     * the list as it was.
     */
    public void loadPaymentHistory() {
        try {
            String url = ApiConfig.baseUrl + "getlastpaymentreq.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            paymentHistoryView.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false));
            paymentHistoryView.setHasFixedSize(true);
            new HttpRequestTask(this, url, new SelectionListener() {
                @Override
                public void onCleared() {
                }

                @Override
                public void onSelected(String str) {
                    parsePaymentRecords(str);
                }
            }).execute(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation sheet shown by the Add button. Confirm dismisses it, shows the loader and, on a
     * worker thread, posts updatepayment.aspx with the chosen mode, wallet and amount text. The
     * reply then arrives as message 11 or 22.
     */
    public void showAddMoneyNotice() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        View sheetView = LayoutInflater.from(this).inflate(R.layout.add_money_notice_layout, (ViewGroup) findViewById(R.id.parent_layout));
        sheetView.findViewById(R.id.iv_cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        sheetView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                loadingDialog.show(Addmoney.this, getString(R.string.app_name), false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // paymentMode picks both the mode query value and the sender, and the
                            // sender sets which handler branch parses the reply.
                            if (paymentMode.equalsIgnoreCase("UPI")) {
                                System.out.println("UPI");
                                sendUpiRequest(ApiConfig.baseUrl + "updatepayment.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&bankid=0&mode=UPI&balancetype=" + balanceType + "&android=1&amount=" + amountText.getText().toString() + "&message=");
                                return;
                            } else if (paymentMode.equalsIgnoreCase("Gateway")) {
                                sendGatewayRequest(ApiConfig.baseUrl + "updatepayment.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&bankid=0&mode=Gateway&balancetype=" + balanceType + "&android=1&amount=" + amountText.getText().toString() + "&message=");
                                System.out.println("Gateway");
                                return;
                            } else {
                                System.out.println("error");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            }
        });
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * Handles three request codes: complainRequestCode, 1011 for the gateway and 0 for the UPI
     * chooser. -1 is RESULT_OK and 0 is RESULT_CANCELED. The gateway branches do not return, but
     * 1011 and 1234 never match the final i == 0 check, so no result is handled twice.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == complainRequestCode && i2 == -1) {
            loadPaymentHistory();
        } else {
            // This branch covers every case except a gateway RESULT_OK. Inside it, only a gateway
            // RESULT_CANCELED is acted on.
            if (i != 1011 || i2 != -1) {
                // Gateway payment cancelled
                if (i == 1011 && i2 == 0) {
                    if (intent == null || intent.getExtras() == null) {
                        updateGatewayPayment((transactionId + "###" + referenceId) + "###R###" + selectedUpiApp);
                    } else {
                        // A cancel code of 1 with a result parcel, or a code of 2, shows
                        // pg_message in a toast. Every cancel path still reports "R" to the
                        // server.
                        int intExtra = intent.getIntExtra("pg_cancel_code", 0);
                        b.c.a.e_2 pgResult = (b.c.a.e_2) intent.getParcelableExtra("pg_result");
                        if (intExtra == 1 && pgResult != null) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("");
                            sb.append(intent.getStringExtra("pg_message"));
                            Toast.makeText(this, sb.toString(), Toast.LENGTH_SHORT).show();
                        } else if (intExtra == 2) {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append("");
                            sb2.append(intent.getStringExtra("pg_message"));
                            Toast.makeText(this, sb2.toString(), Toast.LENGTH_SHORT).show();
                        }
                        updateGatewayPayment((transactionId + "###" + referenceId) + "###R###" + selectedUpiApp);
                    }
                }
            } else if (intent == null || intent.getExtras() == null || intent.getParcelableExtra("pg_result") == null) {
                updateGatewayPayment((transactionId + "###" + referenceId) + "###R###" + selectedUpiApp);
            } else {
                // "A" is sent only on this path, where the gateway returned RESULT_OK with a
                // result parcel. The value from pgResult2.d() then takes the reference slot in
                // place of referenceId.
                b.c.a.e_2 pgResult2 = (b.c.a.e_2) intent.getParcelableExtra("pg_result");
                if (pgResult2 != null) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("");
                    sb3.append(pgResult2.b());
                    Toast.makeText(this, sb3.toString(), Toast.LENGTH_SHORT).show();
                    System.out.println(i + ":>>>>>>>>>>>>>.." + i2 + ":>>>>>>>>>>>>.." + pgResult2.a());
                    updateGatewayPayment((transactionId + "###" + pgResult2.d()) + "###A###" + selectedUpiApp);
                    return;
                }
                updateGatewayPayment((transactionId + "###" + referenceId) + "###R###" + selectedUpiApp);
            }
        }
        // Middle part of the payload for chooser results that carry no response. "nothing2" covers
        // any code other than -1 and 11, such as the user backing out with 0. "nothing" covers -1
        // or 11 with no intent.
        String str = "nothing2";
        // Result of the UPI app chooser
        if (i == 0) {
            ArrayList<String> arrayList = new ArrayList<>();
            // A RESULT_OK (-1) or 11 result with an intent sends its "response" extra, which may
            // be null; handlePaymentResponse turns null into "discard".
            if (-1 == i2 || i2 == 11) {
                if (intent != null) {
                    arrayList.add(intent.getStringExtra("response"));
                    handlePaymentResponse(arrayList);
                    return;
                }
                str = "nothing";
            }
            arrayList.add(str);
            handlePaymentResponse(arrayList);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_addmoney);
        setTitle("Add Money");
        // MyPrefs holds the credentials and the Balance and Balance2 values that the rest of this
        // class reads.
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        loadingDialog = LoadingDialog.getInstance();
        paymentHistoryView = (RecyclerView) findViewById(R.id.recyclerCard);
        TextView dataText = (TextView) findViewById(R.id.tv_data);
        TextView validateText = (TextView) findViewById(R.id.tvValidate);
        mainBalanceText = (TextView) findViewById(R.id.tv_main_balance);
        mainBalanceText.setText("₹ " + prefs.getString("Balance", null));
        utilityBalanceText = (TextView) findViewById(R.id.tv_utility_balance);
        utilityBalanceText.setText("₹ " + prefs.getString("Balance2", null));
        amountText = (TextView) findViewById(R.id.et_amount);
        adminText = (TextView) findViewById(R.id.tvAdmintext);
        adminText.setText("to " + getString(R.string.app_name) + " admin");
        // Runs after prefs is loaded and paymentHistoryView is found, both of which
        // loadPaymentHistory needs.
        loadPaymentHistory();
        mainWalletRadio = (RadioButton) findViewById(R.id.rbMain);
        RadioButton radioButton = (RadioButton) findViewById(R.id.rbDMR);

        // The listeners check v.getId() rather than buttonIndex, because the field has already
        // reached amountButtonIds.length when any button is clicked.
        for (buttonIndex = 0; buttonIndex < amountButtonIds.length; buttonIndex++) {
            amountButtons[buttonIndex] = (Button) findViewById(amountButtonIds[buttonIndex]);
            amountButtons[buttonIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < amountButtonIds.length; i++) {
                    }
                    // A preset adds to what is already typed. For example, "250" in the field plus
                    // upi200 gives 500 + 250 = 750, and "abc" plus upi100 gives 100.
                    int typed = typedAmount();
                    if (v.getId() == R.id.upi100) {
                        amount = 100;

                        amount = amount + typed;
                        amountText.setText("" + amount);

                    } else if (v.getId() == R.id.upi200) {
                        amount = 500;
                        amount = amount + typed;
                        amountText.setText("" + amount);
                    } else if (v.getId() == R.id.upi500) {
                        amount = 1000;
                        amount = amount + typed;
                        amountText.setText("" + amount);
                    }

                }
            });
        }

        balanceRadioGroup = (RadioGroup) findViewById(R.id.rgBalance);
        balanceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selectedRadioButton = (RadioButton) findViewById(checkedId);
                // balanceType is chosen by the radio button's label. A label other than these two
                // leaves the previous value.
                if (selectedRadioButton.getText().equals("Main Wallet")) {
                    balanceType = "Main";
                } else if (selectedRadioButton.getText().equals("Utility Wallet")) {
                    balanceType = "Utility";
                }
            }
        });
        addButton = (Button) findViewById(R.id.bttnAdd);
        upiButton = (Button) findViewById(R.id.bttnUpi);
        upiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two mode buttons act as a pair: the pressed one turns to colorPrimary with
                // white text, and the other goes back to white with black text.
                upiButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                upiButton.setTextColor(Color.WHITE);
                gatewayButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                gatewayButton.setTextColor(Color.BLACK);

                paymentMode = "UPI";
            }
        });
        gatewayButton = (Button) findViewById(R.id.bttnGateway);
        gatewayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gatewayButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                gatewayButton.setTextColor(Color.WHITE);
                upiButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                upiButton.setTextColor(Color.BLACK);

                paymentMode = "Gateway";
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("amount : " + amount + " , " + amountText.getText().toString());
                // A mode is required first. Only a field reading "0" with amount still 0 is
                // rejected here. An empty or small amount passes, and for UPI the 100 minimum is
                // checked later in onUpiAppClicked.
                if (paymentMode.equalsIgnoreCase("")) {
                    showMessageDialog("Please select UPI / Gateway");
                } else if (amountText.getText().toString().equalsIgnoreCase("0") && amount == 0) {
                    showMessageDialog("Select amount");
                } else {
                    showAddMoneyNotice();
                }
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the only menu action handled is the home
        // arrow below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        // Closes with a right-to-left transition after finish.
        CustomIntent.customType(this, "right-to-left");
        return true;
    }
}
