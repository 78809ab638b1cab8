/*
 * Shows a form for one delivery address, prefilled from the launching intent, and sends it to the
 * server to be created or updated. Submitting checks the fields in order and stops at the first
 * bad one. It then builds the request URL on a new thread, and the XML reply comes back through
 * responseHandler. That handler reads status and message, sets saved and shows a dialog whose OK
 * button goes to DMCheckout only after a successful save. The state shared between these steps is
 * responseXml, saved and progressDialog.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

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

/**
 * Screen used for both adding and editing an address; the choice between the two depends only on
 * whether addressId is empty when Submit is pressed.
 */
public class DMAddAddress extends AppCompatActivity{
    EditText pincodeInput;
    EditText houseNoInput;
    EditText areaInput;
    EditText cityInput;
    EditText stateInput;
    EditText customerNameInput;
    EditText customerMobileInput;
    EditText altPhoneInput;
    EditText landmarkInput;
    SharedPreferences prefs;
    LoadingDialog progressDialog;
    AlertDialog alertDialog;
    /**
     * Holds the intent's "Id" extra. An empty string makes Submit call addaddress.aspx; any other
     * value calls updateaddress.aspx and is sent as AddressId.
     */
    String addressId="";
    String pincode="";
    String houseNo="";
    String area="";
    String city="";
    String state="";
    String landmark="";
    String customerName="";
    String mobile="";
    String mobile2="";
    /**
     * Written by the request callback, or by the catch blocks in the send methods, and then read
     * by responseHandler. A new value must be stored before sendEmptyMessage(0) is called.
     */
    String responseXml = "";
    /**
     * Set from the reply's status before the result dialog is shown, so the OK button can decide
     * whether to leave the screen.
     */
    boolean saved;
    /**
     * Returns the text of the first child of the first element named tag under element. For
     * <message/>, which has no child node, it returns "". If no such element exists, item(0) is
     * null and the call throws, and the handler's catch block turns that into an error dialog.
     */
    private static String getTagValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        if (nodeList.item(0) != null) {
            Node node = nodeList.item(0);
            return node.getNodeValue();
        } else {
            return "";
        }

    }
    /**
     * Starts HttpRequestTask for the add URL. Whatever the outcome, control ends in
     * responseHandler: a reply goes through onSelected, and an exception thrown while starting the
     * task sends its message as if it were the reply.
     */
    private void sendAddRequest(String link){
        try {
            new HttpRequestTask(this, link, new SelectionListener() {
                @Override
                public void onSelected(String response) {
                    responseXml = response;
                    responseHandler.sendEmptyMessage(0);

                }

                @Override
                public void onCleared() {

                }
            }).execute();
        } catch (Exception ex) {
            // An exception message is not XML, so parsing it in the handler fails and the user
            // sees the parser's error text instead.
            responseXml = ex.getMessage();
            responseHandler.sendEmptyMessage(0);
        }

    }
    private void showMessageDialog(String message){
        // The content root is passed only so the inflated layout gets proper layout params;
        // attachToRoot is false because the builder attaches the view.
        ViewGroup viewGroup = findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);


        TextView textView = dialogView.findViewById(R.id.tvDialogText);
        textView.setText(message);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        alertDialog = builder.create();

        alertDialog.show();
        // OK always closes the dialog. It leaves for DMCheckout and finishes this activity only
        // when the last reply said Success; otherwise the form stays open for correction.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (!saved) return;
                Intent checkoutIntent = new Intent(getApplicationContext(),DMCheckout.class);
                startActivity(checkoutIntent);
                finish();
            }
        });
    }
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the activity, which is the main thread. This lets it dismiss dialogs and show new ones even
     * though the request is started on a worker thread.
     */
    Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Dismissed before parsing, so the spinner closes even when parsing throws.
                progressDialog.dismiss();
                try {

                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    // The string is turned into bytes with the platform default charset before
                    // parsing.
                    Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
                    doc.getDocumentElement().normalize();
                    // Only the first <data> element is read. If the reply has none, no dialog is
                    // shown at all, and the user stays on the form with the spinner gone.
                    NodeList rNodelist = doc.getElementsByTagName("data");
                    if (rNodelist.getLength() > 0) {
                        Element parent = (Element) rNodelist.item(0);
                        String sStatus = getTagValue("status", parent);
                        String sMessage = getTagValue("message", parent);
                        // Comparison is case-sensitive. For example,
                        // <data><status>Success</status><message>Saved</message></data> sets saved
                        // to true and shows "Saved", while "success" counts as a failure.
                        saved = sStatus.equals("Success");
                        if (sStatus.equals("Success")) {
                            showMessageDialog(sMessage);
                        } else {
                            showMessageDialog(sMessage);
                        }
                    }

                } catch (Exception ex) {
                    showMessageDialog(ex.getMessage());
                }
            }
        }
    };

    /**
     * Same flow as sendAddRequest but used for updates; both share responseXml and
     * responseHandler, so only one request should be in flight at a time.
     */
    private void sendUpdateRequest(String link){
        try {
            new HttpRequestTask(this, link, new SelectionListener() {
                @Override
                public void onSelected(String response) {
                    responseXml = response;
                    responseHandler.sendEmptyMessage(0);

                }

                @Override
                public void onCleared() {

                }
            }).execute();
        } catch (Exception ex) {
            responseXml = ex.getMessage();
            responseHandler.sendEmptyMessage(0);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        Intent newIntent = getIntent();
        // Every field below is read from the intent that opened this screen. For a new address,
        // the caller is expected to pass an empty Id and the other extras.
        addressId=newIntent.getStringExtra("Id");
        pincode=newIntent.getStringExtra("Pincode");
        houseNo=newIntent.getStringExtra("HouseNo");
        area=newIntent.getStringExtra("Area");
        city=newIntent.getStringExtra("City");
        state=newIntent.getStringExtra("State");
        landmark=newIntent.getStringExtra("LandMark");
        customerName=newIntent.getStringExtra("CName");
        mobile=newIntent.getStringExtra("Mobile");
        mobile2=newIntent.getStringExtra("Mobile2");
        // Maps the literal "null" that the server stores for empty optional fields back to an
        // empty box, so the user does not see or edit the word.
        if(landmark.equalsIgnoreCase("null"))landmark="";
        if(mobile2.equalsIgnoreCase("null"))mobile2="";
        prefs=getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        View view = LayoutInflater.from(this).inflate(R.layout.actionbarlayout, null);
        ActionBar actionBar=getSupportActionBar();
        if(actionBar!=null){
            // show the custom title bar instead of the default one
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(view);
            actionBar.setDisplayShowCustomEnabled(true);

        }
        TextView textView=view.findViewById(R.id.title_text);
        textView.setText("Address");
        // Back returns to DMCheckout and closes this screen without sending anything.
        view.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent checkoutIntent = new Intent(getApplicationContext(),DMCheckout.class);
                startActivity(checkoutIntent);
                finish();
            }});
        TextView tvBalance=view.findViewById(R.id.tvBalance);
        // Clears the balance text in the shared action bar layout, since this screen does not show
        // a balance.
        tvBalance.setText(Html.fromHtml(""));
        Button submit = findViewById(R.id.bttnAddAddress);
        pincodeInput = findViewById(R.id.Pincode);
        houseNoInput = findViewById(R.id.Address1);
        areaInput = findViewById(R.id.Address2);
        cityInput = findViewById(R.id.City);
        stateInput = findViewById(R.id.State);
        landmarkInput = findViewById(R.id.Landmark);
        customerNameInput = findViewById(R.id.CustomerName);
        customerMobileInput = findViewById(R.id.CustomerMobileNo);
        altPhoneInput = findViewById(R.id.CustomerAlternatePN);

        pincodeInput.setText(pincode);
        houseNoInput.setText(houseNo);
        areaInput.setText(area);
        cityInput.setText(city);
        stateInput.setText(state);
        landmarkInput.setText(landmark);
        customerNameInput.setText(customerName);
        customerMobileInput.setText(mobile);
        altPhoneInput.setText(mobile2);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, so any six characters pass, for example "56001a".
                // Checks run top to bottom, and only the first failing field gets focus and an
                // error.
                if(pincodeInput.getText().toString().length()!=6){
                    pincodeInput.requestFocus();
                    pincodeInput.setError("Enter valid pincode");
                }
                else if (houseNoInput.getText().toString().equals("")) {
                    houseNoInput.requestFocus();
                    houseNoInput.setError("Enter House no.");
                }else if (areaInput.getText().toString().equals("")) {
                    areaInput.requestFocus();
                    areaInput.setError("Enter Area ");
                }else if (cityInput.getText().toString().equals("")) {
                    cityInput.requestFocus();
                    cityInput.setError("Enter City ");
                }else if (stateInput.getText().toString().equals("")) {
                    stateInput.requestFocus();
                    stateInput.setError("Enter State");
                } else if(customerNameInput.getText().toString().equals("")){
                    customerNameInput.requestFocus();
                    customerNameInput.setError("Enter customer name");
                }else if(customerMobileInput.getText().toString().length()!=10){
                    customerMobileInput.requestFocus();
                    customerMobileInput.setError("Enter valid mobile no.");
                }else{
                    // the server expects "null" for empty optional fields
                    if (altPhoneInput.getText().toString().equals("")) {
                        // Written into the visible field, so after a failed save the box still
                        // shows "null" on the next attempt. That value is sent again unchanged.
                        altPhoneInput.setText("null");
                    }
                    if (landmarkInput.getText().toString().equals("")) {
                        landmarkInput.setText("null");
                    }
                    // Must be assigned before the worker thread starts, because responseHandler
                    // dismisses this instance when the reply arrives.
                    progressDialog = LoadingDialog.getInstance();
                    progressDialog.show(DMAddAddress.this, "please wait...", false);
                    Thread addThread;
                    if(addressId.equalsIgnoreCase("")) {
                        addThread = new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // Credentials come from MyPrefs and every user-entered value
                                    // is URL-encoded as UTF-8, so spaces and '&' in an address
                                    // cannot break the query string.
                                    String url = ApiConfig.baseUrl + "addaddress.aspx?" + "UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                                            "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") +
                                            "&Pincode=" + URLEncoder.encode(pincodeInput.getText().toString(), "UTF-8") +
                                            "&Houseno=" + URLEncoder.encode(houseNoInput.getText().toString(), "UTF-8") +
                                            "&Area=" + URLEncoder.encode(areaInput.getText().toString(), "UTF-8") +
                                            "&City=" + URLEncoder.encode(cityInput.getText().toString(), "UTF-8") +
                                            "&State=" + URLEncoder.encode(stateInput.getText().toString(), "UTF-8") +
                                            "&Landmark=" + URLEncoder.encode(landmarkInput.getText().toString(), "UTF-8") +
                                            "&CName=" + URLEncoder.encode(customerNameInput.getText().toString(), "UTF-8") +
                                            "&CMobile=" + URLEncoder.encode(customerMobileInput.getText().toString(), "UTF-8") +
                                            "&CAltPhoneNo=" + URLEncoder.encode(altPhoneInput.getText().toString(), "UTF-8");
                                    sendAddRequest(url);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                      else {
                        addThread = new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // Same parameters as the add request, plus AddressId taken
                                    // from the intent, so the server knows which stored address to
                                    // replace.
                                    String url = ApiConfig.baseUrl + "updateaddress.aspx?" + "UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                                            "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") +
                                            "&Pincode=" + URLEncoder.encode(pincodeInput.getText().toString(), "UTF-8") +
                                            "&Houseno=" + URLEncoder.encode(houseNoInput.getText().toString(), "UTF-8") +
                                            "&Area=" + URLEncoder.encode(areaInput.getText().toString(), "UTF-8") +
                                            "&City=" + URLEncoder.encode(cityInput.getText().toString(), "UTF-8") +
                                            "&State=" + URLEncoder.encode(stateInput.getText().toString(), "UTF-8") +
                                            "&Landmark=" + URLEncoder.encode(landmarkInput.getText().toString(), "UTF-8") +
                                            "&CName=" + URLEncoder.encode(customerNameInput.getText().toString(), "UTF-8") +
                                            "&CMobile=" + URLEncoder.encode(customerMobileInput.getText().toString(), "UTF-8") +
                                            "&CAltPhoneNo=" + URLEncoder.encode(altPhoneInput.getText().toString(), "UTF-8") +
                                            "&AddressId=" + addressId;
                                    sendUpdateRequest(url);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                    // The URL is built and the request started off the main thread. Until the
                    // handler runs, the only visible state is the progress dialog shown above.
                    addThread.start();

                }
            }
        });
    }


}
