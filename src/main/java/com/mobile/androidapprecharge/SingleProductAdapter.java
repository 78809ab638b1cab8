/*
 * Lists OfferPlan variants of one product as selectable rows and highlights the row whose validity
 * matches selectedId. A tap reports the row's position to listener.onProductSelected; the adapter
 * never changes selectedId itself, so the highlight follows the value passed to the constructor.
 * The products list is static, so all instances share it and each constructor replaces it.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.mybestpay.R;

import java.util.ArrayList;

public class SingleProductAdapter extends RecyclerView.Adapter<SingleProductAdapter.SingleProductViewHolder> {
    public static ArrayList<OfferPlan> products;
    private LayoutInflater inflater;
    /**
     * Compared case-insensitively with each row's validity; empty until the constructor sets it.
     */
    String selectedId = "";
    getDMSingleProduct listener;

    public SingleProductAdapter(Context context, ArrayList<OfferPlan> products, getDMSingleProduct listener, String selectedId) {
        inflater = LayoutInflater.from(context);
        this.products = products;
        this.listener = listener;
        this.selectedId = selectedId;

    }

    @Override
    public SingleProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_dm_single_product_group, parent, false);
        SingleProductViewHolder holder = new SingleProductViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SingleProductViewHolder holder, final int position) {
        holder.itemView.setTag(products.get(position));
        holder.descText.setText(Html.fromHtml("" + products.get(position).getInfo()));

        // The else branch clears the background because a recycled holder would otherwise keep an
        // earlier row's highlight; the highlight drawable comes from listener's resources.
        if(products.get(position).getValidity().equalsIgnoreCase(selectedId))
            holder.layout.setBackground(listener.getResources().getDrawable((R.drawable.bg_dotted_blue_checkout_selected)));
        else
            holder.layout.setBackground(null);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the bound position; the listener decides what selecting a row does.
                listener.onProductSelected(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return products.size();
    }


    class SingleProductViewHolder extends RecyclerView.ViewHolder {
        TextView descText;

        LinearLayout layout;

        public SingleProductViewHolder(View itemView) {
            super(itemView);

            layout = (LinearLayout)itemView.findViewById(R.id.ll_group);
            descText = (TextView) itemView.findViewById(R.id.tvproductdesc);


        }
    }
}
