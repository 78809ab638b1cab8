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
    private ArrayList<OfferPlan> visibleProducts;
    private ArrayList<OfferPlan> allProducts;
    ProductFilter filter;
    ProductAdapter3 subAdapter;
    ProductListFragment host;
    RecyclerView groupRecycler;
    SharedPreferences prefs;
    LoadingDialog loader;
    ArrayList<OfferPlan> products;
    String responseXml = "";


    static class ProductViewHolder {
        ImageView imageView;
        TextView nameView, qtyView, mrpView, maxMrpView, offView, descView;
        LinearLayout layoutView;
    }

    public ProductAdapter4(Context context, ArrayList<OfferPlan> products, ProductListFragment products1) {
        this.visibleProducts = products;
        this.allProducts = products;
        this.context = context;
        this.host = products1;
        inflater = LayoutInflater.from(this.context);
    }

    private static String getXmlValue(String paramString, Element paramElement) {
        Node localNode = paramElement.getElementsByTagName(paramString).item(0);
        NodeList localNodeList = localNode.getChildNodes();
        if (localNodeList.item(0) != null) {
            return localNodeList.item(0).getNodeValue();
        }
        return "";
    }


    Handler responseHandler = new Handler() {
        public void handleMessage(Message paramAnonymousMessage) {
            if (paramAnonymousMessage.what == 0) {
                loader.dismiss();
                products = new ArrayList<>();
                try {
                    Object localObject1 = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    localObject1 = ((DocumentBuilder) localObject1).parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
                    ((Document) localObject1).getDocumentElement().normalize();
                    Object localObject3 = ((Document) localObject1).getElementsByTagName("Recharge");
                    if (((NodeList) localObject3).getLength() > 0) {
                        for (int i = 0; i < ((NodeList) localObject3).getLength(); i++) {
                            Node localNode = ((NodeList) localObject3).item(i);
                            if (localNode.getNodeType() == 1) {
                                Object localObject2 = new OfferPlan();
                                String str1;
                                String str2 = ProductAdapter4.getXmlValue("Id", (Element) localNode);
                                str1 = ProductAdapter4.getXmlValue("Name", (Element) localNode);
                                String str3 = ProductAdapter4.getXmlValue("Image", (Element) localNode);
                                String str4 = ProductAdapter4.getXmlValue("MRP", (Element) localNode);
                                String str5 = ProductAdapter4.getXmlValue("DiscountType", (Element) localNode);
                                String str6 = ProductAdapter4.getXmlValue("Discount", (Element) localNode);
                                String str7 = ProductAdapter4.getXmlValue("MRPGrams", (Element) localNode);
                                String str8 = ProductAdapter4.getXmlValue("MaxMrp", (Element) localNode);
                                String str9 = ProductAdapter4.getXmlValue("Description", (Element) localNode);
                                String str10 = "";
                                try {
                                    str10 = ProductAdapter4.getXmlValue("GroupNo", (Element) localNode);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                ((OfferPlan) localObject2).setDescription(str1);
                                ((OfferPlan) localObject2).setValidity(str2);
                                ((OfferPlan) localObject2).setTitle(str3);
                                ((OfferPlan) localObject2).setNote(str4);
                                ((OfferPlan) localObject2).setInfo(str7);
                                ((OfferPlan) localObject2).setCode("");
                                ((OfferPlan) localObject2).setBenefits(str6);
                                ((OfferPlan) localObject2).setImage(str5);
                                ((OfferPlan) localObject2).setUrl(str8);
                                ((OfferPlan) localObject2).setTerms(str9);
                                ((OfferPlan) localObject2).setIcon(str10);
                                products.add((OfferPlan) localObject2);
                            }
                        }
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
            responseHandler.sendEmptyMessage(0);
        }
    }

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

    public Filter getFilter() {
        if (filter == null) {
            filter = new ProductFilter();
        }
        return filter;
    }

    public Object getItem(int paramInt) {
        return visibleProducts.get(paramInt);
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    public int getItemViewType(int paramInt) {
        return 0;
    }

    public View getView(final int paramInt, View paramView, ViewGroup paramViewGroup) {
        final ProductViewHolder localProductViewHolder;
        if (paramView == null) {
            localProductViewHolder = new ProductViewHolder();
            paramView = inflater.inflate(R.layout.layout_dm_product, null, false);
            localProductViewHolder.layoutView = paramView.findViewById(R.id.ll_group);
            localProductViewHolder.nameView = paramView.findViewById(R.id.tvName1);
            localProductViewHolder.qtyView = paramView.findViewById(R.id.tvqty);
            localProductViewHolder.descView = paramView.findViewById(R.id.tvproductdesc);
            localProductViewHolder.mrpView = paramView.findViewById(R.id.tvMRP);
            localProductViewHolder.maxMrpView = paramView.findViewById(R.id.tvMRPMax);
            TextView localTextView = paramView.findViewById(R.id.ProductStock);
            localProductViewHolder.imageView = paramView.findViewById(R.id.image1);
            localProductViewHolder.offView = paramView.findViewById(R.id.grid_item_off);
            localTextView = paramView.findViewById(R.id.grid_item_off_text);
            paramView.setTag(localProductViewHolder);
        } else {
            localProductViewHolder = (ProductViewHolder) paramView.getTag();
        }
        prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        loader = LoadingDialog.getInstance();
        final OfferPlan localProduct = visibleProducts.get(paramInt);
        localProductViewHolder.nameView.setText(Html.fromHtml("<b>" + localProduct.getDescription() + "</b>"));
        localProductViewHolder.qtyView.setText(Html.fromHtml("Qty: "+localProduct.getInfo()+" ("+ localProduct.getTerms() + ")" ));
        localProductViewHolder.descView.setText(Html.fromHtml(""  +localProduct.getInfo()));
        localProductViewHolder.mrpView.setText(Html.fromHtml("\u20B9" + localProduct.getNote()));
        if (!localProduct.getUrl().equalsIgnoreCase("")) {
            localProductViewHolder.maxMrpView.setVisibility(View.VISIBLE);
            localProductViewHolder.maxMrpView.setPaintFlags(localProductViewHolder.maxMrpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            localProductViewHolder.maxMrpView.setText(Html.fromHtml("\u20B9" + localProduct.getUrl()));
        } else
            localProductViewHolder.maxMrpView.setVisibility(View.GONE);
        if (localProduct.getBenefits().equalsIgnoreCase(""))
            localProductViewHolder.offView.setVisibility(View.INVISIBLE);
        else
            localProductViewHolder.offView.setVisibility(View.VISIBLE);
        if(localProduct.getImage().equalsIgnoreCase("Amount")){
            localProductViewHolder.offView.setText("\u20b9"+" "+localProduct.getBenefits()+" off");
        }else {
            localProductViewHolder.offView.setText(""+localProduct.getBenefits()+"% off");
        }
        RequestCreator localx = Picasso.get().load(localProduct.getTitle());
        localx.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE);
        localx.into(localProductViewHolder.imageView);

        localProductViewHolder.layoutView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String url = "";
                try {
                    url = ApiConfig.baseUrl + "getsubproduct.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&Id=" + localProduct.getIcon();
                } catch (UnsupportedEncodingException unsupportedEncodingException) {
                    unsupportedEncodingException.printStackTrace();
                }
                fetchSubProducts(url);
            }
        });


        return paramView;
    }

    public int getViewTypeCount() {
        return 1;
    }

    private class ProductFilter extends Filter {
        private ProductFilter() {
        }

        protected FilterResults performFiltering(CharSequence paramCharSequence) {
            int i = 0;
            FilterResults localFilterResults = new FilterResults();
            if ((paramCharSequence != null) && (paramCharSequence.length() > 0)) {
                ArrayList localArrayList = new ArrayList();
                while (i < allProducts.size()) {
                    if (((OfferPlan) allProducts.get(i)).getDescription().toUpperCase().contains(paramCharSequence.toString().toUpperCase()))
                        localArrayList.add(allProducts.get(i));
                    i++;
                }
                localFilterResults.count = localArrayList.size();
                localFilterResults.values = localArrayList;
            } else {
                localFilterResults.count = allProducts.size();
                localFilterResults.values = allProducts;
            }
            return localFilterResults;
        }

        protected void publishResults(CharSequence paramCharSequence, FilterResults paramFilterResults) {
            visibleProducts = ((ArrayList) paramFilterResults.values);
            notifyDataSetChanged();
        }
    }
}
