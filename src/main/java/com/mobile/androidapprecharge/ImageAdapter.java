/*
 * Fills a list row for each AffiliateItem with an image loaded by Picasso and a title, reusing
 * recycled rows through a ViewHolder kept in the row's tag. The row layout is passed in by the
 * caller, and that layout must contain the ivCat and tvtitle views.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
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

public class ImageAdapter extends ArrayAdapter<AffiliateItem> {

    /**
     * Must be an Activity, because getView casts it to get a LayoutInflater.
     */
    private Context context;
    private ArrayList<AffiliateItem> items;
    private int layoutResId;

    /**
     * Caches the two child views so that a recycled row skips findViewById.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView titleText;
    }

    public ImageAdapter(Context context, int layoutResourceId, ArrayList<AffiliateItem> items) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        // A null convertView means no row is available to reuse. The holder is then stored as the
        // tag, so the else branch can fetch it again later.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();
            holder.imageView = (ImageView) row.findViewById(R.id.ivCat);
            holder.titleText = (TextView) row.findViewById(R.id.tvtitle);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        AffiliateItem item = items.get(position);

        // Shows the progress drawable while the image loads and nopreview if the load fails.
        // Passing the recycled ImageView lets Picasso replace any load still pending for that
        // view.
        RequestCreator request = Picasso.get().load(item.getImageUrl());
        request.placeholder(R.drawable.progress_animation);
        request.error(R.drawable.nopreview);
        request.into(holder.imageView);

        // Concatenating with "" turns a null title into the text "null" instead of throwing.
        holder.titleText.setText("" + item.getTitle());

        return row;
    }
}
