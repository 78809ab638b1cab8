/*
 * Feeds the image slider. Each TextValue's value is loaded as an image by Picasso into a
 * slider_item view, one slide per item, and setItems replaces the whole list and refreshes the
 * slider.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.mybestpay.R;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderHolder> {

    private Context context;
    /**
     * Starts empty, so the slider shows no slides until setItems is called.
     */
    private List<TextValue> items = new ArrayList<>();

    public SliderAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<TextValue> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SliderHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.slider_item, parent, false);
        return new SliderHolder(view);
    }

    @Override
    public void onBindViewHolder(SliderHolder holder, int position) {
        // Picasso loads asynchronously, so the view is filled only when the image arrives.
        Picasso.get().load(items.get(position).getValue()).into(holder.imageView);
    }

    /**
     * Keeps the image view found once at creation, so binding doesn't search the layout again.
     */
    static class SliderHolder extends SliderViewAdapter.ViewHolder {
        ImageView imageView;

        SliderHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_slider_image);
        }
    }
}
