/*
 * Lists products from an OfferPlan list, filters them by name, and opens a bottom sheet of related
 * sub-products when a row is tapped. getView binds each row and sets its click handler. The click
 * calls fetchSubProducts, which shows the loader and runs an HttpRequestTask. Its callback stores
 * the reply in responseXml and posts message 0 to responseHandler. The handler parses the reply
 * into products and calls showSubProductSheet, which hands that list to a ProductAdapter3 inside a
 * BottomSheetDialog. prefs and loader are only assigned in getView, so a row must be bound before
 * any click or response is handled.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mobile.mybestpay.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ProductAdapter4 extends BaseAdapter implements Filterable {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as the same list as allProducts; the filter replaces it with a new list of matches,
     * and getCount, getItem and getView all read from it.
     */
    private ArrayList<OfferPlan> visibleProducts;
    /**
     * Source list for filtering; it is never reassigned after construction, so an empty constraint
     * restores every product.
     */
    private ArrayList<OfferPlan> allProducts;
    ProductFilter filter;
    ProductAdapter3 subAdapter;
    ProductListFragment host;
    RecyclerView groupRecycler;
    SharedPreferences prefs;
    LoadingDialog loader;
    /**
     * Sub-products from the most recent response, rebuilt on each response and passed to the
     * ProductAdapter3 in the sheet.
     */
    ArrayList<OfferPlan> products;
    /**
     * Written by the HTTP callback just before message 0 is posted, then read by responseHandler.
     */
    String responseXml = "";


    static class ProductViewHolder {
        ImageView imageView;
        TextView nameView, qtyView, mrpView, maxMrpView, offView, descView;
        LinearLayout layoutView;
    }

    public ProductAdapter4(Context context, ArrayList<OfferPlan> products, ProductListFragment host) {
        this.visibleProducts = products;
        this.allProducts = products;
        this.context = context;
        this.host = host;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Returns the text of the first child of the first element named tag, or "" when that element
     * has no children. If the tag is absent, item(0) is null and getChildNodes throws
     * NullPointerException, so callers must expect an exception for missing tags.
     */
    private static String getXmlValue(String tag, Element element) {
        Node node = element.getElementsByTagName(tag).item(0);
        NodeList childNodes = node.getChildNodes();
        if (childNodes.item(0) != null) {
            return childNodes.item(0).getNodeValue();
        }
        return "";
    }


    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the adapter. That lets the HTTP callback hand parsing and UI work back to that
     * thread through message 0.
     */
    Handler responseHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                loader.dismiss();
                // A fresh list on every response, so items from a previously tapped group never
                // carry over into the next sheet.
                products = new ArrayList<>();
                try {
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document document = builder.parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
                    document.getDocumentElement().normalize();
                    NodeList nodeList = document.getElementsByTagName("Recharge");
                    // With no Recharge elements, the loop and the sheet are skipped and the "No
                    // Product found" toast below is shown instead.
                    if (nodeList.getLength() > 0) {
                        for (int i = 0; i < nodeList.getLength(); i++) {
                            Node node = nodeList.item(i);
                            if (node.getNodeType() == Node.ELEMENT_NODE) {
                                OfferPlan product = new OfferPlan();
                                String id = getXmlValue("Id", (Element) node);
                                String name = getXmlValue("Name", (Element) node);
                                String image = getXmlValue("Image", (Element) node);
                                String mrp = getXmlValue("MRP", (Element) node);
                                String discountType = getXmlValue("DiscountType", (Element) node);
                                String discount = getXmlValue("Discount", (Element) node);
                                String mrpGrams = getXmlValue("MRPGrams", (Element) node);
                                String maxMrp = getXmlValue("MaxMrp", (Element) node);
                                String description = getXmlValue("Description", (Element) node);
                                // GroupNo may be missing from a Recharge element; the exception
                                // getXmlValue throws is caught here, leaving groupNo as "".
                                String groupNo = "";
                                try {
                                    groupNo = getXmlValue("GroupNo", (Element) node);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // OfferPlan fields are reused under other names: description holds
                                // the name, validity the id, title the image URL, note the MRP,
                                // info the MRPGrams, benefits the discount, image the discount
                                // type, url the max MRP, terms the description and icon the group
                                // number. getView and the filter depend on this mapping.
                                product.setDescription(name);
                                product.setValidity(id);
                                product.setTitle(image);
                                product.setNote(mrp);
                                product.setInfo(mrpGrams);
                                product.setCode("");
                                product.setBenefits(discount);
                                product.setImage(discountType);
                                product.setUrl(maxMrp);
                                product.setTerms(description);
                                product.setIcon(groupNo);
                                products.add(product);
                            }
                        }
                        // The return skips the "No Product found" toast, which is reached only
                        // when the list was empty.
                        showSubProductSheet();
                        return;
                    }
                    Toast.makeText(context, "No Product found", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Shows the shared loader, which must already be set by getView, then runs the request. On
     * success the reply goes through responseHandler; on failure onCleared shows an error toast
     * and dismisses the loader without posting a message.
     */
    private void fetchSubProducts(String url) {
        try {
            loader.show(context, context.getString(R.string.app_name), false);
            HttpRequestTask httpRequestTask = new HttpRequestTask(context, url, new SelectionListener() {
                @Override
                public void onSelected(String message) {
                    responseXml = message;
                    responseHandler.sendEmptyMessage(0);
                }

                @Override
                public void onCleared() {
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                    loader.dismiss();
                }
            });
            httpRequestTask.execute();
        } catch (Exception e) {
            // If starting the request throws, message 0 is still posted, so the handler parses
            // whatever responseXml last held.
            responseHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Builds a new dialog on every call and fills its RecyclerView with the current products list
     * through ProductAdapter3. The cross view only dismisses the sheet.
     */
    public void showSubProductSheet() {
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        View sheetView = LayoutInflater.from(context).inflate(R.layout.group_product_layout, host.getActivity().findViewById(R.id.contact_details_parent_layout));
        TextView textView = sheetView.findViewById(R.id.header);
        groupRecycler = sheetView.findViewById(R.id.rv_more_data);
        View remove = sheetView.findViewById(R.id.contact_bs_cross);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // A span count of 1 in vertical orientation lays the sub-products out as a single-column
        // list.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
        groupRecycler.setLayoutManager(layoutManager);
        groupRecycler.setHasFixedSize(true);
        subAdapter = new ProductAdapter3(context, products, host);
        groupRecycler.setAdapter(subAdapter);
        dialog.setContentView(sheetView);
        dialog.show();
    }

    public int getCount() {
        return visibleProducts.size();
    }

    /**
     * Created lazily on first request and reused afterwards, so every search runs through the same
     * ProductFilter instance.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new ProductFilter();
        }
        return filter;
    }

    public Object getItem(int position) {
        return visibleProducts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row uses the same layout, which matches getViewTypeCount returning 1, so any recycled
     * convertView carries a ProductViewHolder.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ProductViewHolder localProductViewHolder;
        // A new row is inflated and its views are looked up once, then cached in the tag; recycled
        // rows reuse the cached holder.
        if (convertView == null) {
            localProductViewHolder = new ProductViewHolder();
            convertView = inflater.inflate(R.layout.layout_dm_product, null, false);
            localProductViewHolder.layoutView = convertView.findViewById(R.id.ll_group);
            localProductViewHolder.nameView = convertView.findViewById(R.id.tvName1);
            localProductViewHolder.qtyView = convertView.findViewById(R.id.tvqty);
            localProductViewHolder.descView = convertView.findViewById(R.id.tvproductdesc);
            localProductViewHolder.mrpView = convertView.findViewById(R.id.tvMRP);
            localProductViewHolder.maxMrpView = convertView.findViewById(R.id.tvMRPMax);
            TextView textView = convertView.findViewById(R.id.ProductStock);
            localProductViewHolder.imageView = convertView.findViewById(R.id.image1);
            localProductViewHolder.offView = convertView.findViewById(R.id.grid_item_off);
            textView = convertView.findViewById(R.id.grid_item_off_text);
            convertView.setTag(localProductViewHolder);
        } else {
            localProductViewHolder = (ProductViewHolder) convertView.getTag();
        }
        // prefs and loader are refreshed on every bind because the click handler and
        // fetchSubProducts read them later.
        prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        loader = LoadingDialog.getInstance();
        final OfferPlan localProduct = visibleProducts.get(position);
        localProductViewHolder.nameView.setText(Html.fromHtml("<b>" + localProduct.getDescription() + "</b>"));
        localProductViewHolder.qtyView.setText(Html.fromHtml("Qty: "+localProduct.getInfo()+" ("+ localProduct.getTerms() + ")" ));
        localProductViewHolder.descView.setText(Html.fromHtml(""  +localProduct.getInfo()));
        localProductViewHolder.mrpView.setText(Html.fromHtml("\u20B9" + localProduct.getNote()));
        // The struck-through max MRP appears only when url is non-empty; otherwise it is GONE and
        // takes no space. For example, url "120" shows "₹120" with a line through it.
        if (!localProduct.getUrl().equalsIgnoreCase("")) {
            localProductViewHolder.maxMrpView.setVisibility(View.VISIBLE);
            localProductViewHolder.maxMrpView.setPaintFlags(localProductViewHolder.maxMrpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            localProductViewHolder.maxMrpView.setText(Html.fromHtml("\u20B9" + localProduct.getUrl()));
        } else
            localProductViewHolder.maxMrpView.setVisibility(View.GONE);
        // INVISIBLE, not GONE, keeps the badge's space so rows with and without a discount stay
        // aligned; its text is still set below.
        if (localProduct.getBenefits().equalsIgnoreCase(""))
            localProductViewHolder.offView.setVisibility(View.INVISIBLE);
        else
            localProductViewHolder.offView.setVisibility(View.VISIBLE);
        // The discount type in image picks the badge format: "Amount" with benefits "50" gives "₹
        // 50 off", and any other type gives "50% off".
        if(localProduct.getImage().equalsIgnoreCase("Amount")){
            localProductViewHolder.offView.setText("\u20b9"+" "+localProduct.getBenefits()+" off");
        }else {
            localProductViewHolder.offView.setText(""+localProduct.getBenefits()+"% off");
        }
        RequestCreator request = Picasso.get().load(localProduct.getTitle());
        // NO_CACHE makes Picasso skip its memory cache for both reading and storing, so each bind
        // loads the image again.
        request.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE);
        request.into(localProductViewHolder.imageView);

        localProductViewHolder.layoutView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String url = "";
                try {
                    // The request carries the stored Username and Password, URL-encoded as UTF-8,
                    // plus the group number kept in icon. For example, icon "7" ends the URL with
                    // "&Id=7".
                    url = ApiConfig.baseUrl + "getsubproduct.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&Id=" + localProduct.getIcon();
                } catch (UnsupportedEncodingException unsupportedEncodingException) {
                    unsupportedEncodingException.printStackTrace();
                }
                fetchSubProducts(url);
            }
        });


        return convertView;
    }

    public int getViewTypeCount() {
        return 1;
    }

    private class ProductFilter extends Filter {
        private ProductFilter() {
        }

        /**
         * Matches with a case-insensitive substring test on description, which holds the product
         * name, so "ric" matches "Basmati Rice". A null or empty constraint returns the whole
         * allProducts list.
         */
        protected FilterResults performFiltering(CharSequence constraint) {
            int i = 0;
            FilterResults results = new FilterResults();
            if ((constraint != null) && (constraint.length() > 0)) {
                ArrayList matches = new ArrayList();
                while (i < allProducts.size()) {
                    if (allProducts.get(i).getDescription().toUpperCase().contains(constraint.toString().toUpperCase()))
                        matches.add(allProducts.get(i));
                    i++;
                }
                results.count = matches.size();
                results.values = matches;
            } else {
                results.count = allProducts.size();
                results.values = allProducts;
            }
            return results;
        }

        /**
         * Swaps in the result list and redraws. The next getView calls index into this list, so
         * positions refer to the filtered order.
         */
        protected void publishResults(CharSequence constraint, FilterResults results) {
            visibleProducts = ((ArrayList) results.values);
            notifyDataSetChanged();
        }
    }
}
