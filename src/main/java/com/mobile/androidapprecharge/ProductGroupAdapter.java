/*
 * Reuses SubcategoryAdapter's rows and changes only the adapter behind each row, so sub-plans
 * appear as ProductAdapter cards rather than DigitalMallAdapter tiles.
 */
package com.mobile.androidapprecharge;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Mall home featured products: one row per sub-category, its name and its product cards through ProductAdapter.
 */
public class ProductGroupAdapter extends SubcategoryAdapter {

    public ProductGroupAdapter(Context context, int layoutResId, ArrayList<OfferPlan> products, ActivityDigitalMall activity) {
        super(context, layoutResId, products, activity);
    }

    /*ProductAdapter shows the sub-category name on each card*/
    public void setProducts(ArrayList<OfferPlan> products) {
        // Going through setItems stamps each product with its group's category and link before the
        // list refreshes.
        setItems(products);
    }

    @Override
    RecyclerView.Adapter<?> createRowAdapter(OfferPlan plan) {
        return new ProductAdapter(context, new ArrayList<>(plan.getSubPlans()), null, activity);
    }
}
