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
 * Mall home featured products: one row per sub-category, its name and its product cards through ProductAdapter.
 */
public class ProductGroupAdapter extends BaseAdapter {

    private Context context;
    private int layoutResId;
    private ArrayList<OfferPlan> products;
    private ActivityDigitalMall activity;

    public ProductGroupAdapter(Context context, int layoutResId, ArrayList<OfferPlan> products, ActivityDigitalMall activity) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.activity = activity;
        setProducts(products);
    }

    /*ProductAdapter shows the sub-category name on each card*/
    public void setProducts(ArrayList<OfferPlan> products) {
        this.products = products;
        for (OfferPlan plan : products) {
            for (DocumentItem item : plan.getSubPlans()) {
                item.setCategory(plan.getCategory());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        }
        OfferPlan plan = products.get(position);
        TextView nameText = convertView.findViewById(R.id.tvCategory);
        RecyclerView recycler = convertView.findViewById(R.id.rvProducts);
        nameText.setText(plan.getCategory());
        recycler.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(new ProductAdapter(context, new ArrayList<>(plan.getSubPlans()), null, activity));
        return convertView;
    }
}
