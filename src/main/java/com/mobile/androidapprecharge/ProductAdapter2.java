/*
 * Lists checkout items in rows that show the name, weight, unit price times quantity, line amount,
 * delivery charge and total, with plus and minus buttons. A tap builds a checkstock request for
 * the displayed quantity plus or minus one and runs it through HttpRequestTask. The listener
 * parses the XML reply, updates the CheckoutProduct and, if the row still shows that product, the
 * row's views, then asks the hosting DMCheckout to reload its totals. The context must be that
 * DMCheckout activity, because it is cast both for inflation and for these callbacks. Each row's
 * ProductViewHolder is kept as the view's tag, and its product field lets late replies detect rows
 * that have been recycled.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.mybestpay.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ProductAdapter2 extends ArrayAdapter<CheckoutProduct> {

    LoadingDialog loader;

    private Context context;
    private int layoutResId;

    /**
     * Replaced by the constructor argument, which is the same list passed to super, so
     * ArrayAdapter's count and getView's items.get(position) index one list.
     */
    private ArrayList<CheckoutProduct> items = new ArrayList<CheckoutProduct>();
    Activity activity;

    /**
     * One row's views plus the product that row currently shows. The views are looked up once per
     * inflated row, and product is rewritten on every getView.
     */
    static class ProductViewHolder {
      public   TextView productName;
      public   TextView grams;
      public   ImageView image;
       public TextView priceText;
       public TextView deliveryText;
       public TextView totalText;
       public TextView amountText;
       public TextView countText;
       public ImageView minusButton;
       public ImageView plusButton;

       public   ProgressBar plusProgress;
        public  ProgressBar minusProgress;
        /**
         * Compared by reference in the request listeners to tell whether this row still shows the
         * item a reply is about.
         */
        public  CheckoutProduct product;

    }

    public ProductAdapter2(Context context, int layoutResourceId, ArrayList<CheckoutProduct> items, Activity activity, String uName, String pw) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
        this.activity = activity;
        username = uName;
        password = pw;
    }

    /**
     * Field initializers run before the constructor body, so these "" defaults are overwritten by
     * the constructor's uName and pw. Both values go into every checkstock URL.
     */
    String username = "", password = "";

    /**
     * The minus button is hidden and its spinner shown until the reply or onCleared arrives, so
     * this row's minus cannot be tapped again while a request is running.
     */
    private void requestMinus(String url, ProductViewHolder vHolder, CheckoutProduct checkoutProduct) {
        vHolder.minusButton.setVisibility(View.GONE);
        vHolder.minusProgress.setVisibility(View.VISIBLE);

        HttpRequestTask request = new HttpRequestTask(context, url, new SelectionListener() {
            @Override
            public void onSelected(String response) {

                try {


                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();

                    Document document = builder.parse(new InputSource
                            (new ByteArrayInputStream(response.getBytes())));

                    document.getDocumentElement().normalize();

                    NodeList nodeList = document.getElementsByTagName("data");
                    if (nodeList.getLength() > 0) {

                        Node n = nodeList.item(0);
                        Element elem = (Element) n;
                        String status = getElementText("status", elem);
                        String message = getElementText("message", elem);
                        // Status is compared ignoring case, so "success" also counts.
                        if (status.equalsIgnoreCase("Success")) {
                            System.out.println("Success");

                            String productId = getElementText("id", elem);
                            String productName = getElementText("name", elem);

                            String deliveryCharge = getElementText("DeliveryCharge", elem);
                            String totalQty = getElementText("TotalQty", elem);
                            String rate = getElementText("MRP", elem);

                            // A TotalQty of "0" makes the activity reload the whole product list
                            // and totals instead of updating this row. Returning here still runs
                            // the finally block, which restores the button.
                            if (totalQty.equalsIgnoreCase("0")) {

                                ((DMCheckout) ProductAdapter2.this.context).loadCheckoutProducts();
                                ((DMCheckout) context).loadTotals();
                                return;

                            }
                            // For example, MRP "50" and TotalQty "3" give amt 150. A non-integer
                            // MRP such as "49.5" makes parseInt throw, and the catch below shows
                            // the exception text.
                            int amt = Integer.parseInt(rate) * Integer.parseInt(totalQty);
                            checkoutProduct.setQuantity(totalQty);
                            checkoutProduct.setAmount("" + amt);
                            // The view may have been recycled for another product while the
                            // request ran. In that case only the adapter is refreshed and the
                            // totals reloaded, so another item's row is not overwritten.
                            if (vHolder.product != checkoutProduct) {
                                notifyDataSetChanged();
                                ((DMCheckout) context).loadTotals();
                                return;
                            }
                            vHolder.countText.setText(totalQty);
                            vHolder.priceText.setText(Html.fromHtml("Price: ₹  "
                                    + rate + " x " + totalQty));
                            // Only the exact text "0" shows "Free"; any other value is shown with
                            // the rupee sign.
                            if (deliveryCharge.equalsIgnoreCase("0")) {
                                vHolder.deliveryText.setText(Html.fromHtml("Free"));
                            } else {
                                vHolder.deliveryText.setText(Html.fromHtml("₹ " + deliveryCharge));
                            }

                            vHolder.amountText.setText(Html.fromHtml("₹ " + amt));
                            // Continuing the example, DeliveryCharge "20" gives a total of 150 +
                            // 20 = 170. The charge must be integer text or parseInt throws into
                            // the catch.
                            int total = (amt + Integer.parseInt(deliveryCharge));
                            vHolder.totalText.setText(Html.fromHtml("₹ " + total));

                            ((DMCheckout) context).loadTotals();
                            vHolder.minusProgress.setVisibility(View.GONE);
                            vHolder.minusButton.setVisibility(View.VISIBLE);

                        } else {

                            vHolder.minusProgress.setVisibility(View.GONE);
                            vHolder.minusButton.setVisibility(View.VISIBLE);

                            // A non-success status shows the server's message, and neither the
                            // product nor the row is changed.
                            showDialog(message);

                        }

                    }


                } catch (Exception ex) {
                    showDialog(ex.getMessage());
                } finally {
                    // Runs on every path, including the early returns above, so the button always
                    // comes back after a reply.
                    vHolder.minusProgress.setVisibility(View.GONE);
                    vHolder.minusButton.setVisibility(View.VISIBLE);
                }
            }

            // Restores the button when the task reports onCleared instead of delivering a
            // response.
            @Override
            public void onCleared() {
                vHolder.minusProgress.setVisibility(View.GONE);
                vHolder.minusButton.setVisibility(View.VISIBLE);
            }
        });
        request.execute();

    }





    /**
     * Mirrors requestMinus using the plus button and spinner. There is no TotalQty "0" branch
     * here, so a zero reply is simply rendered in the row.
     */
    private void requestPlus(String url, ProductViewHolder vHolder, CheckoutProduct checkoutProduct) {
        vHolder.plusButton.setVisibility(View.GONE);
        vHolder.plusProgress.setVisibility(View.VISIBLE);

        HttpRequestTask request = new HttpRequestTask(context, url, new SelectionListener() {
            @Override
            public void onSelected(String response) {


                try {
                    System.out.println(response);


                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();

                    Document document = builder.parse(new InputSource
                            (new ByteArrayInputStream(response.getBytes())));

                    document.getDocumentElement().normalize();

                    NodeList nodeList = document.getElementsByTagName("data");
                    if (nodeList.getLength() > 0) {

                        Node n = nodeList.item(0);
                        Element elem = (Element) n;
                        String status = getElementText("status", elem);
                        String message = getElementText("message", elem);
                        if (status.equalsIgnoreCase("Success")) {
                            System.out.println("Success");

                            String productId = getElementText("id", elem);
                            String productName = getElementText("name", elem);

                            String deliveryCharge = getElementText("DeliveryCharge", elem);
                            String totalQty = getElementText("TotalQty", elem);
                            String rate = getElementText("MRP", elem);


                            // Same arithmetic as the minus path: MRP "50" with TotalQty "4" gives
                            // amt 200, which is stored on the product before the recycled-row
                            // check.
                            int amt = Integer.parseInt(rate) * Integer.parseInt(totalQty);
                            checkoutProduct.setQuantity(totalQty);
                            checkoutProduct.setAmount("" + amt);
                            if (vHolder.product != checkoutProduct) {
                                notifyDataSetChanged();
                                ((DMCheckout) context).loadTotals();
                                return;
                            }
                            vHolder.countText.setText(totalQty);
                            vHolder.priceText.setText(Html.fromHtml("Price: ₹  "
                                    + rate + " x " + totalQty));
                            if (deliveryCharge.equalsIgnoreCase("0")) {
                                vHolder.deliveryText.setText(Html.fromHtml("Free"));
                            } else {
                                vHolder.deliveryText.setText(Html.fromHtml("₹ " + deliveryCharge));
                            }

                            vHolder.amountText.setText(Html.fromHtml("₹ " + amt));
                            int total = (amt + Integer.parseInt(deliveryCharge));
                            vHolder.totalText.setText(Html.fromHtml("₹ " + total));

                            ((DMCheckout) context).loadTotals();
                            vHolder.plusProgress.setVisibility(View.GONE);
                            vHolder.plusButton.setVisibility(View.VISIBLE);

                        } else {

                            vHolder.plusProgress.setVisibility(View.GONE);
                            vHolder.plusButton.setVisibility(View.VISIBLE);

                            showDialog(message);
                        }
                    }


                } catch (Exception ex) {
                    showDialog(ex.getMessage());
                } finally {
                    vHolder.plusProgress.setVisibility(View.GONE);
                    vHolder.plusButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCleared() {
                vHolder.plusProgress.setVisibility(View.GONE);
                vHolder.plusButton.setVisibility(View.VISIBLE);
            }
        });

        request.execute();



    }


    /**
     * Returns the text of the first child of the first descendant with that tag, or "" if it has
     * none. A missing tag throws, so every requested tag must be in the reply.
     */
    private static String getElementText(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag);
        Node node = nodeList.item(0);
        NodeList list = node.getChildNodes();
        String result = "";
        if (list.item(0) != null) {
            result = list.item(0).getNodeValue();
        }
        return result;
    }

    /**
     * A Handler built without a Looper binds to the creating thread. Message 0 dismisses loader
     * and always shows the reply's message. Message 1 shows a dialog only on a non-Success status
     * and prints on success. Both branches parse responseXml.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0: {
                    loader.dismiss();
                    try {


                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = factory.newDocumentBuilder();

                        Document document = builder.parse(new InputSource
                                (new ByteArrayInputStream(responseXml.getBytes())));

                        document.getDocumentElement().normalize();

                        NodeList nodeList = document.getElementsByTagName("data");
                        if (nodeList.getLength() > 0) {

                            Node n = nodeList.item(0);
                            Element elem = (Element) n;
                            String status = getElementText("status", elem);
                            String message = getElementText("message", elem);
                            if (status.equals("Success")) {

                                showDialog(message);

                            } else {

                                showDialog(message);

                            }

                        }


                    } catch (Exception ex) {
                        showDialog(ex.getMessage());
                    }
                    break;
                }
                case 1: {
                    try {


                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = factory.newDocumentBuilder();

                        Document document = builder.parse(new InputSource
                                (new ByteArrayInputStream(responseXml.getBytes())));

                        document.getDocumentElement().normalize();

                        NodeList nodeList = document.getElementsByTagName("data");
                        if (nodeList.getLength() > 0) {

                            Node n = nodeList.item(0);
                            Element elem = (Element) n;
                            String status = getElementText("status", elem);
                            String message = getElementText("message", elem);
                            // The results are discarded, but a reply without ProductId or
                            // ProductName throws here and shows the exception message instead.
                            getElementText("ProductId", elem);
                            getElementText("ProductName", elem);
                            if (status.equals("Success")) {

                                System.out.println("Success");

                            } else {

                                showDialog(message);

                            }

                        }


                    } catch (Exception ex) {
                        showDialog(ex.getMessage());
                    }

                    break;
                }
                default:
                    break;
            }

        }

    };
    /**
     * The XML text both handler branches parse; it starts empty.
     */
    String responseXml = "";

    /**
     * Inflates the my_dialog layout with the activity's content view as parent only for layout
     * parameters, sets the text, and shows an AlertDialog whose OK button just dismisses it.
     */
    private void showDialog(String msgText) {

        ViewGroup viewGroup =    activity.findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tv = (TextView) dialogView.findViewById(R.id.tvDialogText);
        tv.setText(msgText);
        Button buttonOk=(Button)dialogView.findViewById(R.id.buttonOk);

        // Building a Alert Dialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(dialogView);

        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final ProductViewHolder viewHolder;

        // New rows are inflated and their views looked up once; recycled rows get their holder
        // back from the tag. The cast requires context to be an Activity.
        if(convertView == null){
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);
            viewHolder = new ProductViewHolder();

            viewHolder.productName =  (TextView)convertView.findViewById(R.id.tvProductName);
            viewHolder.grams =  (TextView) convertView.findViewById(R.id.tvProductGrams);
            viewHolder.image =  (ImageView) convertView.findViewById(R.id.imgicon);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.tvCheck);
            viewHolder.deliveryText =  (TextView) convertView.findViewById(R.id.tvShippingFee);
            viewHolder.totalText =  (TextView)convertView.findViewById(R.id.tvTotalPrice);
            viewHolder.amountText = (TextView) convertView.findViewById(R.id.tvAmount);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.tvCount);
            viewHolder.plusButton = (ImageView)convertView.findViewById(R.id.bttnPlus);
            viewHolder.minusButton = (ImageView)convertView.findViewById(R.id.bttnMinas);
            viewHolder.plusProgress =(ProgressBar) convertView.findViewById(R.id.progressPlus);
            viewHolder.minusProgress = (ProgressBar)convertView.findViewById(R.id.progressMinus);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ProductViewHolder) convertView.getTag();
        }

        SharedPreferences preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);


        final CheckoutProduct product = items.get(position);
        // Must be set before any tap listener runs, because the reply listeners compare against it
        // to detect recycling.
        viewHolder.product = product;

        viewHolder.productName.setText(Html.fromHtml("<b>"+product.getName()+"</b>"));

        viewHolder.grams.setText(Html.fromHtml(""+(product.getGrams())));
        viewHolder.priceText.setText(Html.fromHtml("Price: ₹  "
                                                    +product.getPrice()+" x "+product.getQuantity()));

        viewHolder.amountText.setText(Html.fromHtml("₹ "+product.getAmount()));
        // getDeliveryCharge must not be null, or equalsIgnoreCase throws while the row is being
        // bound.
        if(product.getDeliveryCharge().equalsIgnoreCase("0")){
            viewHolder.deliveryText.setText(Html.fromHtml("Free"));
        }else{
            viewHolder.deliveryText.setText(Html.fromHtml("₹ "+product.getDeliveryCharge()));
        }

        // Both values must be integer text. For example, amount "150" and delivery "20" show "₹
        // 170".
        int total = Integer.parseInt(product.getAmount()) + Integer.parseInt(product.getDeliveryCharge());
        viewHolder.totalText.setText(Html.fromHtml("₹ "+total));


        String imageUrl = product.getImageUrl();
        // NO_CACHE makes Picasso skip its memory cache, so the image is fetched again each time
        // the row is bound.
        RequestCreator requestCreator = Picasso.get().load(imageUrl);
        requestCreator.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE);
        requestCreator.into(viewHolder.image);

        // The displayed count is what the plus and minus taps read, so it must hold integer text.
        viewHolder.countText.setText(product.getQuantity());

        viewHolder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next quantity comes from the shown count, not from the product. A count of
                // "2" sends Qty=3 with Type=Plus.
                String quantity = viewHolder.countText.getText().toString();
                int qty =  Integer.parseInt(quantity);

                qty = qty + 1;
                String url = ApiConfig.baseUrl+ "checkstock.aspx?UserName=" + username + "&Password=" + password + "&ProductId=" +
                        product.getProductId() + "&Qty=" + qty + "&Type=Plus";
                // The printed copy replaces the password value with "***".
                System.out.println("OUTPUT:..............."+url.replace("&Password=" + password, "&Password=***"));

               requestPlus(url, viewHolder, product);
            }
        });

        viewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String quantity = viewHolder.countText.getText().toString();
                int qty =  Integer.parseInt(quantity);

                qty = qty - 1;

                // A count of "0" gives -1 and sends nothing. A count of "1" sends Qty=0, and a "0"
                // TotalQty reply then reloads the list.
                if(qty < 0){
                    return;
                }

               String url = ApiConfig.baseUrl + "checkstock.aspx?UserName=" + username + "&Password=" + password + "&ProductId=" +
                        product.getProductId() + "&Qty=" + qty + "&Type=Minus";

                System.out.println("OUTPUT:..............."+url.replace("&Password=" + password, "&Password=***"));

                requestMinus(url, viewHolder, product);
            }
        });

        return convertView;
    }
}
