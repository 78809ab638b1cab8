/*
 * Binds a list of OfferPlan entries into a RecyclerView, one image cell per entry, and loads each
 * cell's picture with Picasso from the entry's url. The adapter keeps the list reference it was
 * given rather than a copy, so its item count and bindings follow that list.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.mybestpay.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

/**
 * Shows one image per plan. The listener argument is not stored.
 */
public class GalleryImageAdapter extends RecyclerView.Adapter<GalleryImageAdapter.ImageHolder> {
    private LayoutInflater inflater;
    public ArrayList<OfferPlan> items;

    public GalleryImageAdapter(Context context, ArrayList<OfferPlan> items, GalleryImageFragment listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gallery_rv_image, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        // The fragment stores the image's address with setUrl.
        RequestCreator request = Picasso.get().load(items.get(position).getUrl());
        // The animated placeholder shows while the image downloads, and nopreview replaces it if
        // loading fails.
        request.placeholder(R.drawable.progress_animation);
        request.error(R.drawable.nopreview);
        request.into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;
        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
