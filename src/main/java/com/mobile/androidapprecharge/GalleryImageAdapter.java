package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.mybestpay.R;
import com.squareup.picasso.t;
import com.squareup.picasso.x;

import java.util.ArrayList;

/**
 * Shows one image per plan. items is static and shared across instances, and the listener argument
 * is not stored.
 */
public class GalleryImageAdapter extends RecyclerView.Adapter<GalleryImageAdapter.ImageHolder> {
    private LayoutInflater inflater;
    public static ArrayList<OfferPlan> items;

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
        // The plan's image string is the source for the request, so a plan without an image goes
        // to the request as null.
        x request = t.h().k(items.get(position).getImage());
        // Both drawables are set on the request before it is bound to holder.image, so they apply
        // to this load.
        request.j(R.drawable.progress_animation);
        request.c(R.drawable.nopreview);
        request.e(holder.image);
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
