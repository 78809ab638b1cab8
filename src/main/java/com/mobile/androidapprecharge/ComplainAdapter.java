/*
 * Renders complaint records (AffiliateItem) as ListView rows, reusing each row's child views
 * through a holder stored as the row tag. getView fills labelled texts and hides the reply and
 * solve-date rows when those values are empty. It also colours the upper-cased status through an
 * HTML font tag. setItems swaps the list that getCount and getView read and triggers a redraw. The
 * context must be an Activity, because the inflater is taken from it.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.mybestpay.R;

import java.util.ArrayList;

public class ComplainAdapter extends ArrayAdapter<AffiliateItem> {

  /**
   * Reassigned on every getView call, so it only ever points at the holder of the row currently
   * being filled.
   */
  ComplainViewHolder holder;
  private Context context;
  private int layoutResId;
  private ArrayList<AffiliateItem> items = new ArrayList<AffiliateItem>();

  public ComplainAdapter(Context context, int layoutResourceId, ArrayList<AffiliateItem> items) {
    super(context, layoutResourceId, items);

    this.layoutResId = layoutResourceId;
    this.context = context;
    this.items = items;
  }

  /**
   * Replaces only this adapter's own reference. getCount and getView both read this field, so the
   * new list takes effect on the redraw that notifyDataSetChanged requests.
   */
  public void setItems(ArrayList<AffiliateItem> items) {
    this.items = items;
    this.notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View row = convertView;

    // A new row has its holder built once and attached as its tag. A recycled row reuses that
    // holder and skips the findViewById lookups.
    if(null == row) {
      LayoutInflater inflater = ((Activity) context).getLayoutInflater();
      row = inflater.inflate(layoutResId, parent, false);

      holder = new ComplainViewHolder();
      holder.complainIdText = (TextView) row.findViewById(R.id.tvComplainId);
      holder.transactionIdText = (TextView) row.findViewById(R.id.tvTransactionId);
      holder.statusText = (TextView) row.findViewById(R.id.tvComplainStatus);
      holder.messageText = (TextView) row.findViewById(R.id.tv_complain_msg);
      holder.replyText = (TextView) row.findViewById(R.id.tv_complain_reply);
      holder.dateText = (TextView) row.findViewById(R.id.tv_complain_date);
      holder.solveDateText = (TextView) row.findViewById(R.id.tv_solve_date);
      holder.typeText = (TextView) row.findViewById(R.id.tvComplainType);

      row.setTag(holder);

    } else {
      holder = (ComplainViewHolder) row.getTag();
    }

    AffiliateItem complaint = items.get(position);

    LoadingDialog loadingDialog = LoadingDialog.getInstance();
    holder.complainIdText.setText("Complain Id : "+complaint.getId());
    holder.transactionIdText.setText("Txn. Id : "+complaint.getTransactionId());
    holder.messageText.setText("Message : "+complaint.getMessage());
    holder.replyText.setText("Reply : "+complaint.getReply());
    holder.dateText.setText("Date : "+complaint.getDate());
    holder.solveDateText.setText("Solve Date : "+complaint.getSolveDate());
    holder.typeText.setText(""+complaint.getComplainType());

    // Visibility is set in both branches because a recycled row may still carry GONE or VISIBLE
    // from the complaint it showed before.
    if(complaint.getSolveDate().equalsIgnoreCase("")){
      holder.solveDateText.setVisibility(View.GONE);
    } else {
      holder.solveDateText.setVisibility(View.VISIBLE);
    }

    if(complaint.getReply().equalsIgnoreCase("")){
      holder.replyText.setVisibility(View.GONE);
    } else {
      holder.replyText.setVisibility(View.VISIBLE);
    }

    // Status is compared ignoring case and shown upper-cased, so pending displays as PENDING.
    // Pending and any unrecognised status use the same colour.
    if(complaint.getStatus().equalsIgnoreCase("Solved")) {
      holder.statusText.setText( Html.fromHtml( "<font color='#2e7d32'>" + complaint.getStatus().toUpperCase() + "</font>"));

    } else if(complaint.getStatus().equalsIgnoreCase("failure")) {
      holder.statusText.setText(Html.fromHtml("<font color='#c62828'>" + complaint.getStatus().toUpperCase() + "</font>"));

    } else if(complaint.getStatus().equalsIgnoreCase("Pending")) {
      holder.statusText.setText(Html.fromHtml("<font color='#ff8f00'>" + complaint.getStatus().toUpperCase() + "</font>"));

    }  else {
      holder.statusText.setText(Html.fromHtml("<font color='#ff8f00'>" + complaint.getStatus().toUpperCase() + "</font>"));
    }


    return row;
  }

  static class ComplainViewHolder{
    TextView complainIdText;
    TextView transactionIdText;
    TextView statusText;
    TextView messageText;
    TextView replyText;
    TextView dateText;
    TextView solveDateText;
    TextView typeText;
  }

}
