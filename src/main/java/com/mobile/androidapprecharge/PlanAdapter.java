/*
 * Adapter for a grid of plan cards that keeps its own list reference. setItems swaps that list and
 * refreshes the grid.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.mybestpay.R;

import java.util.ArrayList;

/**
 * Grid of recharge plans: price, validity, data and description of each.
 */
public class PlanAdapter extends ArrayAdapter<OfferPlan> {
    private int layoutResId;
    /**
     * getCount and getItem read this field rather than the list given to super, so after setItems
     * the grid follows the new list.
     */
    private ArrayList<OfferPlan> items;

    public PlanAdapter(Context context, int layoutResourceId, ArrayList<OfferPlan> items) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.items = items;
    }

    public void setItems(ArrayList<OfferPlan> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public OfferPlan getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and all four texts below are set again, so nothing
        // from the plan it showed before is left on it.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }
        // For a plan priced 199 with validity "28 Days", the row shows "₹ 199" and "Validity : 28
        // Days", while data and description appear unchanged.
        OfferPlan plan = items.get(position);
        ((TextView) row.findViewById(R.id.tvPrice)).setText("\u20B9 " + plan.getPrice());
        ((TextView) row.findViewById(R.id.tvValidity)).setText("Validity : " + plan.getValidity());
        ((TextView) row.findViewById(R.id.tvData)).setText(plan.getData());
        ((TextView) row.findViewById(R.id.tvDescription)).setText(plan.getDescription());
        return row;
    }
}
