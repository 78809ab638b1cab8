/*
 * List rows, each showing a category name above a single horizontal line of tiles. setItems first
 * copies every category's name and link onto its sub-plans so each tile carries them. getView
 * builds a fresh tile adapter on every bind through createRowAdapter, which ProductGroupAdapter
 * overrides to show product cards instead.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.mybestpay.R;

import java.util.ArrayList;

/**
 * Mall home rows: one per category, its name and its sub-category tiles through DigitalMallAdapter.
 */
public class SubcategoryAdapter extends BaseAdapter {

    /**
     * Package-visible together with activity, so subclasses can build their own row adapters from
     * them.
     */
    Context context;
    private int layoutResId;
    private ArrayList<OfferPlan> items;
    ActivityDigitalMall activity;

    public SubcategoryAdapter(Context context, int layoutResId, ArrayList<OfferPlan> items, ActivityDigitalMall activity) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.activity = activity;
        setItems(items);
    }

    /*Each tile opens its category: openCategory(position, category id, category name, image)*/
    public void setItems(ArrayList<OfferPlan> items) {
        this.items = items;
        // This changes the DocumentItem objects inside the given plans, so the caller's lists see
        // the stamped values. A category "Recharge" with link L gives each of its tiles category
        // "Recharge" and subtitle L.
        for (OfferPlan plan : items) {
            for (DocumentItem item : plan.getSubPlans()) {
                item.setCategory(plan.getCategory());
                item.setSubtitle(plan.getLink());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a different category after setItems reorders the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        }
        OfferPlan plan = items.get(position);
        TextView nameText = convertView.findViewById(R.id.tvCategory);
        RecyclerView recycler = convertView.findViewById(R.id.rvSubcat);
        nameText.setText(plan.getCategory());
        // Set again on every bind, because a recycled row may still hold another category's tiles.
        // One span with HORIZONTAL gives a single scrolling line.
        recycler.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(createRowAdapter(plan));
        return convertView;
    }

    /** The row's tiles. */
    RecyclerView.Adapter<?> createRowAdapter(OfferPlan plan) {
        // The tiles get their own copy of the sub-plan list, made here, rather than the plan's
        // list itself.
        return new DigitalMallAdapter(context, new ArrayList<>(plan.getSubPlans()), null, activity);
    }
}
