/*
 * Shows one row per OfferPlan with four HTML-rendered texts, reusing rows through a ViewHolder
 * stored in the row tag. setItems swaps the list that getCount and getView read and then asks the
 * view to redraw.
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

public class LevelAdapter extends ArrayAdapter<OfferPlan> {

    private Context context;
    /**
     * After construction this points at the caller's list, and setItems can replace it later. The
     * list that ArrayAdapter was built with is not changed by that swap.
     */
    private ArrayList<OfferPlan> items = new ArrayList<OfferPlan>();
    private int layoutResId;

    static class ViewHolder {
        TextView levelText;
        TextView totalUserText;
        TextView greenText;
        TextView redText;
    }

    public LevelAdapter(Context context, int layoutResourceId, ArrayList<OfferPlan> items) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }


    /**
     * Replacing the field and calling notifyDataSetChanged is enough, because both getCount and
     * getView read this field.
     */
    public void setItems(ArrayList<OfferPlan> items){
        this.items=items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        ViewHolder holder = null;

        // The layout is inflated only when there is no recycled row, and the holder found here is
        // kept as its tag.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();
            holder.levelText = (TextView) row.findViewById(R.id.level);
            holder.totalUserText = (TextView) row.findViewById(R.id.totalUser);
            holder.greenText = (TextView) row.findViewById(R.id.green);
            holder.redText = (TextView) row.findViewById(R.id.red);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ViewHolder) row.getTag();
            // Recycle existing view
        }


        OfferPlan item = items.get(position);
        // Each text is parsed as HTML. The level view gets the description, total users gets the
        // validity, green gets the name and red gets the subtitle.
        holder.levelText.setText(Html.fromHtml(item.getDescription()));
        holder.totalUserText.setText(Html.fromHtml(item.getValidity()));
        holder.greenText.setText(Html.fromHtml(item.getName()));
        holder.redText.setText(Html.fromHtml(item.getSubtitle()));

        return row;
    }
}
