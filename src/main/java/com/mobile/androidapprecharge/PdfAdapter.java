/*
 * Lists OfferPlan entries in a RecyclerView, one row per entry, with the entry's description as
 * the title. Each bind sets a new click handler on the row's image that calls openPdf on the
 * stored GalleryPdfFragment with the entry's url and description. The listener therefore must be
 * non-null before any image is tapped.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.mybestpay.R;

import java.util.ArrayList;

/**
 * Lists plan documents by description. Tapping a row's image passes that plan's URL and
 * description to the listener.
 */
public class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.PdfHolder> {
    private LayoutInflater inflater;
    public ArrayList<OfferPlan> items;
    /**
     * Held for the adapter's lifetime so the click handlers can call openPdf on it.
     */
    public GalleryPdfFragment listener;

    public PdfAdapter(Context context, ArrayList<OfferPlan> items, GalleryPdfFragment listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PdfHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gallery_rv_pdf, parent, false);
        return new PdfHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PdfHolder holder, int position) {
        holder.title.setText(items.get(position).getDescription());
        // When a holder is recycled, the listener set here replaces the one set for the row it
        // showed before, so a tap reports the row that is bound now.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when the row was bound, and it indexes this
                // adapter's list when the tap happens.
                listener.openPdf(items.get(position).getUrl(), items.get(position).getDescription());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PdfHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;

        public PdfHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
        }
    }
}
