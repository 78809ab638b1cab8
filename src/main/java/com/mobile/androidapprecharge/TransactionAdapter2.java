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
    AlertDialog activeDialog;
    TransactionActionListener listener;
    LoadingDialog loader;
    Handler responseHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                loader.dismiss();
                try {
                    Document localDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
                    localDocument.getDocumentElement().normalize();
                    NodeList localNodeList = localDocument.getElementsByTagName("data");
                    String status = "";
                    String message = "";
                    if (localNodeList.getLength() > 0) {
                        Element localElement = (Element) localNodeList.item(0);
                        status = getXmlValue("status", localElement);
                        message = getXmlValue("message", localElement);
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
    private ArrayList<Product> transactions = new ArrayList();
    private int layoutResId;
    private Context context;


    private void showMessageDialog(String message) {
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog, viewGroup, false);
        TextView textView = dialogView.findViewById(R.id.tvDialogText);
        textView.setText(message);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        final AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
        localBuilder.setView(dialogView);
        final AlertDialog alertDialog = localBuilder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                alertDialog.dismiss();
            }
        });
    }

    private static String getXmlValue(String tagName, Element element) {
        Node localNode = element.getElementsByTagName(tagName).item(0);
        NodeList localNodeList = localNode.getChildNodes();
        if (localNodeList.item(0) != null) {
            return localNodeList.item(0).getNodeValue();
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

    public void updateList(ArrayList<Product> paramArrayList) {
        this.transactions = paramArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    public View getView(final int paramInt, View paramView, ViewGroup paramViewGroup) {
        TransactionViewHolder localTransactionViewHolder;
        if (paramView == null) {
            paramView = ((Activity) context).getLayoutInflater().inflate(this.layoutResId, paramViewGroup, false);
            localTransactionViewHolder = new TransactionViewHolder();
            localTransactionViewHolder.statusView = paramView.findViewById(R.id.tvStatus);
            localTransactionViewHolder.balanceTypeView = paramView.findViewById(R.id.tvBalancetype);
            localTransactionViewHolder.txnIdView = paramView.findViewById(R.id.tvTransactionId);
            localTransactionViewHolder.modeIcon = paramView.findViewById(R.id.tvMode);
            localTransactionViewHolder.dateView = paramView.findViewById(R.id.tvDate);
            localTransactionViewHolder.remarksView = paramView.findViewById(R.id.tvRemarks);
            localTransactionViewHolder.amountView = paramView.findViewById(R.id.tvAmount);
            Button localButton = paramView.findViewById(R.id.bttnTransfer);
            localTransactionViewHolder.complainButton = paramView.findViewById(R.id.bttnComplain);
            localTransactionViewHolder.detailsButton = paramView.findViewById(R.id.bttnDetails);
            paramView.setTag(localTransactionViewHolder);
        } else {
            localTransactionViewHolder = (TransactionViewHolder) paramView.getTag();
        }
        final Product transaction = transactions.get(paramInt);
        loader = LoadingDialog.getInstance();
        if (transaction.getImageUrl().equalsIgnoreCase("")) {
            localTransactionViewHolder.detailsButton.setVisibility(View.GONE);
            localTransactionViewHolder.complainButton.setVisibility(View.VISIBLE);
            localTransactionViewHolder.complainButton.setText("Complain");
            localTransactionViewHolder.complainButton.setBackground(context.getResources().getDrawable(R.drawable.shape));
        } else if (transaction.getImageUrl().equalsIgnoreCase("Pending")) {
            localTransactionViewHolder.detailsButton.setVisibility(View.GONE);
            localTransactionViewHolder.complainButton.setVisibility(View.VISIBLE);
            localTransactionViewHolder.complainButton.setText("Pending");
            localTransactionViewHolder.complainButton.setBackground(context.getResources().getDrawable(R.drawable.shapeorange));
        } else {
            localTransactionViewHolder.detailsButton.setVisibility(View.VISIBLE);
            localTransactionViewHolder.complainButton.setVisibility(View.GONE);
        }
        localTransactionViewHolder.balanceTypeView.setText(Html.fromHtml("<b>" + transaction.getDescription() + "</b>"));
        localTransactionViewHolder.txnIdView.setText(Html.fromHtml("<b>Txn. Id : " + transaction.getName() + "</b>"));
        if (transaction.getBrand().equalsIgnoreCase("UPI")) {
            localTransactionViewHolder.modeIcon.setImageResource(R.drawable.upi1);
        } else {
            localTransactionViewHolder.modeIcon.setImageResource(R.drawable.qikpay_logo);
        }
        localTransactionViewHolder.dateView.setText(Html.fromHtml("<b>" + transaction.getGrams() + "</b>"));
        if (transaction.getStock().equalsIgnoreCase("Rejected")) {
            localTransactionViewHolder.statusView.setText(Html.fromHtml("<b><font color='#c62828'>" + transaction.getStock() + "</font></b>"));
        } else if (transaction.getStock().equalsIgnoreCase("Pending")) {
            localTransactionViewHolder.statusView.setText(Html.fromHtml("<b><font color='#f57c00'>" + transaction.getStock() + "</font></b>"));
        } else {
            localTransactionViewHolder.statusView.setText(Html.fromHtml("<b><font color='#007239'>" + transaction.getStock() + "</font></b>"));
        }
        if (transaction.getDiscount().length() == 0 && transaction.getDeliveryCharge().length() == 0) {
            localTransactionViewHolder.remarksView.setVisibility(View.GONE);
        } else {
            localTransactionViewHolder.remarksView.setVisibility(View.VISIBLE);
            localTransactionViewHolder.remarksView.setText(Html.fromHtml("<b>" + transaction.getDiscount() + "   " + transaction.getDeliveryCharge() + "</b>"));
        }
        localTransactionViewHolder.amountView.setText(Html.fromHtml("<font color='#007239'>\u20B9 " + transaction.getQuantity() + "</font>"));


        final TransactionViewHolder boundHolder = localTransactionViewHolder;
        localTransactionViewHolder.complainButton.setOnClickListener(new View.OnClickListener() {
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
        localTransactionViewHolder.detailsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);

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
                localBuilder.setCancelable(true);
                localBuilder.setView(dialogLayout);
                ImageButton ibClose = dialogLayout.findViewById(R.id.fullscreen_dialog_close);
                activeDialog = localBuilder.create();
                ibClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activeDialog.dismiss();
                    }
                });
                activeDialog.show();
            }
        });
        return paramView;
    }

    static class TransactionViewHolder {
        Button complainButton;
        Button detailsButton;
        TextView balanceTypeView, txnIdView,statusView, dateView, remarksView, amountView;
        ImageView modeIcon;

    }



}
