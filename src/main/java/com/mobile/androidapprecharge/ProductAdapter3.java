/*
 * Binds OfferPlan products into product cards in a RecyclerView, mapping each OfferPlan field to
 * one part of the card and opening details through the given ProductListFragment on tap. The
 * products list is static, so every instance shares it and each constructor replaces it.
 * onCreateViewHolder inflates a card and its holder caches the child views; onBindViewHolder fills
 * them for one position.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.mybestpay.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class ProductAdapter3 extends RecyclerView.Adapter<ProductAdapter3.ProductViewHolder> {
    /**
     * Static: every instance reads the list from the most recently constructed adapter.
     */
    public static ArrayList<OfferPlan> products;
    private LayoutInflater inflater;
    ProductListFragment listener;

    public ProductAdapter3(Context context, ArrayList<OfferPlan> products, ProductListFragment listener) {
        inflater = LayoutInflater.from(context);
        this.products = products;
        this.listener = listener;

    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_dm_product, parent, false);
        ProductViewHolder holder = new ProductViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        holder.itemView.setTag(products.get(position));
        // description is the bold name; info serves both as the quantity, with terms in
        // parentheses, and as the description line, so info "1 kg" with terms "pack" shows "Qty: 1
        // kg (pack)".
        holder.nameText.setText(Html.fromHtml("<b>" +products.get(position).getDescription() + "</b>"));
        holder.qtyText.setText(Html.fromHtml("Qty: " + products.get(position).getInfo() + " (" + products.get(position).getTerms() + ")"));
        holder.descText.setText(Html.fromHtml("" + products.get(position).getInfo()));

        // note is the selling price, shown after a rupee sign.
        holder.mrpText.setText(Html.fromHtml("₹" + products.get(position).getNote()));

        // A non-empty url holds the higher price, shown struck through; the strike flag is OR-ed
        // into the current paint flags so other flags stay set. An empty url hides the view.
        if (!(products.get(position).getUrl().equalsIgnoreCase(""))) {
            holder.mrpMaxText.setVisibility(View.VISIBLE);
            holder.mrpMaxText.setPaintFlags(holder.mrpMaxText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mrpMaxText.setText(Html.fromHtml("₹" + products.get(position).getUrl()));
        } else
            holder.mrpMaxText.setVisibility(View.GONE);


        // INVISIBLE rather than GONE keeps the badge's space in the layout.
        if (products.get(position).getBenefits().equalsIgnoreCase(""))
            holder.offText.setVisibility(View.INVISIBLE);
        else
            holder.offText.setVisibility(View.VISIBLE);
        // image picks the badge format: "Amount" gives a flat discount, so benefits "50" shows "₹
        // 50 off", and any other value shows "50% off". The text is set even while the badge is
        // hidden.
        if (products.get(position).getImage().equalsIgnoreCase("Amount"))
            holder.offText.setText("₹ " + products.get(position).getBenefits() + " off");
        else
            holder.offText.setText(products.get(position).getBenefits() + "% off");

        // Hidden on every bind, so no card shows the arrow.
        holder.downArrow.setVisibility(View.INVISIBLE);

        // title holds the image URL; NO_CACHE skips the memory cache lookup, so each bind loads
        // the image again instead of reusing a memory-cached bitmap.
        RequestCreator request = Picasso.get().load(products.get(position).getTitle());
        request.placeholder(R.drawable.progress_animation);
        request.error(R.drawable.nopreview);
        request.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE);
        request.into(holder.productImage);

        // On click the listener reads the list at the position captured at bind time and passes
        // validity, icon, description and title to openProductDetails.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openProductDetails(products.get(position).getValidity(), products.get(position).getIcon(), products.get(position).getDescription(), products.get(position).getTitle());
            }
        });

    }

    @Override
    public int getItemCount() {
        return products.size();
    }


    /**
     * Finds the card's child views once per inflation, so binding doesn't search the layout again.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, qtyText, descText;
        TextView mrpText;
        TextView mrpMaxText;
        ImageView productImage;
        ImageView downArrow;
        TextView offText;

        public ProductViewHolder(View itemView) {
            super(itemView);

            LinearLayout groupLayout = (LinearLayout)itemView.findViewById(R.id.ll_group);
            nameText = (TextView) itemView.findViewById(R.id.tvName1);
            qtyText = (TextView) itemView.findViewById(R.id.tvqty);
            descText = (TextView) itemView.findViewById(R.id.tvproductdesc);
            mrpText = (TextView) itemView.findViewById(R.id.tvMRP);
            mrpMaxText = (TextView) itemView.findViewById(R.id.tvMRPMax);
            TextView productStock = (TextView) itemView.findViewById(R.id.ProductStock);
            productImage = (ImageView) itemView.findViewById(R.id.image1);
            downArrow = (ImageView) itemView.findViewById(R.id.img_down);
            offText = (TextView) itemView.findViewById(R.id.grid_item_off);
            TextView offTextLabel = (TextView) itemView.findViewById(R.id.grid_item_off_text);

        }
    }
}
