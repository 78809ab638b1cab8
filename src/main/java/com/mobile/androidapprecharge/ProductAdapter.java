/*
 * Binds DocumentItem records as product cards in a RecyclerView, showing title, discount, price,
 * struck-through maximum price, commission and a Picasso image. Each card's click is wired in
 * onBindViewHolder to ActivityDigitalMall.openSingleProduct. ProductViewHolder inflates nothing
 * itself and only looks up the child views of the row layout that onCreateViewHolder inflates.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.mybestpay.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    /**
     * The fields of each DocumentItem are reused for product data: for example, getId holds the
     * image URL and getAuthor holds the price.
     */
    private ArrayList<DocumentItem> items;
    private ItemClickListener listener;
    /**
     * Receives the open-product call when any card is tapped.
     */
    ActivityDigitalMall mallActivity;

    public ProductAdapter(Context context, ArrayList<DocumentItem> items, ItemClickListener listener, ActivityDigitalMall activityDigitalMall) {
        this.items = items;
        this.listener = listener;
        this.mallActivity = activityDigitalMall;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_subcat2_product_layout, parent, false);
        return new ProductViewHolder(view, listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ProductViewHolder holder, final int position) {
        // Tags the row with its item so that code holding only the view can reach the data.
        holder.itemView.setTag(items.get(position));
        holder.titleText.setText(Html.fromHtml(items.get(position).getFileName().trim()));
        holder.idText.setText(Html.fromHtml(items.get(position).getMimeType()));
        holder.nameText.setText(Html.fromHtml(items.get(position).getCategory()));
        // A blank size hides the discount badge. Any other value shows it.
        if (items.get(position).getSize().equalsIgnoreCase("")) {
            holder.discountText.setVisibility(View.GONE);
        } else {
            holder.discountText.setVisibility(View.VISIBLE);
        }
        // A date value of "Amount" means a flat discount, so a size of 50 shows "₹ 50 off". Any
        // other date value shows "50% off".
        if (items.get(position).getDate().equalsIgnoreCase("Amount")) {
            holder.discountText.setText("₹ " + items.get(position).getSize() + " off");
        } else {
            holder.discountText.setText(items.get(position).getSize() + "% off");
        }
        holder.priceText.setText("₹ " + items.get(position).getAuthor());
        // ORing in the flag keeps the strike-through on a recycled view without clearing other
        // paint flags.
        holder.maxPriceText.setPaintFlags(holder.maxPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.maxPriceText.setText("₹ " + items.get(position).getSource());
        holder.commissionText.setText("Commission ₹" + items.get(position).getThumbnail());
        // Loads the image from the id string, with a progress placeholder and nopreview on error.
        RequestCreator request = Picasso.get().load(items.get(position).getId());
        request.placeholder(R.drawable.progress_animation);
        request.error(R.drawable.nopreview);
        request.into(holder.image);

        // This listener replaces the one the holder set on the same view in its constructor, so
        // taps reach openSingleProduct and not the holder's empty onClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the mime type, label, trimmed file name and id of the item at the bound
                // position.
                mallActivity.openSingleProduct(items.get(position).getMimeType(), items.get(position).getLabel(), items.get(position).getFileName().trim(), items.get(position).getId());
            }
        });
    }


    /**
     * Looks up the card's eight child views once. The constructor also sets the adapter's listener
     * and makes itself the row's click listener.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView image;
        private TextView idText, nameText, titleText, discountText, priceText,  maxPriceText, commissionText;

        public ProductViewHolder(@NonNull View itemView, ItemClickListener listener) {
            super(itemView);

            ProductAdapter.this.listener = listener;
            itemView.setOnClickListener(this);

            image = itemView.findViewById(R.id.ivCat);
            idText = itemView.findViewById(R.id.tvId);
            nameText = itemView.findViewById(R.id.tvName);
            titleText = itemView.findViewById(R.id.tvtitle);
            discountText = itemView.findViewById(R.id.tvdiscount);
            priceText = itemView.findViewById(R.id.tvPrice);
            maxPriceText = itemView.findViewById(R.id.tvMaxPrice);
            commissionText = itemView.findViewById(R.id.tvComm);

        }
        @Override
        public void onClick(View view) {
        }

    }

}
