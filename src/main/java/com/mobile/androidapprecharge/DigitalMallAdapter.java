/*
 * Binds document entries to cards in a RecyclerView. Each card shows the file name, mime type and
 * category as HTML-parsed text, and loads an image with Picasso from the entry's id. Tapping a
 * card calls openCategory on the owning ActivityDigitalMall with the entry's checksum, subtitle,
 * category and id. The ItemClickListener is only stored, and the holder's own click handler does
 * nothing, because onBindViewHolder replaces it.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.mybestpay.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class DigitalMallAdapter extends RecyclerView.Adapter<DigitalMallAdapter.CategoryViewHolder> {

    private ArrayList<DocumentItem> items;
    private ItemClickListener listener;
    ActivityDigitalMall activity;

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView categoryIcon;
        private TextView idText;
        private TextView nameText;
        private TextView titleText;


        public CategoryViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);


            // Writes the listener passed from onCreateViewHolder back into the adapter's field,
            // which already holds that same listener.
            DigitalMallAdapter.this.listener = listener;
            itemView.setOnClickListener(this);

            categoryIcon = (ImageView) itemView.findViewById(R.id.ivCat);
            idText = (TextView) itemView.findViewById(R.id.tvId);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            titleText = (TextView) itemView.findViewById(R.id.tvtitle);


        }


        @Override
        public void onClick(View v) {

        }
    }

    public DigitalMallAdapter(Context context, ArrayList<DocumentItem> items,ItemClickListener listener, ActivityDigitalMall activityDigitalMall){
        this.items = items;
        this.listener = listener;
        this.activity = activityDigitalMall;
    }

    @Override
    public DigitalMallAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subcat2_layout, parent, false);

        return new CategoryViewHolder(layoutView, listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DigitalMallAdapter.CategoryViewHolder holder, final int position) {


        // The bound entry is stored as the row tag, so code holding only the view can recover it.
        holder.itemView.setTag(items.get(position));
        holder.titleText.setText(Html.fromHtml(items.get(position).getFileName().trim()));
        holder.idText.setText(Html.fromHtml(items.get(position).getMimeType()));
        holder.nameText.setText(Html.fromHtml(items.get(position).getCategory()));

        Picasso picasso = Picasso.get();

        // The id doubles as the image location. The placeholder shows while loading, and nopreview
        // replaces it if loading fails.
        RequestCreator request = picasso.load(items.get(position).getId());
        request.placeholder(R.drawable.progress_animation);
        request.error(R.drawable.nopreview);
        request.into(holder.categoryIcon);


        // This listener replaces the one set in the holder constructor on every bind, and it reads
        // the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                activity.openCategory(items.get(position).getChecksum(),
                        items.get(position).getSubtitle(),
                        items.get(position).getCategory(),items.get(position).getId());

            }
        });

    }
}
