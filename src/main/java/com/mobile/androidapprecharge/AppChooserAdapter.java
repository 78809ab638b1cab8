/*
 * RecyclerView adapter for a list of UPI apps, each a StringHolder whose first value is an image
 * URL and whose second is the display name. Rows come from upi_app_item; a tap passes the view and
 * the row's current position to the listener.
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

/** The UPI apps that getupi.aspx lists: each row shows the app's image and name; a tap goes to the listener. */
public class AppChooserAdapter extends RecyclerView.Adapter<AppChooserAdapter.AppViewHolder> {
    private final Context context;
    private final ArrayList<StringHolder> apps;
    /**
     * Called with no null check, so a non-null listener is a precondition.
     */
    private final ItemClickListener listener;

    public AppChooserAdapter(Context context, ArrayList<StringHolder> apps, ItemClickListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.upi_app_item, viewGroup, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        StringHolder app = apps.get(position);
        holder.nameText.setText(app.getSecondValue());
        // A null or empty URL goes straight to nopreview instead of through Picasso.
        if (app.getFirstValue() != null && app.getFirstValue().length() > 0) {
            Picasso.get().load(app.getFirstValue()).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).into(holder.appImage);
        } else {
            holder.appImage.setImageResource(R.drawable.nopreview);
        }
        // The position is read at tap time, so it follows later moves of the row; it can be
        // RecyclerView.NO_POSITION while the row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView appImage;
        final TextView nameText;

        AppViewHolder(View view) {
            super(view);
            appImage = view.findViewById(R.id.imgApp);
            nameText = view.findViewById(R.id.tvName);
        }
    }
}
