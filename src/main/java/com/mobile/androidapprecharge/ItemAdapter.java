/*
 * Fills list rows with an entry's name, its branch and a three-line details text built from
 * header, subtitle and footer. Rows are reused through a view holder kept in each row's tag, so
 * view lookups happen only when a row is first inflated.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.mybestpay.R;

import java.util.ArrayList;

public class ItemAdapter extends ArrayAdapter<ItemEntry> {
    private int layoutResId;
    private Context context;
    private ArrayList<ItemEntry> items = new ArrayList<ItemEntry>();

    /*List adapter showing the details, name and branch of each entry*/
    public ItemAdapter(Context context, int layoutResourceId, ArrayList<ItemEntry> items) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    //set the data in items
    public void setItems(ArrayList<ItemEntry> items){
        // getCount and getView read this field rather than the list handed to super, so both
        // follow the swap. notifyDataSetChanged makes the list redraw its rows.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DetailsViewHolder holder = null;

        if (row == null) {
            // create a new view
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            // find the views
            holder = new DetailsViewHolder();
            holder.detailsText = (TextView) row.findViewById(R.id.tvDetails);
            holder.branchText = (TextView) row.findViewById(R.id.tvBranch);
            holder.nameText = (TextView) row.findViewById(R.id.tvName);
            ImageView imageView = (ImageView) row.findViewById(R.id.grid_item_image);

            // store them in the tag for recycling
            row.setTag(holder);
        } else {
            // hold on to that tag
            holder = (DetailsViewHolder) row.getTag();
        }
        //get instance of item entry
        ItemEntry item = items.get(position);

        //pass data to text to display
        holder.detailsText.setText(Html.fromHtml(item.getHeader()+"<br/>" + "<b><font color='#72A333'>"+item.getSubtitle()+"</font></b>" + "<br/>" + item.getFooter()));
        holder.nameText.setText(Html.fromHtml("<font color='#00abea'>" + item.getName()+"</font>"));
        holder.branchText.setText(Html.fromHtml("<font color='#007239'>" + item.getBranch()+"</font>"));
        return row;
    }

    static class DetailsViewHolder {
        TextView detailsText;
        TextView branchText;
        TextView nameText;
    }
}
