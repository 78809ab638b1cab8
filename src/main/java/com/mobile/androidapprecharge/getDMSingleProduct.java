/*
 * Shows one product and the other products of its group, and lets the user add it to the cart, buy
 * it, share it or ask about it on WhatsApp. onCreate reads the id, name, image and group number
 * from the launching intent and then starts two server requests. loadProduct fills the detail
 * views through showProductDetails, and loadSubProducts fills a horizontal list through
 * showSubProducts. Tapping a listed item calls onProductSelected, which swaps in the shown details
 * and productId from the cached list without a new request. Cart and buy both send productId to
 * the same checkout endpoint and differ only in how the reply is handled.
 */
package com.mobile.androidapprecharge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobile.mybestpay.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class getDMSingleProduct extends AppCompatActivity {

    /**
     * Shared dialog from LoadingDialog.getInstance, shown while sub products load and during cart
     * or buy requests, and dismissed by their response handlers or error callbacks.
     */
    LoadingDialog loader;

    TextView nameView,mrpView,descriptionView,mrpStrikeView,discountView;
    TextView addToCartButton, buyNowButton, deliveryDateView;
    ProgressBar progressBar;
    ImageView productImage, shareButton;
    FloatingActionButton whatsappButton;

    SharedPreferences prefs;
    /**
     * Current product state read by the share, WhatsApp and cart code. productName, mrpText and
     * productDescription stay empty until the details reply or a selection fills them; the title
     * taken from the intent is not copied into productName.
     */
    String productName ="", productImageUrl="", mrpText="", productDescription="",groupNo="", productId="";
    SingleProductAdapter productsAdapter;
    /**
     * Sub products parsed from the server, in reply order; null until showSubProducts runs, and
     * indexed by position in onProductSelected.
     */
    ArrayList<OfferPlan> products;
    RecyclerView productsRecycler;

    SwipeRefreshLayout swipeRefresh;
    /**
     * Kept in a field so the share target stays strongly referenced while Picasso loads the
     * bitmap, since Picasso holds its targets only weakly.
     */
    Target shareTarget;

    /**
     * Request code for the checkout screen; onActivityResult matches it to pass a finished
     * checkout back to this screen's caller.
     */
    private int productRequestCode=200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_product);

        ProgressBar pageProgress = findViewById(R.id.progressBar);
        productImage = findViewById(R.id.ivResult);
        shareButton = findViewById(R.id.img_share);

        nameView = findViewById(R.id.nameProduct);
        mrpView = findViewById(R.id.mrpProduct);
        descriptionView = findViewById(R.id.descProduct);
        mrpStrikeView = findViewById(R.id.mrpProductlinechecked);
        discountView = findViewById(R.id.discountProduct);

        addToCartButton = findViewById(R.id.AddToCart);
        buyNowButton = findViewById(R.id.BuyNow);

        // Spinner for the detail request; made visible before loadProduct and hidden by
        // showProductDetails or by the request's error callback.
        progressBar = findViewById(R.id.pBar3);
        ProgressBar wishlistProgress = findViewById(R.id.pb_wishlist);
        whatsappButton = findViewById(R.id.fabWhatsapp);
        productsRecycler = findViewById(R.id.rv_more_data);
        swipeRefresh = findViewById(R.id.swipeToRefresh);

        // Supplies the stored Username and Password sent with every request, and the WhatsApp
        // number.
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        loader =  LoadingDialog.getInstance();

        /*Getting the product data from the previous activity*/
        Intent intent = getIntent();
        // Id drives the detail and cart requests; GroupNo, read below, picks which sub products
        // are listed.
        productId=intent.getStringExtra("Id");
        String productNamer =intent.getStringExtra("Name");
        productImageUrl = intent.getStringExtra("Image");

        groupNo=intent.getStringExtra("GroupNo");

        /*Showing tomorrow as the delivery date*/
        deliveryDateView = findViewById(R.id.tv_delivery_date);
        // Adds one calendar day to now, so the shown delivery date is always tomorrow, written as
        // short weekday, two-digit day, short month name and year.
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        date = calendar.getTime();
        String newDate = new SimpleDateFormat("EEE, dd MMM yyyy").format(date);
        deliveryDateView.setText(Html.fromHtml(""+ newDate));

        /*Showing the product image and the name as title*/
        Picasso.get().load(productImageUrl)
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.nopreview)
                    .into(this.productImage);
        setTitle(productNamer);

        // Shown before the request starts so it covers the wait; showProductDetails hides it when
        // the reply arrives.
        progressBar.setVisibility(View.VISIBLE);

        loadProduct(productId);

        /*Adding the product to the cart and opening the checkout*/
        buyNowButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The checkout screen opens only when the server reports success, as decided in
                // handleBuyNowResponse.
                buyNow(productId);
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A stored empty number shows the first toast; a missing key gives null, so
                    // this call throws and the catch below shows its own toast instead.
                    if(prefs.getString("whatsapp",null).equalsIgnoreCase("")){
                        Toast.makeText(getDMSingleProduct.this,"Can't open whatsapp",Toast.LENGTH_SHORT).show();
                    } else {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        String url = "https://api.whatsapp.com/";
                        // Prefixes 91 to the stored number and appends the product name as
                        // URL-encoded message text, so a stored 12345 becomes phone=9112345.
                        String smsNumber = "send?phone=91" + prefs.getString("whatsapp", null);
                        String sendText = "&text=" + Uri.encode("SubmitToOrder " + productName);
                        url = url + smsNumber + sendText;
                        sendIntent.setData(Uri.parse(url));
                        startActivity(sendIntent);
                    }
                } catch(Exception e){
                    Toast.makeText(getApplicationContext(),"WhatsApp cannot be opened",Toast.LENGTH_SHORT).show();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permission the first tap only asks for it and shares nothing; sharing
                // happens on a later tap once access is granted.
                if(checkStoragePermission()) {
                    System.out.println(productImageUrl);
                    shareProductImage(productImageUrl);
                }
            }
        });

        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful add the button reads SHOP MORE, and a tap then closes this
                // screen instead of adding the product again.
                if(addToCartButton.getText().toString().equalsIgnoreCase("SHOP MORE")) {
                    finish();
                } else {
                    addToCart(productId);
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is stopped at once rather than when the reply comes, since
                // the request finishes later through its callback.
                loadProduct(productId);
                swipeRefresh.setRefreshing(false);
            }
        });

        // Requested last, once every listener is in place; the query uses groupNo taken from the
        // intent.
        loadSubProducts();
    }

    /*Requesting the list of sub products from the server*/
    private void loadSubProducts() {
        // The query carries the stored user name and password, URL-encoded, and the group number
        // as given, without encoding.
        try {
            String Link = "";
            try {
                //Generating the link
                Link = ApiConfig.baseUrl +
                        "getsubproduct.aspx?" +
                        "UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                        "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") +
                        "&Id=" + groupNo;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Blocking dialog for this request only; showSubProducts or the error callback
            // dismisses it.
            loader.show(this, getString(R.string.app_name), false);
            HttpRequestTask requestTask =
                    new HttpRequestTask(getDMSingleProduct.this, Link, new SelectionListener() {
                        @Override
                        public void onSelected(String responce) {
                            showSubProducts(responce);
                        }

                        @Override
                        public void onCleared() {
                            Toast.makeText(getDMSingleProduct.this, "Error!", Toast.LENGTH_SHORT).show();
                            loader.dismiss();
                        }
                    });
            requestTask.execute();
        } catch(Exception e){

        }
    }

    /*Presenting all available sub products*/
    private void showSubProducts(String responce) {
        // Dismissed before parsing so the dialog closes even when the reply cannot be parsed.
        loader.dismiss();
        // Replaced on every call, so a repeated load never appends duplicates to an older list.
        products = new ArrayList<>();
        try{
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responce.getBytes())));

            doc.getDocumentElement().normalize();
            // Each Recharge element is one sub product. A missing child tag makes getXmlValue
            // throw, which stops the parse and leaves the list unset on screen.
            NodeList nList = doc.getElementsByTagName("Recharge");
            if (nList.getLength() > 0) {
                for (int temp = 0; temp < nList.getLength(); temp++) {
                    Node nNode = nList.item(temp);
                    if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element eElement = (Element) nNode;
                        String lSubProductId = getXmlValue("Id", eElement);
                        String lProductName = getXmlValue("Name", eElement);
                        String lProductImage =  getXmlValue("Image", eElement);
                        String lProductMrp =   getXmlValue("MRP", eElement);
                        String lProductDiscountType =   getXmlValue("DiscountType", eElement);
                        String lProductDiscount =   getXmlValue("Discount", eElement);
                        String lProductMrpGrams =   getXmlValue("MRPGrams", eElement);
                        String lProductMax = getXmlValue("MaxMrp", eElement);
                        String productDescription =   getXmlValue("Description", eElement);

                        // OfferPlan fields carry product values under other names: description is
                        // the name, validity the id, title the image, note the MRP, info the MRP
                        // grams, benefits the discount, image the discount type, url the max MRP
                        // and terms the description. onProductSelected reads them back by the same
                        // mapping, so both places must change together.
                        OfferPlan item = new OfferPlan();
                        item.setDescription(lProductName);
                        item.setValidity(lSubProductId);
                        item.setTitle(lProductImage);
                        item.setNote(lProductMrp);
                        item.setInfo(lProductMrpGrams);
                        item.setCode("");
                        item.setBenefits(lProductDiscount);
                        item.setImage(lProductDiscountType);
                        item.setUrl(lProductMax);
                        item.setTerms(productDescription);
                        products.add(item);
                    }
                }

                // A span count of 1 with horizontal orientation lays the sub products out in one
                // sideways-scrolling row.
                final GridLayoutManager layoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
                productsRecycler.setLayoutManager(layoutManager);
                productsRecycler.setHasFixedSize(true);
                /*Adapter showing the sub products, with the current one marked*/
                productsAdapter = new SingleProductAdapter(this, products, this, productId);
                productsRecycler.setAdapter(productsAdapter);

            } else{
                //No product found, telling the user
                Toast.makeText(this, "No Product found", Toast.LENGTH_LONG).show();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /*Getting the value of the first child node of a xml tag*/
    private static String getXmlValue(String tag, Element element) {
        // Takes the first descendant with the tag and returns the value of its first child,
        // normally its text: <MRP>120</MRP> gives 120 and an empty <MRP/> gives an empty string.
        // If the tag is absent, item(0) is null and this call throws, so callers depend on their
        // own catch blocks.
        NodeList nodes = element.getElementsByTagName(tag).item(0)
                .getChildNodes();
        Node node = nodes.item(0);
        if(node != null) {
            return node.getNodeValue();
        }else{
            return "";
        }
    }

    /*Requesting the product details from the server*/
    private void loadProduct(String product) {
        // Shows no dialog, unlike loadSubProducts; the only wait indicator is the spinner the
        // caller may have shown.
        try {
            String Link = "";
            try {
                //Generating the link
                Link = ApiConfig.baseUrl +
                        "getsingleproduct.aspx?" +
                        "UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                        "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") +
                        "&Id=" + product;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpRequestTask requestTask =
                    new HttpRequestTask(getDMSingleProduct.this, Link, new SelectionListener() {
                        @Override
                        public void onSelected(String responce) {
                            showProductDetails(responce);
                        }

                        @Override
                        public void onCleared() {
                            // Hides the spinner on failure so it does not stay up after a failed
                            // request.
                            Toast.makeText(getDMSingleProduct.this, "Error!!", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    });
            requestTask.execute();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /*Checking if application has storage permission*/
    public boolean checkStoragePermission() {
        // Returns true only when read access is already granted; otherwise it asks with request
        // code 16, matched in onRequestPermissionsResult, and returns false.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 16);
        } else { return true; }
        return false;
    }

    /*Updating the current product when someone click on the subproduct item*/
    public void onProductSelected(int position) {
        //Checking for current product
        if(!productId.equalsIgnoreCase(products.get(position).getValidity()+"")) {
            // Reached only when the tapped item's id, kept in its validity field, differs from
            // productId; tapping the current product does nothing. products must already be
            // loaded, since position indexes that list.
            productId = products.get(position).getValidity();

            // A fresh adapter built with the new id redraws the list so the current-item marking
            // moves to the tapped product.
            productsAdapter = new SingleProductAdapter(this, products, this, productId);
            productsRecycler.setAdapter(productsAdapter);
            // Resets the label in case an earlier add switched it to SHOP MORE, so the button adds
            // the newly selected product.
            addToCartButton.setText("ADD TO CART");
            /*Setting the new data*/
            Picasso.get().load(products.get(position).getTitle())
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.nopreview)
                    .into(productImage);

            // Refreshes the state used by sharing, WhatsApp and the cart so they act on the
            // selected item; productId is assigned again here with the same value.
            productName = products.get(position).getDescription();
            productImageUrl = products.get(position).getTitle();
            productId = products.get(position).getValidity();

            // All values come from the cached list with no server request; the rupee sign is
            // prefixed to the MRP for sharing.
            mrpText = "\u20B9" + products.get(position).getNote();
            productDescription = products.get(position).getTerms();

            /*Setting the product details to the text view*/
            nameView.setText(Html.fromHtml(productName));
            mrpView.setText(Html.fromHtml("\u20B9" + products.get(position).getNote()));
            // ORs in the strike-through flag, keeping the other paint flags; the struck-out price
            // is the max MRP, stored in the url field.
            mrpStrikeView.setPaintFlags(mrpStrikeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mrpStrikeView.setText(Html.fromHtml("\u20B9" + products.get(position).getUrl()));
            descriptionView.setText(Html.fromHtml(products.get(position).getTerms()));

            // An empty discount hides the badge, though its text is still set below.
            if (products.get(position).getBenefits().equalsIgnoreCase("")) {
                discountView.setVisibility(View.GONE);
            } else { discountView.setVisibility(View.VISIBLE);
            }

            // Type Amount shows a rupee amount and any other type a percentage: 50 with Amount
            // shows ₹ 50 off, while 10 with another type shows 10% off.
            if (products.get(position).getImage().equalsIgnoreCase("Amount")) {
                discountView.setText(Html.fromHtml("\u20B9 " + products.get(position).getBenefits() + " off"));
            } else {
                discountView.setText(Html.fromHtml("" + products.get(position).getBenefits() + "% off"));
            }
        }
    }

    /*Showing the product details on the screen*/
    private void showProductDetails(String response) {
        System.out.println(response);
        // Hidden first so the spinner goes away even when parsing fails.
        progressBar.setVisibility(View.GONE);
        try{
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));

            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("data");
            if (nList.getLength() > 0) {
                for (int temp = 0; temp < nList.getLength(); temp++) {
                    Node nNode = nList.item(temp);
                    if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element eElement = (Element) nNode;
                        // These locals shadow the fields, and the Id read here is not stored, so
                        // productId keeps the value from the intent or from the last selection.
                        String productId = getXmlValue("Id", eElement);
                        String productName = getXmlValue("Name", eElement);
                        String productMrp =   getXmlValue("MRP", eElement);
                        String productImage =   getXmlValue("Image", eElement);
                        String productDescription =   getXmlValue("Description", eElement);
                        String productDiscount =   getXmlValue("Discount", eElement);
                        String productDiscountType =   getXmlValue("DiscountType", eElement);
                        String productMrpGrams =   getXmlValue("MRPGrams", eElement);
                        String productMaxMrp =   getXmlValue("MaxMrp", eElement);

                        // Each data element overwrites the views and fields, so when there are
                        // several, the last one is what shows.
                        RequestCreator creator = Picasso.get()
                                .load(productImage);
                        creator.placeholder(R.drawable.progress_animation);
                        creator.error(R.drawable.nopreview);
                        creator.into(this.productImage);

                        // Keeps the loaded values for sharing, WhatsApp and the added-to-cart
                        // toast.
                        this.productName = productName;
                        this.productImageUrl = productImage;
                        mrpText = "\u20B9" + productMrp;
                        this.productDescription = productDescription;

                        nameView.setText(Html.fromHtml(productName));
                        mrpView.setText(Html.fromHtml("\u20B9"+productMrp));
                        mrpStrikeView.setPaintFlags(mrpStrikeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        mrpStrikeView.setText(Html.fromHtml("\u20B9"+productMaxMrp));
                        descriptionView.setText(Html.fromHtml(productDescription));

                        if(productDiscount.equalsIgnoreCase("")){
                            discountView.setVisibility(View.GONE);
                        } else
                            { discountView.setVisibility(View.VISIBLE); }

                        // Same rule as in onProductSelected: Amount gives a rupee amount off, and
                        // any other type gives a percentage.
                        if(productDiscountType.equalsIgnoreCase("Amount")) {
                            discountView.setText(Html.fromHtml("\u20B9 " + productDiscount + " off"));
                        } else {
                            discountView.setText(Html.fromHtml(productDiscount + "% off"));
                        }

                    }
                }
                progressBar.setVisibility(View.GONE);
            } else{
                progressBar.setVisibility(View.GONE);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /*Sharing the product image on the social media*/
    public void shareProductImage(String imageUrl) {
        // When the bitmap arrives it is saved to the media store, titled with productName, and
        // shared together with a text summary of name, MRP and description.
        shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap  bitmap, Picasso.LoadedFrom from) {
                try {
                    // If saving the image or parsing its returned location throws, the catch below
                    // still shares the text alone.
                    String imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, productName + "", null);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    Uri imageUri = Uri.parse(imagePath);
                    share.putExtra(Intent.EXTRA_TEXT, "Found this cool deal! Check it out.\n *Product Name* : "+ productName + " \n*MRP* : "+ mrpText +"\n*Description* : "+productDescription);
                    share.setType("text/html");
                    share.putExtra(Intent.EXTRA_STREAM, imageUri);
                    // This second setType replaces text/html, so the chooser offers apps that
                    // accept any type.
                    share.setType("*/*");
                    startActivity(Intent.createChooser(share, "Share image via..."));
                } catch (Exception e){
                    System.out.println(e);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, "Found this cool deal! Check it out.\n *Product Name* : "+ productName + " \n*MRP* : "+ mrpText +"\n*Description* : "+productDescription);
                    share.setType("text/html");
                    startActivity(Intent.createChooser(share, "Share product via..."));
                }
            }

            // A failed image load shares nothing and shows no message.
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Starts the load; the callbacks above run when it completes.
        Picasso.get().load(imageUrl).into(shareTarget);
    }

    /**
     * Shows a long toast at the bottom with a custom view holding the product image and name, used
     * after a successful add. The layout's separator and undo parts are hidden.
     */
    public void showAddedToast(String productName, String productImageUrl) {
        Toast toast = new Toast(this);
        View customView = LayoutInflater.from(this).inflate(R.layout.snackbar_toast_floating_image, null);
        toast.setView(customView);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        ImageView img1 = (ImageView) customView.findViewById(R.id.image1);

        RequestCreator creator = Picasso.get()
                .load(productImageUrl);
        creator.placeholder(R.drawable.progress_animation);
        creator.error(R.drawable.nopreview);
        creator.into(img1);

        TextView title1 = ((TextView) customView.findViewById(R.id.title1));
        title1.setText(productName);
        customView.findViewById(R.id.separator).setVisibility(View.GONE);
        customView.findViewById(R.id.tv_undo).setVisibility(View.GONE);
        toast.show();
    }

    /*Adding the product to the cart*/
    private void addToCart(String product) {
        try {
            // The dialog is shown before the link is built; handleAddToCartResponse or the error
            // callback dismisses it.
            loader.show(this, getString(R.string.app_name), false);
            String Link = "";
            // Same endpoint and parameters as buyNow; the two differ only in the reply handler.
            try {
                //Generating the link
                Link = ApiConfig.baseUrl +
                        "addcheckout.aspx?" +
                        "UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                        "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") +
                        "&Id=" + product;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpRequestTask requestTask =
                    new HttpRequestTask(getDMSingleProduct.this, Link, new SelectionListener() {
                        @Override
                        public void onSelected(String responce) {
                            handleAddToCartResponse(responce);
                        }

                        @Override
                        public void onCleared() {
                            Toast.makeText(getDMSingleProduct.this, "Error", Toast.LENGTH_SHORT).show();
                            loader.dismiss();
                        }
                    });
            requestTask.execute();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /*When someone clicks on the buy now button*/
    private void buyNow(String product) {
        try {
            // Uses the same checkout endpoint as addToCart; success here goes on to the checkout
            // screen.
            loader.show(this, getString(R.string.app_name), false);
            String Link = "";
            try {
                //Generating the link
                Link = ApiConfig.baseUrl +
                        "addcheckout.aspx?" +
                        "UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                        "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") +
                        "&Id=" + product;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpRequestTask requestTask =
                    new HttpRequestTask(getDMSingleProduct.this, Link, new SelectionListener() {
                        @Override
                        public void onSelected(String responce) {
                            handleBuyNowResponse(responce);
                        }

                        @Override
                        public void onCleared() {
                            Toast.makeText(getDMSingleProduct.this, "Error", Toast.LENGTH_SHORT).show();
                            loader.dismiss();
                        }
                    });
            requestTask.execute();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /*Managing the results of the buy now function*/
    private void handleBuyNowResponse(String responce) {
        try {
            System.out.println(responce);
            // Dismissed before parsing so the dialog closes on every reply, including one that
            // cannot be parsed.
            loader.dismiss();
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responce.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList nList = doc.getElementsByTagName("data");
                if (nList.getLength() > 0) {
                    for (int temp = 0; temp < nList.getLength(); temp++) {
                        Node nNode = nList.item(temp);
                        if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element) nNode;
                            // Retrieve response code and message element
                            String statusCode = getXmlValue("status", eElement);
                            String statusMessage = getXmlValue("message", eElement);
                            // status is compared with Success ignoring case; any other value,
                            // including an empty one from an empty tag, shows the server's
                            // message.
                            if(statusCode.equalsIgnoreCase("Success")) {
                                final Intent checkout = new Intent(getDMSingleProduct.this, DMCheckout.class);
                                // Started for a result so a completed checkout can close this
                                // screen too, through onActivityResult.
                                startActivityForResult(checkout, productRequestCode);
                            }else{
                                Toast.makeText(getDMSingleProduct.this, ""+ statusMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }else{
                    // A reply with no data element counts as no record.
                    Toast.makeText(getDMSingleProduct.this, "No record(s) found",Toast.LENGTH_LONG).show();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /*Managing the results of the add to cart function*/
    private void handleAddToCartResponse(String responce) {
        try {
            System.out.println(responce);
            loader.dismiss();
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responce.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList nList = doc.getElementsByTagName("data");
                if (nList.getLength() > 0) {
                    for (int temp = 0; temp < nList.getLength(); temp++) {
                        Node nNode = nList.item(temp);
                        if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element) nNode;
                            // Retrieve response code and message element
                            String statusCode = getXmlValue("status", eElement);
                            String statusMessage = getXmlValue("message", eElement);
                            if(statusCode.equalsIgnoreCase("Success")) {
                                // Uses the fields, so the toast shows whichever product was last
                                // loaded or selected.
                                showAddedToast(productName, productImageUrl);
                                // The new label switches the button's click listener to closing
                                // the screen.
                                addToCartButton.setText("SHOP MORE");
                            }else{
                                Toast.makeText(getDMSingleProduct.this, ""+ statusMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }else{
                    Toast.makeText(getDMSingleProduct.this, "No record(s) found",Toast.LENGTH_LONG).show();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 16 from checkStoragePermission is handled; the grant is not acted on
        // here, and sharing starts on the next tap of the share button.
        if (requestCode == 16) {
            if (grantResults.length > 0) { int readExternalStorage = grantResults[0]; }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the checkout started with productRequestCode is passed back to this
        // screen's caller before it closes; any other result leaves this screen open.
        if (requestCode == productRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the bar shows no extra items and only the
        // home arrow is handled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate closes the screen, as back does.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
