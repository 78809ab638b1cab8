/*
 * Binds each Product in the list to a transaction card in a RecyclerView. The card shows
 * description, transaction id, payment-mode icon, date, coloured status, optional remarks and
 * amount. The value of getImageUrl decides the action button: a complaint button that forwards the
 * transaction to Addmoney.openComplaint, a Pending button whose clicks do nothing, or a details
 * button that opens a dialog with four stored fields. Holders are created in onCreateViewHolder
 * and filled in onBindViewHolder. Every click handler reads the list at its captured position when
 * clicked.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.mybestpay.R;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder>{
    private ArrayList<Product> transactions;
    private Context context;
    SharedPreferences prefs;
    LoadingDialog loadingHelper;
    /**
     * Holds only the most recently created details dialog. Each details click replaces it, and the
     * close button dismisses whatever this field holds at that moment.
     */
    AlertDialog detailsDialog;
    private ItemClickListener listener;
    /**
     * Receives complaint requests from the complain button.
     */
    private Addmoney addMoney;

    public TransactionAdapter(Context context, ArrayList<Product> transactions, ItemClickListener listener, Addmoney addMoney) {
        this.transactions = transactions;
        this.context = context;
        this.listener = listener;
        this.addMoney = addMoney;
    }


    /**
     * Called for each visible position. Buttons and texts are set on every call so a recycled
     * holder keeps nothing from an earlier item, which is why every branch sets the visibility of
     * both buttons.
     */
    @Override
    public void onBindViewHolder(final TransactionViewHolder holder, final int position) {
        //for complain and details button
        if (transactions.get(position).getImageUrl().equalsIgnoreCase("")) {
            // An empty getImageUrl value offers a complaint. "Pending", in any case, shows a
            // Pending button on the shapeorange background. Any other value shows only the details
            // button.
            holder.detailsButton.setVisibility(View.GONE);
            holder.complainButton.setVisibility(View.VISIBLE);
            holder.complainButton.setText("Complain");
            holder.complainButton.setBackground(context.getResources().getDrawable(R.drawable.shape));
        }else if (transactions.get(position).getImageUrl().equalsIgnoreCase("Pending")) {
            holder.detailsButton.setVisibility(View.GONE);
            holder.complainButton.setVisibility(View.VISIBLE);
            holder.complainButton.setText("Pending");
            holder.complainButton.setBackground(context.getResources().getDrawable(R.drawable.shapeorange));
        }else {
            holder.detailsButton.setVisibility(View.VISIBLE);
            holder.complainButton.setVisibility(View.GONE);
        }

       holder.balanceTypeText.setText(Html.fromHtml("<b>"+transactions.get(position).getDescription()+"</b>"));
       holder.transactionIdText.setText(Html.fromHtml("<b>Txn. Id : "+transactions.get(position).getName()+"</b>"));

        //payment mode icon
        if (transactions.get(position).getBrand().equalsIgnoreCase("UPI")) {
            // Only a brand equal to UPI, ignoring case, gets the upi1 icon; every other brand
            // falls back to the second drawable.
            holder.modeImage.setImageResource(R.drawable.upi1);

        } else {
            holder.modeImage.setImageResource(R.drawable.qikpay_logo);
        }
        holder.dateText.setText(Html.fromHtml("<b>"+transactions.get(position).getGrams()+"</b>"));
        if(transactions.get(position).getStock().equalsIgnoreCase("Rejected")) {
            // Status text is coloured by its value: Rejected and Pending, ignoring case, each get
            // their own colour, and every other value shares a third.
            holder.statusText.setText(Html.fromHtml("<b><font color='#c62828'>"+transactions.get(position).getStock()+"</font></b>"));
        }else if (transactions.get(position).getStock().equalsIgnoreCase("Pending")) {
            holder.statusText.setText(Html.fromHtml("<b><font color='#f57c00'>"+transactions.get(position).getStock()+"</font></b>"));
        } else{
            holder.statusText.setText(Html.fromHtml("<b><font color='#007239'>"+transactions.get(position).getStock()+"</font></b>"));
        }
    //to update remarks
        if ((transactions.get(position).getDiscount().length()==0&&transactions.get(position)
                .getDeliveryCharge().length()==0)) {
            // Remarks are hidden only when discount and delivery charge are both empty. If either
            // has text, both are shown separated by three spaces, so a discount of "" and a
            // delivery charge of "Refund" shows as "   Refund".
            holder.remarksText.setVisibility(View.GONE);
        } else{
            holder.remarksText.setVisibility(View.VISIBLE);
            holder.remarksText.setText(Html.fromHtml("<b>"+transactions.get(position)
                    .getDiscount() + "   " +transactions.get(position).getDeliveryCharge()+"</b>"));
        }
        //set amount to text
        holder.amountText.setText(Html.fromHtml("<font color='#007239'>\u20B9 "+transactions.get(position).getQuantity()+"</font>"));
//on click method of complain and details button

        holder.complainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println(holder.complainButton.getText().toString());
                System.out.println(transactions.get(position).getImageUrl()+" - "+transactions.get(position).getAmount());
                // Clicks on a Pending button do nothing. Otherwise the transaction id from getName
                // is passed with the source label AddMoney.
                if (!transactions.get(position).getImageUrl().equalsIgnoreCase("Pending")) {
                    addMoney.openComplaint(transactions.get(position).getName(),"AddMoney");
                }
            }
        });

        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
                // The cast requires the context to be an Activity.
                View mView = ((Activity) context).getLayoutInflater().inflate
                        (R.layout.show_complain_details_dailog, null);
                final TextView ticketNoTextview = (TextView)mView.findViewById(R.id.tvTicketNo);
                final TextView idTextview = (TextView)mView.findViewById(R.id.tvId);
                final TextView complainTextview = (TextView)mView.findViewById(R.id.tvComplain);
                final TextView replyTextview = (TextView)mView.findViewById(R.id.tvReply);



                // The four dialog fields show price, name, amount and product id as ticket number,
                // id, complaint and reply. The empty-string prefix turns each value into text.
                ticketNoTextview.setText(""+transactions.get(position).getPrice());
                idTextview.setText(""+transactions.get(position).getName());
                complainTextview.setText(""+transactions.get(position).getAmount());
                replyTextview.setText(""+transactions.get(position).getProductId());


                mBuilder.setCancelable(true);

                mBuilder.setView(mView);//set view to AlertDialog
                ImageButton btnClose= (ImageButton) mView.findViewById(R.id.fullscreen_dialog_close);

                // Stored in the field so the close button's listener, created next, can dismiss
                // it.
                detailsDialog = mBuilder.create();

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        detailsDialog.dismiss();
                    }
                });

                detailsDialog.show();

            }
        });

    }
    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every card uses the same layout, whatever the view type.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item_layout6, viewGroup, false);
        return new TransactionViewHolder(view,listener);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }


    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView statusText;
        TextView balanceTypeText;
        TextView transactionIdText;
        ImageView modeImage;
        TextView dateText;
        TextView remarksText;
        TextView amountText;
        Button complainButton;
        Button detailsButton;
        public TransactionViewHolder(View view, ItemClickListener listener) {
            super(view);
            // Replaces the adapter's listener with the one passed in. onCreateViewHolder always
            // passes the adapter's own, so the value does not change.
            TransactionAdapter.this.listener = listener;
            view.setOnClickListener(this);
            // prefs and loadingHelper are set on the adapter again each time a holder is built.
            // context is already set here because holders are created only after the adapter's
            // constructor has run.
            prefs = context.getSharedPreferences(
                    "MyPrefs", Context.MODE_PRIVATE);
            loadingHelper = LoadingDialog.getInstance();
            statusText = (TextView) view.findViewById(R.id.tvStatus);
            balanceTypeText = (TextView) view.findViewById(R.id.tvBalancetype);
            transactionIdText = (TextView) view.findViewById(R.id.tvTransactionId);
            modeImage = (ImageView) view.findViewById(R.id.tvMode);
            dateText = (TextView) view.findViewById(R.id.tvDate);
            remarksText = (TextView) view.findViewById(R.id.tvRemarks);
            amountText = (TextView) view.findViewById(R.id.tvAmount);
            Button transferButton = (Button) view.findViewById(R.id.bttnTransfer);
            complainButton = (Button) view.findViewById(R.id.bttnComplain);
            detailsButton = (Button) view.findViewById(R.id.bttnDetails);

        }

        @Override
        public void onClick(View view) {

        }

    }
}
