/*
 * Shows one row per credit entry with its username, name, mobile number and two amounts. Each row
 * can open CreditBalance for its credit id, or, after a Yes/No confirmation, send the stored
 * credentials and the credit id to the sendpwd.aspx endpoint. That request runs on a new thread
 * through sendRequest, whose callback stores the reply in responseXml and posts message 0 to
 * responseHandler. The handler then closes the loading dialog, reads status and message from the
 * first data element, and shows the message through showDialog. The Yes handler sets up prefs and
 * loadingHelper before the thread starts, and the callbacks depend on that order.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mobile.mybestpay.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CreditBalanceAdapter extends ArrayAdapter<CheckoutProduct> {
    private int layoutResId;
    SharedPreferences prefs;
    /**
     * Null until the first Yes on a forgot dialog. responseHandler and onCleared dismiss it, so
     * they assume that assignment has already happened.
     */
    LoadingDialog loadingHelper;
    private Context context;

    Activity activity;
    /**
     * getCount and getView read this field. setItems replaces it, so the list given to super is
     * only the starting one.
     */
    private ArrayList<CheckoutProduct> items = new ArrayList<CheckoutProduct>();


/*List adapter showing the credit balance of each user*/
    public CreditBalanceAdapter(Context context, int layoutResourceId, ArrayList<CheckoutProduct> items, Activity activity) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
        this.activity = activity;
    }
//response of the last request, parsed on the main thread

    String responseXml = "";
    /**
     * The no-argument Handler constructor binds messages to the looper of the thread that builds
     * the adapter. The network callback, on whatever thread it runs, hands the reply over by
     * writing responseXml and then sending message 0.
     */
    Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                loadingHelper.dismiss();
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    // getBytes uses the platform default charset. An empty or malformed reply
                    // throws and ends in the catch below, which shows the exception text instead.
                    Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
                    doc.getDocumentElement().normalize();
                    NodeList nodeLst = doc.getElementsByTagName("data");
                    int length = nodeLst.getLength();

                    // Only the first data element is read. A reply with no data element shows
                    // nothing, though the loading dialog is already closed.
                    if (length > 0) {

                        Element element = (Element) nodeLst.item(0);

                        String status = getXmlValue("status", element);
                        String responseMessage = getXmlValue("message", element);

                        // Every status, whether Success, Error or anything else, leads to the same
                        // dialog with the server's message, so the user sees the reply text
                        // whatever the outcome.
                        if (status.equals("Success")) {
                            showDialog(responseMessage);
                        } else if (status.equals("Error")) {
                            showDialog(responseMessage);
                        } else {
                            showDialog(responseMessage);
                        }
                    }
                } catch (Exception e) {
                    showDialog(e.getMessage());
                }
            }
        }

    };
