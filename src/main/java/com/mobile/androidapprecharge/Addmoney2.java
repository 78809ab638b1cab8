/*
 * Runs the add-money screen. The user picks a preset or typed amount, a wallet (Main or Utility)
 * and either a UPI app or a gateway method (card, net banking, wallet or UPI), and each choice is
 * walked through server calls to a balance update. Confirming the notice sheet creates an order
 * through updatepayment.aspx. That reply lands in the shared response field and the handler routes
 * it by message code, either listing UPI apps for an intent-based payment or starting a signed
 * form POST to the gateway. Results return through onActivityResult, which hands them to
 * Firestore-backed listeners, a status query or a reload of recent payments. Fields such as
 * orderId, amount, paymentMode, balanceType and selectedUpiApp carry state between these steps and
 * are reset after each finished attempt.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.GsonBuilder;
import com.mobile.androidapprecharge.model.PaymentRequest;
import com.mobile.androidapprecharge.crypto.RequestHasher;
import com.mobile.androidapprecharge.util.PaymentCodes;
import com.mobile.androidapprecharge.util.payment;
import com.mobile.androidapprecharge.validation.RequestValidator;
import com.mobile.androidapprecharge.validation.StringUtils;
import com.mobile.mybestpay.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import maes.tech.intentanim.CustomIntent;

/**
 * Most fields are package-private and are written by listeners, the handler and request callbacks.
 * Their values at any moment depend on the order in which user actions and server replies arrive.
 */
