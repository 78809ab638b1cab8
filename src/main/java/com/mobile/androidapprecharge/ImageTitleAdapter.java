/*
 * Shows OfferPlan entries as rows with an HTML-formatted title and a remotely loaded image. The
 * adapter keeps its own items list, which getCount and getView read, so updateItems can swap in a
 * new list and redraw. getView uses the view-holder pattern: the row's tag caches its two child
 * views, so recycled rows skip the lookups.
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class ImageTitleAdapter extends ArrayAdapter<OfferPlan> {

    private Context context;
    private ArrayList<OfferPlan> items = new ArrayList<OfferPlan>();
    private int layoutResId;

    public ImageTitleAdapter(Context context, int layoutResId, ArrayList<OfferPlan> items) {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
        this.context = context;
        this.items=items;

    }

    /**
     * Replaces the list reference rather than its contents; notifyDataSetChanged then makes the
     * attached view query getCount and getView again.
     */
    public void updateItems(ArrayList<OfferPlan> items) {
        this.items=items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ItemViewHolder holder = null;

        if (row == null)
        {
            // The context must be an Activity, since it is cast to one to get the inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Passing parent with attachToRoot false applies the root's layout params without
            // adding the row to parent, which the list does itself.
            row = inflater.inflate(layoutResId, parent, false);

            holder = new ItemViewHolder();
            holder.titleText = (TextView)row.findViewById(R.id.grid_item_title);
            holder.image = (ImageView)row.findViewById(R.id.grid_item_image);


            row.setTag(holder);
        }
        else
        {
            // A recycled row already carries the holder set on it when it was first inflated.
            holder = (ItemViewHolder)row.getTag();
        }

        OfferPlan item = items.get(position);

        holder.titleText.setText(Html.fromHtml(item.getTitle()));

        // Picasso shows the animated placeholder while loading and the no-preview drawable if the
        // load fails; into replaces any earlier request for the same ImageView, so a recycled row
        // doesn't end up with its old image.
        RequestCreator request = Picasso.get().load(item.getImage());
        request.placeholder(R.drawable.progress_animation);
        request.error(R.drawable.nopreview);
        request.into(holder.image);


        return row;
    }

    static class ItemViewHolder {
        TextView titleText;
        ImageView image;
    }

}
