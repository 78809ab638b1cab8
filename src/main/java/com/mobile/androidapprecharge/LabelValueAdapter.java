/*
 * Shows each OfferPlan as a label and value row in a RecyclerView, with the plan's category as the
 * label and its extra as the value.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.mybestpay.R;

import java.util.ArrayList;

public class LabelValueAdapter extends RecyclerView.Adapter<LabelValueAdapter.LabelValueHolder> {
    private LayoutInflater inflater;
    /**
     * The list is static, so constructing another LabelValueAdapter replaces the list that every
     * existing instance reads for binding and counting.
     */
    public static ArrayList<OfferPlan> items;

    public LabelValueAdapter(Context context, ArrayList<OfferPlan> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @NonNull
    @Override
    public LabelValueHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_label_value, parent, false);
        return new LabelValueHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LabelValueHolder holder, int position) {
        // Concatenating with an empty string turns a null field into the text null instead of
        // throwing, so an unset category or extra shows as null.
        holder.labelView.setText(""+items.get(position).getCategory());
        holder.valueView.setText(""+items.get(position).getExtra());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class LabelValueHolder extends RecyclerView.ViewHolder {
        TextView labelView, valueView;


        public LabelValueHolder(@NonNull View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tv_label);
            valueView = itemView.findViewById(R.id.tv_value);
        }
    }
}