public class Addmoney2 extends AppCompatActivity {
    Button upiButton;
    int buttonIndex;
    RecyclerView lastPaymentsRecycler;
    LinearLayout gatewayLayout;
    /**
     * Created anew each time fetchUpiApps builds the app dialog, so it always refers to the
     * upiApps list parsed for that dialog.
     */
    ItemClickListener upiAppClickListener;
    ItemClickListener paymentClickListener;
    /**
     * Rebuilt by parseUpiApps on every fetch. Its indices match the rows of AppChooserAdapter,
     * which is how the click listener maps a clicked position back to that app's package and UPI
     * id.
     */
    private ArrayList<StringHolder> upiApps;
    /**
     * Rebuilt by parsePayments on every reload. It is handed to a new TransactionAdapter3 only
     * when the reply contains at least one record.
     */
    private ArrayList<Product> payments;
    RecyclerView upiAppsRecycler;
    /**
     * Stays null until the first fetch that finds apps. The click and close listeners only run
     * after it has been assigned and shown.
     */
    AlertDialog upiAppsDialog = null;
    /**
     * Holds the latest raw reply from an HttpRequestTask. Each callback stores it just before
     * posting a message, and the handler parses whatever was stored last when it runs.
     */
    String response = "";
    Button gatewayButton;
    TextView utilityBalanceText;
    /**
     * Static, so every instance shares them. createKey and createCipher read them on each call
     * instead of caching a key, so a later assignment takes effect on the next encryptData.
     */
    static String saltValue = "", passwordValue = "", ivValue = "";
    TextView mainBalanceText, adminText, amountText;
    /**
     * Request code for the result screen started by sendPaymentRequest, answered in
     * onActivityResult by a status query. It differs from the 0 used for the UPI chooser and from
     * 1011.
     */
    private int payRequestCode = 1;
    /**
     * Request code for ActivityComplain. A RESULT_OK return reloads the recent-payments list.
     */
    private int complainrequestcode = 1234;
    // Handles the server responses posted by the request callbacks
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Codes: 11 follows the UPI order request and 22 the gateway order request. 33 means
            // starting the UPI-app fetch failed, and 44 follows the balance-update request from
            // submitUpdate. Every case except 33 reads the shared response field.
            switch (message.what) {
                case 11:
                    // The loading dialog is dismissed before parsing, so it disappears on every
                    // outcome, including a parse failure.
                    progressDialog.dismiss();
                    try {
                        System.out.println(response);
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        // A reply that is not XML, such as the exception message stored by
                        // processUpiPayment's catch, makes parse throw. That lands in the outer
                        // catch and is shown as a dialog.
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nList = doc.getElementsByTagName("data");
                        // Only the first data element is read. A reply with no data element ends
                        // the case with no dialog at all.
                        if (nList.getLength() > 0) {
                            Node rNode = nList.item(0);
                            Element element = (Element) rNode;
                            String status = getXmlText("status", element);
                            String msg = getXmlText("message", element);
                            // This is an exact, case-sensitive match. Any other status, including
                            // a lowercase success, shows the server's message instead.
                            if (status.equals("Success")) {
                                // The fetch starts from a new thread. orderId is assigned there
                                // before fetchUpiApps, so the UPI intent built later carries this
                                // order's Id as its tr parameter.
                                new Thread(() -> {
                                    try {
                                        // If the reply has no Id element, getXmlText throws. The
                                        // exception is only printed and no app list is fetched.
                                        String idValue = getXmlText("Id", element);
                                        orderId = idValue;
                                        // Username and Password come from prefs. URLEncoder.encode
                                        // throws on a missing preference (null), which the catch
                                        // only prints.
                                        fetchUpiApps(ApiConfig.baseUrl + "getupi.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&" + "Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8"));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }).start();
                            } else {
                                showMessageDialog(msg);
                            }
                        }
                    } catch (Exception e) {
                        showMessageDialog(e.getMessage());
                    }
                    break;

                // Same parse as case 11, but a success hands the new order to the gateway flow
                // instead of the UPI app list.
                case 22:
                    progressDialog.dismiss();
                    try {
                        System.out.println(response);
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nList = doc.getElementsByTagName("data");
                        if (nList.getLength() > 0) {
                            Node rNode = nList.item(0);
                            Element element = (Element) rNode;
                            String status = getXmlText("status", element);
                            String msg = getXmlText("message", element);
                            if (status.equals("Success")) {
                                // startPayment reads views and raises toasts, so it is run through
                                // runOnUiThread. orderId is set first because startPayment copies
                                // it into the PaymentRequest.
                                runOnUiThread(() -> {
                                    try {
                                        String idValue = getXmlText("Id", element);
                                        orderId = idValue;
                                        // The raw text of the amount field is passed along;
                                        // sendPaymentRequest later multiplies it by 100.
                                        startPayment(amountText.getText().toString());

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            } else {
                                showMessageDialog(msg);
                            }
                        }
                    } catch (Exception e) {
                        showMessageDialog(e.getMessage());
                    }
                    break;
                // Posted only from the catch in fetchUpiApps. It just clears the loading dialog
                // and shows nothing.
                case 33:
                    progressDialog.dismiss();
                    break;
                case 44:
                    progressDialog.dismiss();
                    try {
                        System.out.println(response);
                        try {
                            // The recent-payments list is reloaded before parsing, so it refreshes
                            // even when the reply is malformed. Its own failures are printed and
                            // do not stop the balance handling below.
                            loadLastPayments();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nList = doc.getElementsByTagName("data");
                        if (nList.getLength() > 0) {
                            Node rNode = nList.item(0);
                            Element element = (Element) rNode;
                            String status = getXmlText("status", element);
                            String msg = getXmlText("message", element);
                            // Unlike cases 11 and 22, this comparison ignores case.
                            if (status.equalsIgnoreCase("Success")) {
                                String balance = getXmlText("balance", element);
                                String balance2 = getXmlText("balance2", element);
                                // The edit is committed before the TextViews read prefs back, so
                                // they show the values just stored. For example, a balance of
                                // 1250.00 appears as ₹ 1250.00.
                                SharedPreferences.Editor edit = prefs.edit();
                                edit.putString("Balance", balance);
                                edit.putString("Balance2", balance2);
                                edit.commit();
                                mainBalanceText.setText("₹ " + prefs.getString("Balance", null));
                                utilityBalanceText.setText("₹ " + prefs.getString("Balance2", null));
                                // Resets the form to its starting state: amount 0, neither payment
                                // button highlighted, no UPI app or mode chosen, and the Main
                                // wallet selected.
                                amount = 0;
                                amountText.setText("" + amount);
                                upiButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                                upiButton.setTextColor(Color.BLACK);
                                gatewayButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                                gatewayButton.setTextColor(Color.BLACK);
                                selectedUpiApp = "";
                                paymentMode = "";
                                // Checking mainRadio also fires the balanceGroup listener. The
                                // explicit assignment below sets Main regardless of the radio's
                                // label text.
                                mainRadio.setChecked(true);
                                balanceType = "Main";
                                showMessageDialog(msg);
                            } else {
                                // Same reset as the success branch, except the stored balances are
                                // left unchanged.
                                System.out.println("fail1");
                                amount = 0;
                                amountText.setText("" + amount);
                                upiButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                                upiButton.setTextColor(Color.BLACK);
                                gatewayButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                                gatewayButton.setTextColor(Color.BLACK);
                                selectedUpiApp = "";
                                paymentMode = "";
                                mainRadio.setChecked(true);
                                balanceType = "Main";
                                showMessageDialog(msg);
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("fail2");
                        showMessageDialog(e.getMessage());
                    }
                    break;
            }
        }
    };

    /**
     * Derives an AES key with PBKDF2-HMAC-SHA1 over passwordValue and the UTF-8 bytes of
     * saltValue. The full derivation repeats on every call, so each encryptData pays the whole
     * iteration cost.
     */
    private Key createKey() throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        char[] password = passwordValue.toCharArray();

        byte[] salt = toUtf8Bytes(saltValue);
        // 65536 is the iteration count and 128 is the key length in bits, giving 16 key bytes.
        KeySpec keySpec = new PBEKeySpec(password, salt, 65536, 128); // AES-128
        SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
        byte[] keyBytes = secretKey.getEncoded();

        // The derived key reports the PBKDF2 algorithm, so its raw bytes are rewrapped as an AES
        // key spec before the cipher uses them.
        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the checked exception is declared
     * but not raised in practice.
     */
    private byte[] toUtf8Bytes(String value) throws UnsupportedEncodingException {
        return value.getBytes("UTF-8");
    }

    /**
     * Builds an AES cipher in CBC mode with PKCS5 padding, keyed by createKey, using the UTF-8
     * bytes of ivValue as the IV. CBC needs exactly 16 IV bytes, so init throws
     * InvalidAlgorithmParameterException for any other length.
     */
    private Cipher createCipher(int cipherMode) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = toUtf8Bytes(ivValue);
        cipher.init(cipherMode, createKey(), new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * Collects the request fields into a JSONObject, converts it to a TreeMap so the keys come out
     * in ascending order, and drops entries whose value is the text null. The card fields are
     * added only when mode equals Card and the UPI field only when it equals upi, both ignoring
     * case. For mode nb the result holds AMOUNT, CURRENCY_CODE, CUST_EMAIL, CUST_NAME, CUST_PHONE,
     * MOP_TYPE, ORDER_ID, PAYMENT_TYPE, PAY_ID, PRODUCT_DESC, RETURN_URL and TXNTYPE.
     */
    private Map<String, String> buildPaymentParams(PaymentRequest paymentRequest, String mode) {

        JSONObject params = new JSONObject();

        try {
            // Each value is prefixed with an empty string, so a null getter result becomes the
            // four-letter text null rather than a missing key. The loop below removes those
            // entries.
            params.put("AMOUNT", "" + paymentRequest.getAmount());
            if (mode.equalsIgnoreCase("Card")) {
                params.put("CARD_EXP_DT", "" + paymentRequest.getCardExpiry());
                params.put("CARD_NUMBER", "" + paymentRequest.getCardNumber());
            }
            params.put("CURRENCY_CODE", "" + paymentRequest.getMerchantId());
            params.put("CUST_EMAIL", "" + paymentRequest.getCustomerEmail());
            params.put("CUST_NAME", "" + paymentRequest.getCustomerName());
            params.put("CUST_PHONE", "" + paymentRequest.getCustomerPhone());

            if (mode.equalsIgnoreCase("Card")) {
                params.put("CVV", "" + paymentRequest.getCvv());
            }
            params.put("MOP_TYPE", "" + paymentRequest.getCardCode());
            params.put("ORDER_ID", "" + paymentRequest.getOrderId());
            params.put("PAYMENT_TYPE", "" + paymentRequest.getPaymentMode());
            params.put("PAY_ID", "" + paymentRequest.getAccessCode());
            params.put("PRODUCT_DESC", "" + paymentRequest.getProductDescription());
            params.put("RETURN_URL", "" + paymentRequest.getGatewayUrl());
            params.put("TXNTYPE", "" + paymentRequest.getTransactionType());

            if (mode.equalsIgnoreCase("upi")) {
                params.put("UPI", "" + paymentRequest.getUpi());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every value in this object is a string, so Gson fills the raw TreeMap with String values
        // and it can be used as Map<String, String>.
        Map<String, String> jsonMap = new GsonBuilder().create().fromJson(params.toString(), TreeMap.class);
        // Keys are collected first and removed afterwards, because removing them while iterating
        // entrySet would throw ConcurrentModificationException.
        ArrayList<String> emptykeys = new ArrayList<>();
        Set<Map.Entry<String, String>> entrySet = jsonMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = (entry.getKey());
            String value = (entry.getValue());
            if (value == null || value.equals("null"))
                emptykeys.add(key);
        }
        for (String key : emptykeys) {
            jsonMap.remove(key);
        }
        return jsonMap;
    }

    private String bytesToString(byte[] bytes) throws UnsupportedEncodingException {
        return new String(bytes, "UTF-8");
    }

    /**
     * Returns the value of the first child node of the first descendant named name, searching the
     * whole subtree. It gives an empty string when that element has no children, as for <Id/>. If
     * no such element exists, list.item(0) is null and the call throws NullPointerException, which
     * every caller here catches.
     */
    private static String getXmlText(String name, Element element) {
        NodeList list = element.getElementsByTagName(name);
        list = list.item(0).getChildNodes();
        if (list.item(0) != null)
            return list.item(0).getNodeValue();
        else
            return "";
    }

    /**
     * Returns true only when the system reports an active network that is connected and available.
     * A missing ConnectivityManager or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isConnectedOrConnecting() && activeNetworkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces upiApps with one StringHolder per Recharge element. It returns found when there is
     * at least one, and notfound when there are none or on any exception.
     */
    private String parseUpiApps(String xml) {

        try {
            System.out.println(xml);

            // The list is replaced before parsing, so a failure partway through leaves upiApps
            // holding only the items read so far.
            upiApps = new ArrayList<StringHolder>();
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = builder.parse(new InputSource(new ByteArrayInputStream(xml.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList nList = doc.getElementsByTagName("Recharge");
                if (nList.getLength() > 0) {
                    for (int i = 0; i < nList.getLength(); i++) {
                        Node rNode = nList.item(i);

                        if (rNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) rNode;
                            StringHolder serviceHolder = new StringHolder();
                            String Rechargename = getXmlText("Name", element);
                            String Rechargeimage = getXmlText("Image", element);
                            String RechargeId = getXmlText("Id", element);
                            String RechargeApp = getXmlText("App", element);
                            String RechargeUpiId = getXmlText("UpiId", element);
                            // Slot mapping: the first slot holds Image, the second Name, the third
                            // App (later used as the target package) and the fourth UpiId (later
                            // used as the pa payee). Id goes to ignore.
                            serviceHolder.setSecondValue(Rechargename);
                            serviceHolder.setFirstValue(Rechargeimage);
                            serviceHolder.ignore(RechargeId);
                            serviceHolder.setThirdValue(RechargeApp);
                            serviceHolder.setFourthValue(RechargeUpiId);
                            upiApps.add(serviceHolder);
                        }

                    }

                    return "found";
                } else {
                    return "notfound";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "notfound";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notfound";
        }
    }

    /**
     * Rebuilds payments from each Recharge element and installs a new TransactionAdapter3 on the
     * recent-payments list. With no Recharge elements, or on a parse error, no adapter is set and
     * the list keeps what it showed before.
     */
    private void parsePayments(String xml) {

        try {
            System.out.println(xml);
            payments = new ArrayList<Product>();
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = builder.parse(new InputSource(new ByteArrayInputStream(xml.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList nList = doc.getElementsByTagName("Recharge");
                if (nList.getLength() > 0) {

                    for (int i = 0; i < nList.getLength(); i++) {
                        Node rNode = nList.item(i);

                        if (rNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) rNode;
                            Product product = new Product();
                            String wallet = getXmlText("Balancetype", element);
                            String id = getXmlText("Id", element);
                            String requestedAmount = getXmlText("Amount", element);
                            String remarks = getXmlText("Remarks", element);
                            String approved = getXmlText("Approved", element);
                            String bank = getXmlText("Bank", element);
                            String mode = getXmlText("PaymentMode", element);
                            String date = getXmlText("Date", element);
                            String complainStatus = getXmlText("ComplainStatus", element);
                            String complainMessage = getXmlText("ComplainMsg", element);
                            String complainReply = getXmlText("ComplainReply", element);
                            String ticketId = getXmlText("ticketid", element);
                            // Product setters are used as plain slots: Balancetype goes to
                            // description, the request Id to name, Amount to quantity, Remarks to
                            // discount and ticketid to price. Anything reading these Products has
                            // to use the same mapping.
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
                            payments.add(product);
                        }

                    }

                    // A new adapter is created on each reload rather than updating the old one, so
                    // the previous list is replaced as a whole.
                    TransactionAdapter3 adapter = new TransactionAdapter3(this, payments, paymentClickListener, this);
                    lastPaymentsRecycler.setAdapter(adapter);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the UPI order request, stores the reply in response and routes it to handler case 11.
     * If creating or starting the task throws, the exception message is stored instead and case 11
     * still runs; its parse then fails and the error appears in a dialog.
     */
    private void processUpiPayment(String url) {
        try {
            new HttpRequestTask(this, url, new SelectionListener() {
                @Override
                public void onSelected(String response) {
                    Addmoney2.this.response = response;
                    handler.sendEmptyMessage(11);
                }

                @Override
                public void onCleared() {
                    // On onCleared only a toast and the dismissal happen. The handler is not
                    // reached, so orderId and the form stay unchanged.
                    Toast.makeText(Addmoney2.this, "Error!", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }).execute();
        } catch (Exception e) {
            response = e.getMessage();
            handler.sendEmptyMessage(11);
        }
    }

    /**
     * Same as processUpiPayment but routes the reply to case 22, which starts the gateway payment
     * for the new order.
     */
    private void processQikpayPayment(String url) {
        try {
            new HttpRequestTask(this, url, new SelectionListener() {
                @Override
                public void onSelected(String response) {
                    Addmoney2.this.response = response;
                    handler.sendEmptyMessage(22);
                }

                @Override
                public void onCleared() {
                    Toast.makeText(Addmoney2.this, "Error!", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }).execute();
        } catch (Exception e) {
            response = e.getMessage();
            handler.sendEmptyMessage(22);
        }
    }

    private void fetchUpiApps(String url) {
        try {
            new HttpRequestTask(this, url, new SelectionListener() {
                @Override
                public void onSelected(String response) {
                    Integer result;
                    if (parseUpiApps(response).equals("found")) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                    if (result == 0) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Addmoney2.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.confirmaddmoney, null);
                        ImageView imgClose = dialogView.findViewById(R.id.imgClose);
                        upiAppsRecycler = (RecyclerView) dialogView.findViewById(R.id.card_recycler_view);
                        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
                        upiAppsRecycler.setLayoutManager(layoutManager);
                        // The amount is re-read from the text field on each click, so edits made
                        // after the order was created are used. An amount below 100, an empty
                        // field or the text 0 is rejected with a generic toast: 99 is rejected,
                        // 100 accepted.
                        upiAppClickListener = (view, position) -> {
                            System.out.println("amount : " + amount + " , " + amountText.getText().toString());
                            amount = typedAmount();
                            if (Addmoney2.this.amount < 100 || amountText.getText().toString().equalsIgnoreCase("0") || amountText.getText().toString().length() == 0) {
                                Toast.makeText(Addmoney2.this, "Oops. Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
                            } else {
                                TextView nameText = view.findViewById(R.id.tvName);
                                // The app's label comes from the clicked row's tvName rather than
                                // from upiApps. It is later sent as the last ###-separated part to
                                // the credential listeners.
                                selectedUpiApp = nameText.getText().toString();
                                upiAppsDialog.cancel();
                                StringHolder stringHolder = upiApps.get(position);
                                System.out.println(stringHolder.getThirdValue());
                                Uri uri = Uri.parse("upi://pay").buildUpon()
                                        .appendQueryParameter("pa", stringHolder.getFourthValue())
                                        .appendQueryParameter("pn", "CustomerPayment")
                                        .appendQueryParameter("tn", "your-transaction-note")
                                        .appendQueryParameter("tr", "" + orderId)
                                        .appendQueryParameter("am", String.valueOf("" + amount))
                                        .build();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                // setPackage restricts the intent to the App value from the reply,
                                // so only that app is offered to handle it.
                                intent.setPackage(stringHolder.getThirdValue());
                                Intent chooser = Intent.createChooser(intent, "Pay with");
                                if (null != chooser.resolveActivity(getPackageManager())) {
                                    // Request code 0 is matched in onActivityResult, which passes
                                    // the app's response extra on to handleUpiResult.
                                    startActivityForResult(chooser, 0);
                                } else {
                                    Toast.makeText(Addmoney2.this, "No UPI app found, please install one to continue", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                        AppChooserAdapter adapter = new AppChooserAdapter(Addmoney2.this, upiApps, upiAppClickListener);
                        upiAppsRecycler.setAdapter(adapter);
                        // Not cancelable, so the dialog closes only through an app choice or the
                        // close icon.
                        alertDialogBuilder.setCancelable(false);

                        alertDialogBuilder.setView(dialogView);
                        imgClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing without paying still reports the order, with refId and
                                // marker R, through loadGatewayCredentials. selectedUpiApp is
                                // empty here unless an app was picked earlier.
                                progressDialog.show(Addmoney2.this, getString(R.string.app_name), false);
                                loadGatewayCredentials(orderId + "###" + refId + "###R###" + selectedUpiApp);
                                upiAppsDialog.dismiss();
                            }
                        });
                        upiAppsDialog = alertDialogBuilder.create();
                        upiAppsDialog.show();
                    } else if (result == 1) {
                        Toast.makeText(Addmoney2.this, "No data found", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Addmoney2.this, response, Toast.LENGTH_SHORT).show();
                    }
                    // Dismissed after either the dialog or the toast, so the loading dialog clears
                    // on both outcomes.
                    progressDialog.dismiss();
                }

                @Override
                public void onCleared() {
                    progressDialog.dismiss();
                    Toast.makeText(Addmoney2.this, "Server Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception e) {
            // A failure to start the task goes to case 33, which only dismisses the loading
            // dialog.
            response = e.getMessage();
            handler.sendEmptyMessage(33);
        }
    }

    /**
     * Shows text in a non-cancelable custom dialog that only its OK button closes. The content
     * view is passed as parent just so the inflated layout gets its layout params; attachToRoot is
     * false, so the view is not added to the screen.
     */
    private void showMessageDialog(String message) {
        // Inflate the custom layout using the Activity's context
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        // Set the dialog message
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(message);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        // Create the dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Addmoney2.this);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setView(dialogView); // Set the custom layout

        final AlertDialog messageDialog = alertDialogBuilder.create();
        messageDialog.show();

        // Set the listener for the OK button
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.dismiss(); // Dismiss the dialog when OK button is clicked
            }
        });
    }


    /**
     * Queries the status endpoint with a Volley GET, since the body is null. responseCode 000
     * resets the form, hides the gateway fields and reports success. 007 or 010 reports the
     * balance as not updated, and any other code reports the transaction as still processing.
     */
    private void checkPaymentStatus(String url) {
        progressDialog.show(Addmoney2.this, getString(R.string.app_name), false);
        System.out.println("" + url);
        Volley.newRequestQueue(this).add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.dismiss();
                // A null body skips all handling, so the only effect is the dismissed loading
                // dialog.
                if (jsonObject != null) {
                    System.out.println("" + jsonObject);
                    try {
                        // A missing status or responseCode key throws JSONException, which is
                        // shown as a dialog. status is only printed; the decision rests on
                        // responseCode alone.
                        final String status = String.valueOf(jsonObject.getString("status"));
                        final String responseCode = String.valueOf(jsonObject.getString("responseCode"));
                        System.out.println("" + status);

                        // Compared ignoring case, though these codes are digits only. An
                        // unexpected value such as 012 falls to the processing message.
                        if (responseCode.equalsIgnoreCase("000")) {
                            amount = 0;
                            amountText.setText("" + amount);
                            upiButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                            upiButton.setTextColor(Color.BLACK);
                            gatewayButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                            gatewayButton.setTextColor(Color.BLACK);
                            selectedUpiApp = "";
                            paymentMode = "";
                            mainRadio.setChecked(true);
                            balanceType = "Main";
                            gatewayLayout.setVisibility(View.GONE);
                            showMessageDialog("Balance Updated Successful");
                        } else if (responseCode.equalsIgnoreCase("007") || responseCode.equalsIgnoreCase("010")) {
                            showMessageDialog("Balance Not Updated");
                        } else {
                            showMessageDialog("Transaction processing");
                        }
                    } catch (JSONException e) {
                        showMessageDialog(e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(Addmoney2.this, "Error!", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }));

    }

    /**
     * Sends a balance-update request and routes the reply, or the message of an exception thrown
     * while starting it, to handler case 44. That case reloads the recent payments and the stored
     * balances.
     */
    final void submitUpdate(String url) {
        try {
            new HttpRequestTask(this, url, new SelectionListener() {
                @Override
                public void onSelected(String response) {
                    Addmoney2.this.response = response;
                    handler.sendEmptyMessage(44);
                }

                @Override
                public void onCleared() {
                    Toast.makeText(Addmoney2.this, "Error", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }).execute();
        } catch (Exception e) {
            response = e.getMessage();
            handler.sendEmptyMessage(44);
        }
    }

    /**
     * Reads the upivalues2 document of the upiauth2 collection and hands the result, with this
     * activity and the packed string, to UpiUpdateListener. The parameter named amount carries
     * orderId###status###app; orderId 42 with status nothing and app X gives 42###nothing###X. A
     * Task's completion listener also runs when the read fails, so a failure reaches
     * UpiUpdateListener as well as the failure listener below.
     */
    private void loadUpiCredentials(String amount) {
        FirebaseFirestore.getInstance()
                .collection("upiauth2")
                .document("upivalues2")
                .get()
                .addOnCompleteListener(new UpiUpdateListener(this, amount))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        progressDialog.dismiss();
                        showMessageDialog(e.getMessage());
                    }
                });
    }

    /**
     * Same document read as loadUpiCredentials but handled by GatewayUpdateListener. Callers pass
     * orderId###value###marker###app, where the marker is A when onActivityResult received a
     * pg_result and R otherwise. For example, orderId 42, value r7 and app X give 42###r7###R###X.
     */
    private void loadGatewayCredentials(String amount) {
        FirebaseFirestore.getInstance()
                .collection("upiauth2")
                .document("upivalues2")
                .get()
                .addOnCompleteListener(new GatewayUpdateListener(this, amount))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        progressDialog.dismiss();
                        showMessageDialog(e.getMessage());
                    }
                });
    }

    /**
     * Takes the first list element as the payment status. When online, it shows the loading dialog
     * and passes orderId###status###selectedUpiApp to loadUpiCredentials. When offline, it only
     * toasts, and the attempt is not reported anywhere.
     */
    private void handleUpiResult(ArrayList<String> resArray) {
        if (isNetworkAvailable(Addmoney2.this)) {
            String status = null;
            try {
                // An empty list throws IndexOutOfBoundsException here, which turns the status into
                // an empty string.
                status = resArray.get(0);
            } catch (Exception e) {
                e.printStackTrace();
                status = "";
            }
            // A null first element, as when the UPI app returned no response extra, becomes
            // discard.
            if (status == null) {
                status = "discard";
            }
            progressDialog.show(Addmoney2.this, getString(R.string.app_name), false);
            loadUpiCredentials(orderId + "###" + status + "###" + selectedUpiApp);
        } else {
            progressDialog.dismiss();
            Toast.makeText(this, "Internet connection is not available. Please check and try again", Toast.LENGTH_SHORT).show();
        }
    }

    /** The amount typed in the field, 0 when it holds no number. */
    private int typedAmount() {
        try {
            // Spaces around the number are trimmed first, so " 250 " gives 250. Text like 2.5, a
            // blank field, or a number beyond the int range gives 0.
            return Integer.parseInt(amountText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Encrypts the UTF-8 bytes of input with createCipher and returns Base64 text. Base64.DEFAULT
     * wraps long output into lines and ends with a newline, so the result can contain line breaks.
     * Any failure, including a key or IV problem, is rethrown unchecked as RuntimeException.
     */
    public String encryptData(String input) {
        try {
            return bytesToString(Base64.encode(createCipher(Cipher.ENCRYPT_MODE).doFinal(toUtf8Bytes(input)), Base64.DEFAULT));
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    public void sendPaymentRequest(PaymentRequest paymentRequest, String mode) {
        try {
            // The amount is converted to hundredths, so 250 becomes 25000. This is int arithmetic,
            // so any amount above 21474836 overflows. Non-numeric text throws
            // NumberFormatException, which the catch below turns into the generic toast.
            paymentRequest.setAmount(Integer.toString(Integer.parseInt(paymentRequest.getAmount()) * 100));
            Map<String, String> params = buildPaymentParams(paymentRequest, mode);
            params.remove("SALT");
            // HASH is added only after signing, so the map passed to signParams never contains it.
            // Any SALT entry is removed first.
            String hash = RequestHasher.signParams(params, paymentRequest.getEncryptionKey());
            params.put("HASH", hash);
            // Posts the signed map as a form to merchantUrl. The raw reply goes to the payment
            // activity under the Response extra, started with payRequestCode, and its result
            // returns to onActivityResult. A network error only shows a toast.
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST, merchantUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Intent intent = new Intent(Addmoney2.this, payment.class);
                            intent.putExtra("Response", response);
                            startActivityForResult(intent, payRequestCode);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(Addmoney2.this, "Something went wrong1", Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };
            Volley.newRequestQueue(this).add(stringRequest);
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills a PaymentRequest from orderId, the amount text and the stored Name, Email and mobile,
     * then lets RequestValidator reject it. It then adds the fields of the checked method and
     * calls sendPaymentRequest. Each branch sets the mode string that buildPaymentParams checks:
     * UPI (matches upi ignoring case), Card, nb or wallet.
     */
    public void startPayment(String amt) {
        try {
            final PaymentRequest paymentRequest = new PaymentRequest();
            paymentRequest.setOrderId(orderId);
            paymentRequest.setAmount(amt);
            paymentRequest.setCustomerName(prefs.getString("Name", null));
            paymentRequest.setCustomerEmail(prefs.getString("Email", null));
            paymentRequest.setCustomerPhone(prefs.getString("mobile", null));
            paymentRequest.setProductDescription("Add Money");
            // Returns without any toast of its own when validation fails.
            if (!RequestValidator.validate(this, paymentRequest)) {
                return;
            }

            RadioGroup paymentRadioGroup = findViewById(R.id.radioPaymentGroup);
            final int checkedId = paymentRadioGroup.getCheckedRadioButtonId();

            String mode = null;
            if (checkedId == R.id.radioPaymentButtonUPI) {
                EditText upiEditText = findViewById(R.id.EditUpi);
                String upiText = upiEditText.getText().toString().trim();
                if (!StringUtils.isBlank(upiText)) {
                    paymentRequest.setUpi(upiText);
                    // UPI uses UP for both the method code and the payment type, and only this
                    // branch sets the UPI field.
                    paymentRequest.setCardCode("UP");
                    paymentRequest.setPaymentMode("UP");
                    mode = "UPI";
                } else {
                    Toast.makeText(this, "Invalid Upi", Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (checkedId == R.id.radioPaymentButtonCard) {
                Spinner spinnerCardMopType = findViewById(R.id.spinnerCardMopType);
                Spinner spinnerCardType = findViewById(R.id.spinnerCardType);

                final EditText cardNumberEditText = findViewById(R.id.EditCardNumber);
                final EditText cardExpiryEditText = findViewById(R.id.EditCardExpiry);
                final EditText cardCvvEditText = findViewById(R.id.EditCardCvv);

                String cardNumber = cardNumberEditText.getText().toString().trim();
                String expiry = cardExpiryEditText.getText().toString().trim();
                String cvv = cardCvvEditText.getText().toString().trim();

                paymentRequest.setCardNumber(cardNumber);
                paymentRequest.setCardExpiry(expiry);
                paymentRequest.setCvv(cvv);
                // Spinner labels are stored first so the blank checks below run on what the user
                // selected. getSelectedItem is null on an empty spinner, which throws here and
                // ends in the outer catch, where it is only printed.
                paymentRequest.setCardCode(spinnerCardMopType.getSelectedItem().toString());
                paymentRequest.setPaymentMode(spinnerCardType.getSelectedItem().toString());

                if (StringUtils.isBlank(paymentRequest.getPaymentMode())) {
                    Toast.makeText(this, "Invalid card type", Toast.LENGTH_LONG).show();
                    return;
                } else if (StringUtils.isBlank(paymentRequest.getCardCode())) {
                    Toast.makeText(this, "Invalid payment method", Toast.LENGTH_LONG).show();
                    return;
                } else if (StringUtils.isBlank(paymentRequest.getCardNumber())) {
                    Toast.makeText(this, "Invalid card number", Toast.LENGTH_LONG).show();
                    return;
                } else if (StringUtils.isBlank(paymentRequest.getCardExpiry())) {
                    Toast.makeText(this, "Invalid card expiry", Toast.LENGTH_LONG).show();
                    return;
                } else if (StringUtils.isBlank(paymentRequest.getCvv())) {
                    Toast.makeText(this, "Invalid card cvv", Toast.LENGTH_LONG).show();
                    return;
                }

                PaymentCodes paymentCodes = new PaymentCodes();
                // The labels are swapped for gateway codes only after validation. The card-type
                // code ends up as PAYMENT_TYPE and the network code as MOP_TYPE in
                // buildPaymentParams.
                paymentRequest.setPaymentMode(paymentCodes.getCardTypeCode(paymentRequest.getPaymentMode()));
                paymentRequest.setCardCode(paymentCodes.getCardNetworkCode(paymentRequest.getCardCode()));
                mode = "Card";
            } else if (checkedId == R.id.radioPaymentButtonNB) {
                Spinner spinnerNb = findViewById(R.id.spinnerNb);
                paymentRequest.setCardCode(spinnerNb.getSelectedItem().toString());
                if (StringUtils.isBlank(paymentRequest.getCardCode())) {
                    Toast.makeText(this, "Invalid net banking", Toast.LENGTH_LONG).show();
                    return;
                }
                // Net banking sends NB as the payment type and the bank's code as the method code.
                // The wallet branch below does the same with WL and a wallet code.
                paymentRequest.setPaymentMode("NB");
                PaymentCodes paymentCodes = new PaymentCodes();
                paymentRequest.setCardCode(paymentCodes.getBankCode(paymentRequest.getCardCode()));
                mode = "nb";
            } else if (checkedId == R.id.radioPaymentButtonWallet) {
                Spinner spinnerWallet = findViewById(R.id.spinnerWallet);
                paymentRequest.setCardCode(spinnerWallet.getSelectedItem().toString());
                if (StringUtils.isBlank(paymentRequest.getCardCode())) {
                    Toast.makeText(this, "Invalid wallet", Toast.LENGTH_LONG).show();
                    return;
                }
                paymentRequest.setPaymentMode("WL");
                PaymentCodes paymentCodes = new PaymentCodes();
                paymentRequest.setCardCode(paymentCodes.getWalletCode(paymentRequest.getCardCode()));
                mode = "wallet";
            } else {
                return;
            }

            sendPaymentRequest(paymentRequest, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens ActivityComplain for the given record id and type. A RESULT_OK return reloads the
     * recent payments in onActivityResult.
     */
    public void openComplaint(String id, String type) {
        Intent intent = new Intent(this, ActivityComplain.class);
        intent.putExtra("Type", type);
        intent.putExtra("Id", id);
        startActivityForResult(intent, complainrequestcode);
    }

    /**
     * Fetches recent payment requests for the stored credentials and hands the reply to
     * parsePayments, which installs the adapter. lastPaymentsRecycler must already be bound,
     * because its layout manager is set here before the request. An onCleared call or an exception
     * leaves the list as it was.
     */
    public void loadLastPayments() {
        try {
            String url = ApiConfig.baseUrl + "getlastpaymentreq.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&" + "Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            GridLayoutManager layoutManager = new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
            lastPaymentsRecycler.setLayoutManager(layoutManager);
            lastPaymentsRecycler.setHasFixedSize(true);
            HttpRequestTask httpRequestTask = new HttpRequestTask(this, url, new SelectionListener() {
                @Override
                public void onSelected(String response) {
                    parsePayments(response);
                }

                @Override
                public void onCleared() {
                }
            });
            httpRequestTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == complainrequestcode && resultCode == Activity.RESULT_OK) {
            loadLastPayments();
        }
        if (requestCode == payRequestCode && resultCode == Activity.RESULT_OK) {
            // PAY_ID comes from getAccessCode on a new PaymentRequest, and ORDER_ID from the
            // current orderId.
            String status_url = new PaymentRequest().getAccessCode();
            final String statusURL = ApiConfig.qikpayUrl + "crm/services/paymentServices/getStatus?PAY_ID=" + status_url + "&ORDER_ID=" + orderId;
            checkPaymentStatus(statusURL);
        } else if (requestCode == 1011 && resultCode == RESULT_OK) {
            // When pg_result is present, its d() value fills the second slot with marker A.
            // Otherwise refId is used with marker R.
            if (data != null && data.getExtras() != null && data.getParcelableExtra("pg_result") != null) {
                b.c.a.e_2 response = data.getParcelableExtra("pg_result");
                if (response != null) {
                    Toast.makeText(this, "" + response.b(), Toast.LENGTH_SHORT).show();
                    System.out.println(requestCode + ":>>>>>>>>>>>>>.." + resultCode + ":>>>>>>>>>>>>.." + response.a());
                    loadGatewayCredentials(orderId + "###" + response.d() + "###A###"+selectedUpiApp);
                } else {
                    loadGatewayCredentials(orderId + "###" + refId + "###R###"+selectedUpiApp);
                }
            } else {
                loadGatewayCredentials(orderId + "###" + refId + "###R###"+selectedUpiApp);
            }
        } else if (requestCode == 1011 && resultCode == RESULT_CANCELED) {
            // On cancel, code 1 shows pg_message only when a pg_result is also present, and code 2
            // always shows it. Either way the attempt is reported below with refId and marker R.
            if (data != null && data.getExtras() != null) {
                int cancelCode = data.getIntExtra("pg_cancel_code", 0);
                b.c.a.e_2 response = data.getParcelableExtra("pg_result");
                if (cancelCode == 1) {
                    if (response != null) {
                        Toast.makeText(this, "" + data.getStringExtra("pg_message"), Toast.LENGTH_SHORT).show();
                    }
                } else if (cancelCode == 2) {
                    Toast.makeText(this, "" + data.getStringExtra("pg_message"), Toast.LENGTH_SHORT).show();
                }
            }
            loadGatewayCredentials(orderId + "###" + refId + "###R###"+selectedUpiApp);
        }
        // Request code 0 is the UPI chooser from fetchUpiApps. RESULT_OK and result code 11 both
        // pass the app's response extra; missing data gives nothing, and any other result gives
        // nothing2. handleUpiResult therefore always gets a one-element list, whose element is
        // null when the response extra is absent.
        if (requestCode == 0) {
            if (RESULT_OK == resultCode || resultCode == 11) {
                if (data != null) {
                    String trxt = data.getStringExtra("response");
                    ArrayList<String> dataList = new ArrayList<>();
                    dataList.add(trxt);
                    handleUpiResult(dataList);
                } else {
                    ArrayList<String> dataList = new ArrayList<>();
                    dataList.add("nothing");
                    handleUpiResult(dataList);
                }
            } else {
                ArrayList<String> dataList = new ArrayList<>();
                dataList.add("nothing2");
                handleUpiResult(dataList);
            }
        }
    }

    RadioGroup balanceGroup;
    Button addButton;

    /**
     * The amount last computed from the presets or the text field. addButton compares it with the
     * field, and it is reset to 0 after each finished attempt.
     */
    int amount = 0;
    /**
     * One shared loading dialog from LoadingDialog.getInstance. Each show is paired with a dismiss
     * in the callback that ends that step.
     */
    LoadingDialog progressDialog;
    SharedPreferences prefs;
    /**
     * State of the current attempt. balanceType is Main or Utility, paymentMode is empty, UPI or
     * Qikpay, selectedUpiApp is the picked app's label, and orderId is the server Id from the
     * order reply. merchantUrl is fixed from ApiConfig.qikpayUrl when the activity is constructed.
     */
    String balanceType = "Main", paymentMode = "", selectedUpiApp = "", orderId = "", refId = "", merchantUrl = ApiConfig.qikpayUrl + "crm/jsp/merchantpay";
    RadioButton mainRadio;
    /**
     * Preset amount buttons, in the same order as the switch cases in onCreate.
     */
    int[] buttonIds = new int[]{
            R.id.upi100, R.id.upi200, R.id.upi500
    };
    Button[] buttons = new Button[buttonIds.length];

    /**
     * Binds the views, shows the stored balances, loads recent payments and wires every listener.
     * No payment starts until the add button, the notice sheet and a successful order reply have
     * all been passed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmoney);
        setTitle("Add Money");
        // These prefs hold the login (Username, Password), the profile (Name, Email, mobile) and
        // the two balances used throughout this screen.
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Every show and dismiss in this class goes through this single reference.
        progressDialog = LoadingDialog.getInstance();
        lastPaymentsRecycler = findViewById(R.id.recyclerCard);
        TextView tvData = findViewById(R.id.tv_data);
        gatewayLayout = findViewById(R.id.ll_gateway);
        TextView tvValidate = findViewById(R.id.tvValidate);
        mainBalanceText = findViewById(R.id.tv_main_balance);
        mainBalanceText.setText("₹ " + prefs.getString("Balance", null));
        utilityBalanceText = findViewById(R.id.tv_utility_balance);
        utilityBalanceText.setText("₹ " + prefs.getString("Balance2", null));
        amountText = findViewById(R.id.et_amount);
        adminText = findViewById(R.id.tvAdmintext);
        adminText.setText("to " + getString(R.string.app_name) + " admin");
        // Called after lastPaymentsRecycler is bound, because loadLastPayments sets its layout
        // manager immediately.
        loadLastPayments();
        mainRadio = findViewById(R.id.rbMain);
        RadioButton dmrButton = findViewById(R.id.rbDMR);

        final LinearLayout paymentLayout = findViewById(R.id.paymentLayout);
        final LinearLayout paymentLayoutCard = findViewById(R.id.paymentLayoutCard);
        final LinearLayout paymentLayoutNb = findViewById(R.id.paymentLayoutNb);
        final LinearLayout paymentLayoutUpi = findViewById(R.id.paymentLayoutUpi);
        final LinearLayout paymentLayoutWallet = findViewById(R.id.paymentLayoutWallet);

        // The method area stays hidden until a method radio is checked.
        paymentLayout.setVisibility(View.GONE);
        RadioGroup paymentRadioGroup = findViewById(R.id.radioPaymentGroup);
        // Shows the shared area and only the chosen method's sub-layout, then fills that method's
        // spinners from the key sets of PaymentCodes. UPI has no spinner and returns early. The
        // card branch sets the network spinner itself and leaves the card-type adapter to the
        // common tail below.
        paymentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                paymentLayout.setVisibility(View.VISIBLE);
                PaymentCodes codes;
                ArrayList<String> sppinnerList;
                Spinner signSpinner;
                ArrayAdapter<String> adapter;
                if (checkedId == R.id.radioPaymentButtonUPI) {
                    paymentLayoutUpi.setVisibility(View.VISIBLE);
                    paymentLayoutCard.setVisibility(View.GONE);
                    paymentLayoutNb.setVisibility(View.GONE);
                    paymentLayoutWallet.setVisibility(View.GONE);
                    return;
                } else if (checkedId == R.id.radioPaymentButtonCard) {
                    paymentLayoutCard.setVisibility(View.VISIBLE);
                    paymentLayoutUpi.setVisibility(View.GONE);
                    paymentLayoutNb.setVisibility(View.GONE);
                    paymentLayoutWallet.setVisibility(View.GONE);
                    codes = new PaymentCodes();

                    sppinnerList = new ArrayList<String>(codes.cardNetworkCodes().keySet());
                    signSpinner = findViewById(R.id.spinnerCardMopType);
                    adapter = new ArrayAdapter<String>(Addmoney2.this, android.R.layout.simple_list_item_1, sppinnerList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    signSpinner.setAdapter(adapter);

                    sppinnerList = new ArrayList<String>(codes.cardTypeCodes().keySet());
                    signSpinner = findViewById(R.id.spinnerCardType);
                    adapter = new ArrayAdapter<String>(Addmoney2.this, android.R.layout.simple_list_item_1, sppinnerList);
                } else if (checkedId == R.id.radioPaymentButtonNB) {
                    paymentLayoutNb.setVisibility(View.VISIBLE);
                    paymentLayoutUpi.setVisibility(View.GONE);
                    paymentLayoutCard.setVisibility(View.GONE);
                    paymentLayoutWallet.setVisibility(View.GONE);
                    codes = new PaymentCodes();
                    sppinnerList = new ArrayList<String>(codes.bankCodes().keySet());
                    signSpinner = findViewById(R.id.spinnerNb);
                    adapter = new ArrayAdapter<String>(Addmoney2.this, android.R.layout.simple_list_item_1, sppinnerList);
                } else if (checkedId == R.id.radioPaymentButtonWallet) {
                    paymentLayoutWallet.setVisibility(View.VISIBLE);
                    paymentLayoutUpi.setVisibility(View.GONE);
                    paymentLayoutCard.setVisibility(View.GONE);
                    paymentLayoutNb.setVisibility(View.GONE);
                    codes = new PaymentCodes();
                    sppinnerList = new ArrayList<String>(codes.walletCodes().keySet());
                    signSpinner = findViewById(R.id.spinnerWallet);
                    adapter = new ArrayAdapter<String>(Addmoney2.this, android.R.layout.simple_list_item_1, sppinnerList);
                } else {
                    return;
                }
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                signSpinner.setAdapter(adapter);
            }
        });

        // Each preset adds its value to what is already typed: 100 for upi100, 500 for upi200 and
        // 1000 for upi500. For example, 50 typed plus upi200 gives 550. Both the field and amount
        // are updated.
        for (buttonIndex = 0; buttonIndex < buttonIds.length; buttonIndex++) {

            buttons[buttonIndex] = findViewById(buttonIds[buttonIndex]);
            buttons[buttonIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (int j = 0; j < buttonIds.length; j++) {

                    }
                    int typed = typedAmount();

                    switch (v.getId()) {
                        case R.id.upi100:
                            amount = 100;
                            amount = amount + typed;
                            amountText.setText(amount + "");
                            break;
                        case R.id.upi200:
                            amount = 500;
                            amount = amount + typed;
                            amountText.setText(amount + "");
                            break;

                        case R.id.upi500:
                            amount = 1000;
                            amount = amount + typed;
                            amountText.setText(amount + "");
                            break;
                    }
                }
            });
        }

        addButton = findViewById(R.id.bttnAdd);
        upiButton = findViewById(R.id.bttnUpi);
        gatewayButton = findViewById(R.id.bttnGateway);
        balanceGroup = findViewById(R.id.rgBalance);
        // Only the labels Main Wallet and Utility Wallet change balanceType; any other label keeps
        // the previous value.
        balanceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selectedRadioButton = (RadioButton) findViewById(checkedId);
                if (selectedRadioButton.getText().equals("Main Wallet")) {
                    balanceType = "Main";
                } else if (selectedRadioButton.getText().equals("Utility Wallet")) {
                    balanceType = "Utility";
                }
            }
        });

        // Selecting UPI highlights this button, clears the gateway button and hides the gateway
        // fields. The mode UPI later routes the order to processUpiPayment.
        upiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upiButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                upiButton.setTextColor(Color.WHITE);
                gatewayButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                gatewayButton.setTextColor(Color.BLACK);
                paymentMode = "UPI";
                gatewayLayout.setVisibility(View.GONE);
            }
        });

        // Selecting the gateway highlights this button and shows the method fields. The mode
        // Qikpay later routes the order to processQikpayPayment and then startPayment.
        gatewayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gatewayButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                gatewayButton.setTextColor(Color.WHITE);
                upiButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                upiButton.setTextColor(Color.BLACK);
                paymentMode = "Qikpay";
                gatewayLayout.setVisibility(View.VISIBLE);
            }
        });

        // A mode is required first. The amount check then stops only when the text is exactly 0
        // and amount is 0, so other text passes here and is judged later. For the gateway, the
        // checked method's inputs are checked before the notice sheet, so no order is requested
        // with blank fields; startPayment repeats these checks and converts the labels to codes.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("amount : " + amount + " , " + amountText.getText().toString());
                if (paymentMode.equalsIgnoreCase("")) {
                    showMessageDialog("Please select UPI / Gateway");
                } else if (amountText.getText().toString().equalsIgnoreCase("0") && amount == 0) {
                    showMessageDialog("Select amount");
                } else {
                    if (paymentMode.equalsIgnoreCase("Qikpay")) {
                        // This request only holds values for the checks below and is discarded
                        // afterwards.
                        final PaymentRequest paymentRequest = new PaymentRequest();
                        RadioGroup paymentRadioGroup = findViewById(R.id.radioPaymentGroup);
                        final int checkedId = paymentRadioGroup.getCheckedRadioButtonId();
                        if (checkedId == R.id.radioPaymentButtonUPI) {
                            EditText upiEditText = findViewById(R.id.EditUpi);
                            String upiText = upiEditText.getText().toString().trim();
                            if (StringUtils.isBlank(upiText)) {
                                Toast.makeText(Addmoney2.this, "Invalid Upi", Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else if (checkedId == R.id.radioPaymentButtonCard) {
                            Spinner spinnerCardMopType = findViewById(R.id.spinnerCardMopType);
                            Spinner spinnerCardType = findViewById(R.id.spinnerCardType);

                            final EditText cardNumberEditText = findViewById(R.id.EditCardNumber);
                            final EditText cardExpiryEditText = findViewById(R.id.EditCardExpiry);
                            final EditText cardCvvEditText = findViewById(R.id.EditCardCvv);

                            String cardNumber = cardNumberEditText.getText().toString().trim();
                            String expiry = cardExpiryEditText.getText().toString().trim();
                            String cvv = cardCvvEditText.getText().toString().trim();

                            paymentRequest.setCardNumber(cardNumber);
                            paymentRequest.setCardExpiry(expiry);
                            paymentRequest.setCvv(cvv);
                            paymentRequest.setCardCode(spinnerCardMopType.getSelectedItem().toString());
                            paymentRequest.setPaymentMode(spinnerCardType.getSelectedItem().toString());

                            if (StringUtils.isBlank(paymentRequest.getPaymentMode())) {
                                Toast.makeText(Addmoney2.this, "Invalid card type", Toast.LENGTH_LONG).show();
                                return;
                            } else if (StringUtils.isBlank(paymentRequest.getCardCode())) {
                                Toast.makeText(Addmoney2.this, "Invalid payment method", Toast.LENGTH_LONG).show();
                                return;
                            } else if (StringUtils.isBlank(paymentRequest.getCardNumber())) {
                                Toast.makeText(Addmoney2.this, "Invalid card number", Toast.LENGTH_LONG).show();
                                return;
                            } else if (StringUtils.isBlank(paymentRequest.getCardExpiry())) {
                                Toast.makeText(Addmoney2.this, "Invalid card expiry", Toast.LENGTH_LONG).show();
                                return;
                            } else if (StringUtils.isBlank(paymentRequest.getCvv())) {
                                Toast.makeText(Addmoney2.this, "Invalid card cvv", Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else if (checkedId == R.id.radioPaymentButtonNB) {
                            Spinner spinnerNb = findViewById(R.id.spinnerNb);
                            paymentRequest.setCardCode(spinnerNb.getSelectedItem().toString());
                            if (StringUtils.isBlank(paymentRequest.getCardCode())) {
                                Toast.makeText(Addmoney2.this, "Invalid net banking", Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else if (checkedId == R.id.radioPaymentButtonWallet) {
                            Spinner spinnerWallet = findViewById(R.id.spinnerWallet);
                            paymentRequest.setCardCode(spinnerWallet.getSelectedItem().toString());
                            if (StringUtils.isBlank(paymentRequest.getCardCode())) {
                                Toast.makeText(Addmoney2.this, "Invalid wallet", Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    showNoticeSheet();
                }
            }
        });
    }

    /**
     * Returns true without adding any items, so the options menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * The up arrow finishes the activity with a right-to-left transition. Other items go to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            CustomIntent.customType(this, "right-to-left");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows the notice bottom sheet; its cross only closes it. Confirm closes it, shows the
     * loading dialog and, on a new thread, sends updatepayment.aspx with the chosen mode, wallet
     * and amount text. The request goes to processUpiPayment or processQikpayPayment, whose
     * replies reach handler cases 11 and 22.
     */
    public void showNoticeSheet() {

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        View sheetView = LayoutInflater.from(this).inflate(R.layout.add_money_notice_layout, (ViewGroup) findViewById(R.id.parent_layout));
        final View v = sheetView.findViewById(R.id.iv_cross);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        sheetView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                progressDialog.show(Addmoney2.this, getString(R.string.app_name), false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (paymentMode.equalsIgnoreCase("UPI")) {
                                System.out.println("UPI");
                                // Only the credentials are URL-encoded; balanceType and the amount
                                // text go in as they are, with bankid 0 and an empty message. For
                                // example, amount 250 on the Main wallet ends with
                                // &bankid=0&mode=UPI&balancetype=Main&android=1&amount=250&message=.
                                processUpiPayment(ApiConfig.baseUrl + "updatepayment.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&bankid=0&mode=UPI&balancetype=" + balanceType + "&android=1&amount=" + amountText.getText().toString() + "&message=");
                            } else if (paymentMode.equalsIgnoreCase("Qikpay")) {
                                processQikpayPayment(ApiConfig.baseUrl + "updatepayment.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&bankid=0&mode=Qikpay&balancetype=" + balanceType + "&android=1&amount=" + amountText.getText().toString() + "&message=");
                                System.out.println("Qikpay");
                            } else {
                                System.out.println("error");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }
}
