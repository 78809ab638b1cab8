/*
 * Binds Product rows as transaction entries and chooses each row's action button from its status
 * text. The complain button forwards the transaction id to TransactionActionListener with the kind
 * "AddMoney". The details button opens a dialog showing complaint fields. A Handler parses an XML
 * reply in responseXml when it receives message 0 and shows its message in a simple dialog. The
 * context must be an Activity, because getView and the details dialog cast it to get an inflater.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.mybestpay.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TransactionAdapter2 extends ArrayAdapter<Product> {
    Activity activity;
    String responseXml = "";
    /**
     * Holds the most recently created details dialog, which its close button dismisses; each
     * details click replaces it.
     */
    AlertDialog activeDialog;
    TransactionActionListener listener;
    LoadingDialog loader;
    /**
     * On message 0 it dismisses the loader, which getView assigns, then reads status and message
     * from the first data element. Success and failure both show the message, and a parse
     * exception shows the exception's own message.
     */
    Handler responseHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                loader.dismiss();
                try {
                    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
                    document.getDocumentElement().normalize();
                    // Only the first data element is read. If there is none, nothing is shown
                    // after the loader closes.
                    NodeList nodeList = document.getElementsByTagName("data");
                    String status = "";
                    String message = "";
                    if (nodeList.getLength() > 0) {
                        Element element = (Element) nodeList.item(0);
                        status = getXmlValue("status", element);
                        message = getXmlValue("message", element);
                        if (status.equals("Success")) {
                            showMessageDialog(message);
                        } else {
                            showMessageDialog(message);
                        }
                    }
                } catch (Exception e) {
                    showMessageDialog(e.getMessage());
                }
            }
        }
    };
    /**
     * getCount and getView read this field rather than the list held by ArrayAdapter, so the
     * constructor and updateList decide which rows are drawn.
     */
    private ArrayList<Product> transactions = new ArrayList();
    private int layoutResId;
    private Context context;


    /**
     * The content view is passed as the parent only to get layout params, with attachToRoot false.
     * The OK button is the only dismissal path wired here.
     */
    private void showMessageDialog(String message) {
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog, viewGroup, false);
        TextView textView = dialogView.findViewById(R.id.tvDialogText);
        textView.setText(message);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Returns the first child text of the first tagName element, or "" when it has no children. A
     * missing tag makes item(0) null and throws, and responseHandler's catch turns that into a
     * message dialog.
     */
    private static String getXmlValue(String tagName, Element element) {
        Node node = element.getElementsByTagName(tagName).item(0);
        NodeList nodeList = node.getChildNodes();
        if (nodeList.item(0) != null) {
            return nodeList.item(0).getNodeValue();
        }
        return "";
    }

    public TransactionAdapter2(Context context, int layoutResourceId, ArrayList<Product> transactions, Activity activity, TransactionActionListener listener) {
        super(context, layoutResourceId, transactions);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.transactions = transactions;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Replaces the backing field and redraws; the passed list is used directly rather than copied.
     */
    public void updateList(ArrayList<Product> transactions) {
        this.transactions = transactions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    /**
     * Inflates with parent and attachToRoot false so the row gets the list's layout params,
     * caching views in a TransactionViewHolder on first use.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        TransactionViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(this.layoutResId, parent, false);
            holder = new TransactionViewHolder();
            holder.statusView = convertView.findViewById(R.id.tvStatus);
            holder.balanceTypeView = convertView.findViewById(R.id.tvBalancetype);
            holder.txnIdView = convertView.findViewById(R.id.tvTransactionId);
            holder.modeIcon = convertView.findViewById(R.id.tvMode);
            holder.dateView = convertView.findViewById(R.id.tvDate);
            holder.remarksView = convertView.findViewById(R.id.tvRemarks);
            holder.amountView = convertView.findViewById(R.id.tvAmount);
            Button transferButton = convertView.findViewById(R.id.bttnTransfer);
            holder.complainButton = convertView.findViewById(R.id.bttnComplain);
            holder.detailsButton = convertView.findViewById(R.id.bttnDetails);
            convertView.setTag(holder);
        } else {
            holder = (TransactionViewHolder) convertView.getTag();
        }
        final Product transaction = transactions.get(position);
        loader = LoadingDialog.getInstance();
        // imageUrl carries the complaint state. "" shows a "Complain" button on the default shape,
        // "Pending" shows "Pending" on the orange shape, and any other value hides complain and
        // shows Details.
        if (transaction.getImageUrl().equalsIgnoreCase("")) {
            holder.detailsButton.setVisibility(View.GONE);
            holder.complainButton.setVisibility(View.VISIBLE);
            holder.complainButton.setText("Complain");
            holder.complainButton.setBackground(context.getResources().getDrawable(R.drawable.shape));
        } else if (transaction.getImageUrl().equalsIgnoreCase("Pending")) {
            holder.detailsButton.setVisibility(View.GONE);
            holder.complainButton.setVisibility(View.VISIBLE);
            holder.complainButton.setText("Pending");
            holder.complainButton.setBackground(context.getResources().getDrawable(R.drawable.shapeorange));
        } else {
            holder.detailsButton.setVisibility(View.VISIBLE);
            holder.complainButton.setVisibility(View.GONE);
        }
        holder.balanceTypeView.setText(Html.fromHtml("<b>" + transaction.getDescription() + "</b>"));
        holder.txnIdView.setText(Html.fromHtml("<b>Txn. Id : " + transaction.getName() + "</b>"));
        // Brand "UPI" in any letter case gets the UPI icon; every other brand gets the default
        // logo.
        if (transaction.getBrand().equalsIgnoreCase("UPI")) {
            holder.modeIcon.setImageResource(R.drawable.upi1);
        } else {
            holder.modeIcon.setImageResource(R.drawable.qikpay_logo);
        }
        holder.dateView.setText(Html.fromHtml("<b>" + transaction.getGrams() + "</b>"));
        // Status text from getStock is coloured red for "Rejected", orange for "Pending" and green
        // for anything else, compared without regard to case.
        if (transaction.getStock().equalsIgnoreCase("Rejected")) {
            holder.statusView.setText(Html.fromHtml("<b><font color='#c62828'>" + transaction.getStock() + "</font></b>"));
        } else if (transaction.getStock().equalsIgnoreCase("Pending")) {
            holder.statusView.setText(Html.fromHtml("<b><font color='#f57c00'>" + transaction.getStock() + "</font></b>"));
        } else {
            holder.statusView.setText(Html.fromHtml("<b><font color='#007239'>" + transaction.getStock() + "</font></b>"));
        }
        // Remarks are hidden only when both discount and deliveryCharge are empty; otherwise both
        // are shown joined by three spaces, even if one is blank.
        if (transaction.getDiscount().length() == 0 && transaction.getDeliveryCharge().length() == 0) {
            holder.remarksView.setVisibility(View.GONE);
        } else {
            holder.remarksView.setVisibility(View.VISIBLE);
            holder.remarksView.setText(Html.fromHtml("<b>" + transaction.getDiscount() + "   " + transaction.getDeliveryCharge() + "</b>"));
        }
        // The amount comes from getQuantity and is always shown in green after a rupee sign, for
        // example "₹ 250".
        holder.amountView.setText(Html.fromHtml("<font color='#007239'>\u20B9 " + transaction.getQuantity() + "</font>"));


        // A final copy of the holder so the anonymous click listener can capture it.
        final TransactionViewHolder boundHolder = holder;
        // A "Pending" row does nothing when tapped. Otherwise the transaction id from getName is
        // sent to raiseComplaint with the kind "AddMoney". The printed lines go to standard output
        // only.
        holder.complainButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                System.out.println(boundHolder.complainButton.getText().toString());
                System.out.println(transaction.getImageUrl()+ " - " + transaction.getAmount());
                if (transaction.getImageUrl().equalsIgnoreCase("Pending"))
                    return;
                else
                    listener.raiseComplaint(transaction.getName(), "AddMoney");
                return;
            }
        });
        // Builds a new cancelable dialog on every tap, showing the ticket number (getPrice),
        // transaction id (getName), complaint text (getAmount) and reply (getProductId).
        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.show_complain_details_dailog, null);
                TextView tvTicketNo = dialogLayout.findViewById(R.id.tvTicketNo);
                TextView tvId = dialogLayout.findViewById(R.id.tvId);
                TextView tvComplain = dialogLayout.findViewById(R.id.tvComplain);
                TextView tvReply = dialogLayout.findViewById(R.id.tvReply);

                tvTicketNo.setText("" + transaction.getPrice());
                tvId.setText("" + transaction.getName());
                tvComplain.setText("" + transaction.getAmount());
                tvReply.setText("" + transaction.getProductId());
                builder.setCancelable(true);
                builder.setView(dialogLayout);
                ImageButton ibClose = dialogLayout.findViewById(R.id.fullscreen_dialog_close);
                activeDialog = builder.create();
                ibClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activeDialog.dismiss();
                    }
                });
                activeDialog.show();
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById; both buttons are stored because
     * getView toggles their visibility on every bind.
     */
    static class TransactionViewHolder {
        Button complainButton;
        Button detailsButton;
        TextView balanceTypeView, txnIdView,statusView, dateView, remarksView, amountView;
        ImageView modeIcon;

    }



}