//fetch the value from xml

    private static String getXmlValue(String tag, Element element) {
        // Takes the first element with the tag and returns its first child's value; an element
        // with no children gives an empty string. If the tag is missing, item(0) is null and this
        // throws, which the handler's catch turns into a dialog.
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if (node != null) {
            return node.getNodeValue();
        } else {
            return "";
        }
    }

    //send the request and pass the response to the handler

    private void sendRequest(String uri) {
        // Called from the background thread started in the forgot dialog. onSelected stores the
        // reply before posting message 0, so the handler always parses the newest value; onCleared
        // only closes the loading dialog.
        try {
            HttpRequestTask mainTask = new HttpRequestTask(context, uri, new SelectionListener() {
                @Override
                public void onSelected(String value) {
                    responseXml = value;
                    responseHandler.sendEmptyMessage(0);
                }

                @Override
                public void onCleared() {
                    loadingHelper.dismiss();
                }
            });
            mainTask.execute();
        } catch(Exception e) {
            // If building or starting the task throws, message 0 still goes out so the loading
            // dialog closes. The handler then parses whatever responseXml holds, and if it is
            // still empty the parse throws and that exception's text is shown.
            responseHandler.sendEmptyMessage(0);
        }
    }


    //The showDialog() method create a simple dialog with a label and a button.

    private void showDialog(String message){
        ViewGroup container = (ViewGroup) activity .findViewById(android.R.id.content);
        // The content view is passed only as the parent for layout parameters. attachToRoot is
        // false, so the dialog view is not added to the activity.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog, container, false);
        TextView  tvDialogText= (TextView) dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(message);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.show();

        // The OK button dismisses only the dialog instance captured above.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }
//set the value in the items

    public void setItems(ArrayList<CheckoutProduct> items){
        this.items = items;
        // Because getCount and getView both read this field, they follow the new list.
        // notifyDataSetChanged makes the list view ask for its rows again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        CreditViewHolder holder = null;

        if (row == null) {
            // create a new view
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            // find the views
            holder = new CreditViewHolder();
            holder.mobileText = (TextView) row.findViewById(R.id.tvMobile);
            holder.balanceText = (TextView) row.findViewById(R.id.tvBalance);
            holder.usernameText = (TextView) row.findViewById(R.id.tvUsername);
            holder.nameText = (TextView) row.findViewById(R.id.tvName);
            holder.balanceText = (TextView) row.findViewById(R.id.tvBalance);
            holder.transferButton = (Button) row.findViewById(R.id.bttnTransfer);
            holder.forgotButton = (ImageButton) row.findViewById(R.id.imgForgot);
            // store them in the tag for recycling
            row.setTag(holder);
        } else {
            // hold on to that tag
            holder = (CreditViewHolder) row.getTag();
        }
   //get the item for this row
        CheckoutProduct product = items.get(position);
   //pass data to text to display
        holder.usernameText.setText(Html.fromHtml("<b>"+product.getUsername()+"</b>"));
        holder.nameText.setText(Html.fromHtml("<b>"+product.getName()+"</b>"));
        holder.mobileText.setText(Html.fromHtml("<b>"+product.getMobile()+"</b>"));
        holder.usernameText.setText(Html.fromHtml("<b>"+product.getUsername()+"</b>"));
        // Two amounts share one view: the balance, then six non-breaking spaces, then the credit
        // amount, each in its own colour and preceded by the rupee sign. For a balance of 500 and
        // a credit amount of 200, the view reads ₹ 500, then the gap, then ₹ 200.
        holder.balanceText.setText(Html.fromHtml("<font color='#007239'>\u20B9 "+product.getBalance()+"</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color='#00abea'>\u20B9 "+product.getCreditAmount()+"</font>"));
        // Listeners are set on every bind, not only when the row is created, so a recycled row
        // always acts on the product now at this position.
        holder.transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CreditBalance.class);
                intent.putExtra("creditid", product.getCreditId());
                context.startActivity(intent);

            }
        });

        holder.forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setTitle("Are you sure?")
                        .setMessage("Password send to Email and Mobile Number")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // prefs and loadingHelper are assigned here, before the thread
                                // starts, because sendRequest and responseHandler use them.
                                prefs = context.getSharedPreferences(
                                        "MyPrefs", Context.MODE_PRIVATE);
                                loadingHelper = LoadingDialog.getInstance();
                                loadingHelper.show(context, context.getString(R.string.title_pleasewait),
                                        false);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                           // The stored username and password are URL-encoded as
                                           // UTF-8, and the row's credit id is appended as is. Any
                                           // exception while building or sending is only printed,
                                           // and then no request is made.
                                           sendRequest(ApiConfig.baseUrl+"sendpwd.aspx?UserName="
                                                    + URLEncoder.encode(prefs.getString("Username",
                                                    null), "UTF-8") + "&Password="
                                                    + URLEncoder.encode(prefs.getString("Password",
                                                    null), "UTF-8") + "&creditid="
                                                    + product.getCreditId());
                                  } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }}).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.cancel();
                                                 }
                }).show();
            }
        });
        return row;
    }

    static class CreditViewHolder {
        TextView mobileText;
        ImageButton forgotButton;
        TextView nameText;
        TextView balanceText;
        TextView usernameText;
        Button transferButton;
    }
}
