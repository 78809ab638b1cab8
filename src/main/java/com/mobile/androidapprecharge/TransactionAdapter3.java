/*
 * Binds a list of add-money transactions into cards, each showing description, transaction id,
 * payment mode icon, date, coloured status, remarks and amount, plus one of two buttons chosen by
 * the complaint state. Product fields are reused with other meanings: imageUrl holds the complaint
 * status, stock the transaction status, brand the payment mode and quantity the amount. The
 * complain button hands the transaction id to the Addmoney2 screen, while the details button
 * builds a dialog here from the complaint fields. Each view holder's constructor also fills the
 * adapter's shared prefs and loadingDialog fields.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.mybestpay.R;

import java.util.ArrayList;

public class TransactionAdapter3 extends RecyclerView.Adapter<TransactionAdapter3.TransactionViewHolder> {
    private ItemClickListener listener;
    private ArrayList<Product> transactions;
    private Context context;
    SharedPreferences prefs;
    LoadingDialog loadingDialog;
    /**
     * Screen that receives complaint requests through openComplaint.
     */
    private Addmoney2 addMoney;
    /**
     * Holds the most recently created details dialog; the close button dismisses whatever this
     * field refers to when it is clicked.
     */
    AlertDialog dialog;

    /**
     * The list is stored by reference, not copied; getItemCount and every bind read it directly.
     */
    public TransactionAdapter3(Context context, ArrayList<Product> transactions, ItemClickListener itemClickListener, Addmoney2 addMoney) {
        this.transactions = transactions;
        this.context = context;
        this.listener = itemClickListener;
        this.addMoney=addMoney;
    }

    @NonNull
    @Override
    public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_layout6, parent, false);
        return new TransactionViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionViewHolder holder, final int position) {
        // An empty complaint status means no complaint yet, so only a "Complain" button shows;
        // "Pending" shows the same button relabelled on the orange shape. Every branch sets the
        // visibility of both buttons because holders are recycled and may still carry a previous
        // row's state.
        if (transactions.get(position).getImageUrl().equalsIgnoreCase("")){
            holder.detailsButton.setVisibility(View.GONE);
            holder.complainButton.setVisibility(View.VISIBLE);
            holder.complainButton.setText("Complain");
            holder.complainButton.setBackground(context.getResources().getDrawable(R.drawable.shape));
        } else if (transactions.get(position).getImageUrl().equalsIgnoreCase("Pending")){
            holder.detailsButton.setVisibility(View.GONE);
            holder.complainButton.setVisibility(View.VISIBLE);
            holder.complainButton.setText("Pending");
            holder.complainButton.setBackground(context.getResources().getDrawable(R.drawable.shapeorange));
        } else {
            // Any other complaint status (e.g. "Solved") shows the details button
            holder.detailsButton.setVisibility(View.VISIBLE);
            holder.complainButton.setVisibility(View.GONE);
        }
        holder.balanceTypeView.setText(Html.fromHtml("<b>"+transactions.get(position).getDescription()+"</b>"));
        holder.transactionIdView.setText(Html.fromHtml("<b>Txn. Id : "+transactions.get(position).getName()+"</b>"));
        // Any mode other than "UPI", matched ignoring case, gets the other logo, including an
        // empty mode.
        if (transactions.get(position).getBrand().equalsIgnoreCase("UPI")) {
            holder.modeView.setImageResource(R.drawable.upi1);
        }else {
            holder.modeView.setImageResource(R.drawable.qikpay_logo);
        }
        holder.dateView.setText(Html.fromHtml("<b>"+transactions.get(position).getGrams()+"</b>"));
        // Status text colour: red for Rejected, orange for Pending, green for any other value,
        // matched ignoring case.
        if (transactions.get(position).getStock().equalsIgnoreCase("Rejected")) {
            holder.statusView.setText(Html.fromHtml("<b><font color='#c62828'>"+transactions.get(position).getStock()+"</font></b>"));
        } else if (transactions.get(position).getStock().equalsIgnoreCase("Pending")){
            holder.statusView.setText(Html.fromHtml("<b><font color='#f57c00'>"+transactions.get(position).getStock()+"</font></b>"));
        } else {
            holder.statusView.setText(Html.fromHtml("<b><font color='#007239'>"+transactions.get(position).getStock()+"</font></b>"));
        }
        // The remarks line hides only when both discount and deliveryCharge are empty; otherwise
        // both are joined with three spaces, e.g. "Ref 12" and "" give "Ref 12   ".
        if (transactions.get(position).getDiscount().length()==0 && transactions.get(position).getDeliveryCharge().length()==0){
            holder.remarksView.setVisibility(View.GONE);
        }else {
            holder.remarksView.setVisibility(View.VISIBLE);
            holder.remarksView.setText(Html.fromHtml("<b>"+transactions.get(position).getDiscount()+"   "+transactions.get(position).getDeliveryCharge()+"</b>"));
        }
        holder.amountView.setText(Html.fromHtml("<font color='#007239'>₹ "+transactions.get(position).getQuantity()+"</font>"));

        // A click while the status is Pending only logs; otherwise openComplaint gets the
        // transaction id, stored in name, and the fixed type "AddMoney".
        holder.complainButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println(holder.complainButton.getText().toString());
                System.out.println(transactions.get(position).getImageUrl()+" - "+transactions.get(position).getAmount());
                if (!transactions.get(position).getImageUrl().equalsIgnoreCase("Pending")){
                    addMoney.openComplaint(transactions.get(position).getName(),"AddMoney");
                }
            }
        });
        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                // context must be an Activity, since it is cast to get the inflater; the dialog
                // layout is inflated with no parent.
                final LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.show_complain_details_dailog, null);
                final TextView tvTicketNo=(TextView)dialogView.findViewById(R.id.tvTicketNo);
                final TextView tvId=(TextView)dialogView.findViewById(R.id.tvId);
                final TextView tvComplain=(TextView)dialogView.findViewById(R.id.tvComplain);
                final TextView tvReply=(TextView)dialogView.findViewById(R.id.tvReply);
                // Dialog fields: price is the ticket number, name the transaction id, amount the
                // complaint text and productId the reply.
                tvTicketNo.setText(""+transactions.get(position).getPrice());
                tvId.setText(""+transactions.get(position).getName());
                tvComplain.setText(""+transactions.get(position).getAmount());
                tvReply.setText(""+ transactions.get(position).getProductId());
                // Cancelable lets the back key close the dialog as well as the close button.
                dialogBuilder.setCancelable(true);
                dialogBuilder.setView(dialogView);
                ImageButton dialogButton = (ImageButton) dialogView.findViewById(R.id.fullscreen_dialog_close);
                dialog = dialogBuilder.create();

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //dismiss the dialog
                        dialog.dismiss();

                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list, so rows added to it appear once the adapter is
        // notified.
        return transactions.size();
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView statusView,balanceTypeView,transactionIdView,dateView,remarksView,amountView;
        ImageView modeView;
        Button complainButton,detailsButton;

        /**
         * Writes the passed listener back into the adapter field and resets the adapter's prefs
         * and loadingDialog, so every new holder overwrites these shared fields.
         */
        public TransactionViewHolder(@NonNull View itemView, ItemClickListener listener) {
            super(itemView);
            TransactionAdapter3.this.listener = listener;
            itemView.setOnClickListener(this);

            prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            loadingDialog = LoadingDialog.getInstance();

            statusView = (TextView)itemView.findViewById(R.id.tvStatus);
            balanceTypeView = (TextView)itemView.findViewById(R.id.tvBalancetype);
            transactionIdView = (TextView)itemView.findViewById(R.id.tvTransactionId);
            modeView = (ImageView) itemView.findViewById(R.id.tvMode);
            dateView = (TextView)itemView.findViewById(R.id.tvDate);
            remarksView = (TextView)itemView.findViewById(R.id.tvRemarks);
            amountView = (TextView)itemView.findViewById(R.id.tvAmount);
            Button transferButton = (Button)itemView.findViewById(R.id.bttnTransfer);
            complainButton = (Button)itemView.findViewById(R.id.bttnComplain);
            detailsButton = (Button)itemView.findViewById(R.id.bttnDetails);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
