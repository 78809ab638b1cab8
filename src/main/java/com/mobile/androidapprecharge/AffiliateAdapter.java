/*
 * Binds AffiliateItem rows into a RecyclerView: each row shows the item's name and its image
 * loaded with Picasso. Taps are reported to an optional ItemClickListener together with the row's
 * position.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.mybestpay.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AffiliateAdapter extends RecyclerView.Adapter<AffiliateAdapter.AffiliateHolder> {

    private Context context;
    /**
     * The caller's list itself, not a copy, so the caller's changes show after it notifies the
     * adapter.
     */
    private ArrayList<AffiliateItem> items;
    private ItemClickListener listener;

    public AffiliateAdapter(Context context, ArrayList<AffiliateItem> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public AffiliateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.affiliate_item, parent, false);
        return new AffiliateHolder(view);
    }

    @Override
    public void onBindViewHolder(AffiliateHolder holder, final int position) {
        AffiliateItem item = items.get(position);
        holder.nameText.setText(item.getName());
        // The placeholder shows while loading; nopreview replaces it when the image URL fails to
        // load.
        Picasso.get().load(item.getImage())
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview)
                .into(holder.logoImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps are ignored.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class AffiliateHolder extends RecyclerView.ViewHolder {
        ImageView logoImage;
        TextView nameText;

        AffiliateHolder(View itemView) {
            super(itemView);
            logoImage = itemView.findViewById(R.id.ivLogo);
            nameText = itemView.findViewById(R.id.tvAffiliateName);
        }
    }
}
