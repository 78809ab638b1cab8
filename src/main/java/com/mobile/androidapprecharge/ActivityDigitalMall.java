/*
 * Builds a shop home screen from three independent server calls started in onCreate, each filling
 * its own GridView when its reply arrives. The calls fetch an XML category list, a JSON list of
 * subcategories and a JSON list of product groups. Replies are parsed into model objects and
 * wrapped in adapters, with DocumentItem fields reused to carry ids, names, image paths, prices
 * and group numbers. Taps on categories, product groups and the cart link start other activities
 * with the chosen values as extras. A separate call in onStart reads the cart count and total each
 * time the screen becomes visible, so the cart bar follows changes made on those screens.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.mybestpay.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityDigitalMall extends AppCompatActivity {
    SubcategoryAdapter subcatAdapter;
    ProductGroupAdapter productAdapter;
    SharedPreferences prefs;
    TextView viewCartText;

    TextView cartItemText;
    LinearLayout cartLayout;
    GridView subcatGrid;
    GridView productGrid;
    private ImageAdapter categoryAdapter;
    private GridView categoryGrid;
    /**
     * Rebuilt from scratch by parseCategoriesXml on every reply.
     */
    private ArrayList<AffiliateItem> categories;
    /**
     * Top-level categories that have at least one subcategory, each an OfferPlan whose link is the
     * category Id and whose category is its Name.
     */
    private ArrayList<OfferPlan> categoriesWithSubcats;

    /**
     * Same shape as categoriesWithSubcats, but each DocumentItem in a group holds one product.
     */
    private ArrayList<OfferPlan> productGroups;

    /**
     * Returns the text of the first descendant element with the given tag, or an empty string when
     * it has no child. A missing tag makes item(0) null and throws, which the calling catch blocks
     * only print or report as Error!.
     */
    private static String getXmlValue(String name, Element element) {
        NodeList nodes = element.getElementsByTagName(name).item(0).getChildNodes();
        String output = "";
        if (nodes.item(0) != null) {
            output = nodes.item(0).getNodeValue();
        }
        return output;
    }

    /**
     * Credentials from MyPrefs travel as URL-encoded query parameters, and the asynchronous reply
     * goes to parseCategoriesXml. An exception while building the URL, such as from a missing
     * stored username, is only printed and no request is made.
     */
    private void loadCategories() {
        try {
            String urlString = ApiConfig.baseUrl;
            urlString += "gedmcategory.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");

            HttpRequestTask task = new HttpRequestTask(this, urlString, new SelectionListener() {
                @Override
                public void onSelected(String output) {
                    parseCategoriesXml(output);
                }

                @Override
                public void onCleared() {
                    Toast.makeText(ActivityDigitalMall.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            });
            task.execute();


        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void parseCategoriesXml(String output) {
        System.out.println(output);

        // A new list per reply, so a repeated call never keeps items from the previous one.
        categories = new ArrayList<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder;
            builder = factory.newDocumentBuilder();
            Document doc;


            doc = builder.parse(new InputSource(new ByteArrayInputStream(output.getBytes())));

            doc.getDocumentElement().normalize();

            // Each Recharge element becomes one AffiliateItem. Id, Image and Name are all
            // required, since getXmlValue throws on a missing tag and that abandons the whole list
            // with an Error! toast.
            NodeList nl = doc.getElementsByTagName("Recharge");
            if (nl.getLength() > 0) {
                for (int i = 0; i < nl.getLength(); i++) {
                    Node nNode = nl.item(i);
                    if (nNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element e1 = (Element) nNode;
                        String name, id, image;
                        id = getXmlValue("Id", e1);
                        image = getXmlValue("Image", e1);
                        name = getXmlValue("Name", e1);
                        AffiliateItem item = new AffiliateItem();
                        item.setImage(image);
                        item.setId(id);
                        item.setName(name);

                        categories.add(item);
                    }
                }

                // The adapter is replaced only when at least one element was found; with none, the
                // grid keeps whatever adapter it had and a toast reports no records.
                categoryAdapter = new ImageAdapter(this, R.layout.custom_layout_dm_category, categories);
                categoryGrid.setAdapter(categoryAdapter);
            } else {
                Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(ActivityDigitalMall.this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same credential query as loadCategories against the subcategory page; its JSON reply goes to
     * parseSubcategoriesJson and fills subcatGrid.
     */
    private void loadSubcategories() {
        try {
            String urlString = ApiConfig.baseUrl;
            urlString += "gedmsubcat.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");

            HttpRequestTask task = new HttpRequestTask(this, urlString, new SelectionListener() {
                @Override
                public void onSelected(String output) {
                    parseSubcategoriesJson(output);
                }

                @Override
                public void onCleared() {
                    Toast.makeText(ActivityDigitalMall.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            });
            task.execute();


        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void parseSubcategoriesJson(String output) {
        System.out.println(output);

        categoriesWithSubcats = new ArrayList<>();
        try {

            // Expects an object with a Data array. Every entry needs Id, Name and a Subcategory
            // array, and a missing key throws, dropping the whole reply with an Error! toast.
            JSONObject jObj = new JSONObject(output);
            JSONArray plansArray = jObj.getJSONArray("Data");

            for (int i = 0; i < plansArray.length(); i++) {

                JSONObject dataObject = plansArray.getJSONObject(i);

                OfferPlan plan = new OfferPlan();

                String categoryId = dataObject.getString("Id");
                plan.setLink(categoryId);
                String categoryName = dataObject.getString("Name");
                plan.setCategory(categoryName);

                JSONArray subcatArray = dataObject.getJSONArray("Subcategory");

                // Categories with an empty Subcategory array are left out, so adapter positions do
                // not line up with indexes in Data.
                if (subcatArray.length() != 0) {

                    ArrayList<DocumentItem> subPlans = new ArrayList<>();

                    int counter = 0;
                    for (int j = 0; j < subcatArray.length(); j++) {

                        JSONObject subObject = subcatArray.getJSONObject(j);
                        // DocumentItem fields carry other meanings here: mimeType holds the
                        // subcategory Id, fileName its Name, id its Image path and checksum its
                        // position within the category as text. Example: the third subcategory of
                        // a category gets checksum "2".
                        DocumentItem headerItem = new DocumentItem();


                        String subId = subObject.getString("Id");
                        headerItem.setMimeType(subId);
                        String subName = subObject.getString("Name");
                        headerItem.setFileName(subName);
                        String subImage = subObject.getString("Image");
                        headerItem.setId(subImage);
                        headerItem.setChecksum("" + counter);

                        subPlans.add(headerItem);
                        counter++;

                    }
                    plan.setSubPlans(subPlans);
                    categoriesWithSubcats.add(plan);
                }
            }

            // The adapter also receives this activity, whose openCategory and openSingleProduct
            // are public.
            subcatAdapter = new SubcategoryAdapter(this, R.layout.row_subcat_layout, categoriesWithSubcats, this);
            subcatGrid.setAdapter(subcatAdapter);
            subcatAdapter.setItems(categoriesWithSubcats);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ActivityDigitalMall.this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same credential query against the subcategory-with-product page; the JSON reply goes to
     * parseProductsJson and fills productGrid.
     */
    private void loadSubcategoriesWithProducts() {
        try {
            String urlString = ApiConfig.baseUrl;
            urlString += "gedmsubcatwithproduct.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");

            HttpRequestTask task = new HttpRequestTask(this, urlString, new SelectionListener() {
                @Override
                public void onSelected(String output) {
                    parseProductsJson(output);
                }

                @Override
                public void onCleared() {
                    Toast.makeText(ActivityDigitalMall.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            });
            task.execute();


        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void parseProductsJson(String output) {
        System.out.println(output);

        productGroups = new ArrayList<>();
        try {

            JSONObject jObj = new JSONObject(output);
            JSONArray plansArray = jObj.getJSONArray("Data");

            for (int i = 0; i < plansArray.length(); i++) {

                JSONObject dataObject = plansArray.getJSONObject(i);

                OfferPlan plan = new OfferPlan();

                String categoryId = dataObject.getString("Id");
                plan.setLink(categoryId);
                String categoryName = dataObject.getString("Name");
                plan.setCategory(categoryName);

                // Each Data entry is a product group whose products come from its Product array;
                // groups with no products are skipped.
                JSONArray subcatArray = dataObject.getJSONArray("Product");

                if (subcatArray.length() != 0) {

                    ArrayList<DocumentItem> subPlans = new ArrayList<>();


                    for (int j = 0; j < subcatArray.length(); j++) {

                        JSONObject subObject = subcatArray.getJSONObject(j);
                        // Field mapping: mimeType is the product Id, fileName the Name, id the
                        // Image, size the Discount, date the DiscountType, source the MaxMrp,
                        // author the MRP and label the GroupNo; thumbnail always starts as 0.00.
                        // The product click listener in onCreate reads mimeType, label, fileName
                        // and id back with these meanings.
                        DocumentItem headerItem = new DocumentItem();


                        String subId = subObject.getString("Id");
                        headerItem.setMimeType(subId);
                        String subName = subObject.getString("Name");
                        headerItem.setFileName(subName);
                        String subImage = subObject.getString("Image");
                        headerItem.setId(subImage);
                        String discount = subObject.getString("Discount");
                        headerItem.setSize(discount);
                        String discountType = subObject.getString("DiscountType");
                        headerItem.setDate(discountType);

                        String maxMrp = subObject.getString("MaxMrp");
                        headerItem.setSource(maxMrp);
                        String mrp = subObject.getString("MRP");
                        headerItem.setAuthor(mrp);

                        headerItem.setThumbnail("0.00");

                        // GroupNo alone is optional: a missing key is caught here and leaves label
                        // unset, while any other missing product key abandons the whole reply.
                        try {
                            headerItem.setLabel(subObject.getString("GroupNo"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        subPlans.add(headerItem);


                    }
                    plan.setSubPlans(subPlans);
                    productGroups.add(plan);
                }
            }

            // Built even when every group was skipped, so an empty reply replaces the grid's
            // previous contents with an empty adapter.
            productAdapter = new ProductGroupAdapter(this, R.layout.row_subcat_product_layout, productGroups, this);
            productGrid.setAdapter(productAdapter);
            productAdapter.setProducts(productGroups);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ActivityDigitalMall.this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts getDMSingleProduct with Id, Name, Image and GroupNo extras. It is public so that code
     * holding this activity, such as the adapters built with it, can call it as well as the
     * product grid's listener.
     */
    public void openSingleProduct(String productId, String groupNo, String productName, String productImage) {

        Intent intent = new Intent(this, getDMSingleProduct.class);
        intent.putExtra("Id", productId);
        intent.putExtra("Name", productName);
        intent.putExtra("Image", productImage);
        intent.putExtra("GroupNo", groupNo);
        startActivity(intent);

    }

    /**
     * Each value is prefixed with an empty string, so a null argument arrives as the text null
     * instead of a missing extra.
     */
    public void openCategory(String index, String opCode, String title, String image) {
        Intent intent = new Intent(this, ActivityDmCategory.class);
        intent.putExtra("title", "" + title);
        intent.putExtra("image", "" + image);
        intent.putExtra("opcode", "" + opCode);
        intent.putExtra("index", "" + index);
        startActivity(intent);
    }

    /**
     * Reads the cart summary and toggles the cart bar; onStart calls it, so it reruns whenever
     * this screen returns to the foreground.
     */
    public void loadCheckoutTotal() {
        try {
            String urlString = ApiConfig.baseUrl;
            urlString += "getcheckouttotal.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            HttpRequestTask task = new HttpRequestTask(this, urlString, new SelectionListener() {
                @Override
                public void onSelected(String output) {
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder;
                        builder = factory.newDocumentBuilder();
                        Document doc;


                        doc = builder.parse(new InputSource(new ByteArrayInputStream(output.getBytes())));

                        doc.getDocumentElement().normalize();

                        // Every Product element is applied in turn, so when there are several the
                        // last one decides the bar.
                        NodeList nl = doc.getElementsByTagName("Product");
                        if (nl.getLength() > 0) {
                            for (int i = 0; i < nl.getLength(); i++) {
                                Node nNode = nl.item(i);
                                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element e1 = (Element) nNode;
                                    String total = getXmlValue("AmountTotal", e1);
                                    // The check is an exact string match, so only an AmountTotal
                                    // of 0 hides the bar and a value such as 0.00 would show it.
                                    // Example: Count 3 and AmountTotal 250 display 3 item(s) ₹
                                    // 250.
                                    if (total.equalsIgnoreCase("0")) {
                                        cartLayout.setVisibility(View.GONE);
                                    } else {
                                        cartLayout.setVisibility(View.VISIBLE);
                                        String count = getXmlValue("Count", e1);
                                        cartItemText.setText(count + " item(s) ₹ " + total);
                                    }
                                }

                            }


                        }
                    } catch (Exception e) {

                        // A malformed reply is only printed, and the bar keeps its previous
                        // visibility and text.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCleared() {
                    Toast.makeText(ActivityDigitalMall.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            });
            task.execute();


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_mall);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Digital Mall");
        prefs = this.getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        EditText searchText = (EditText) findViewById(R.id.tv_search);
        cartLayout = (LinearLayout) findViewById(R.id.ll_cart);
        cartItemText = (TextView) findViewById(R.id.tvItem);
        viewCartText = (TextView) findViewById(R.id.tvViewCart);
        categoryGrid = (GridView) findViewById(R.id.gridView);
        productGrid = (GridView) findViewById(R.id.gvList);
        subcatGrid = (GridView) findViewById(R.id.gvList2);

        // The three requests run at the same time and may complete in any order; each callback
        // fills only its own grid, so no order is needed between them. The views are looked up
        // first because those callbacks use them.
        loadCategories();
        loadSubcategoriesWithProducts();
        loadSubcategories();

        // A top category opens ActivityDmCategory with its Name, Image and Id as title, image and
        // opcode, always at index 0.
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AffiliateItem item = (AffiliateItem) parent.getItemAtPosition(position);

                Intent intent = new Intent(ActivityDigitalMall.this, ActivityDmCategory.class);
                intent.putExtra("title", item.getName());
                intent.putExtra("image", item.getImage());
                intent.putExtra("opcode", item.getId());
                intent.putExtra("index", "0");
                startActivity(intent);
            }
        });
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Each product-grid row is an OfferPlan group, and a tap opens only its first
                // product. get(0) always finds an item because parseProductsJson never adds an
                // empty group.
                OfferPlan item = (OfferPlan) parent.getItemAtPosition(position);
                DocumentItem product = item.getSubPlans().get(0);
                // The name is trimmed before being passed on; id, group number and image go
                // through unchanged.
                openSingleProduct(product.getMimeType(), product.getLabel(), product.getFileName().trim(), product.getId());
            }
        });

        // Opens checkout; the cart bar is refreshed by onStart when this screen comes back.
        viewCartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityDigitalMall.this, DMCheckout.class);
                startActivity(intent);
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow enabled in onCreate is handled; it closes the screen, and every
        // other item goes to the default handling.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        // Runs on the first showing after onCreate and after every return from another activity.
        // The request is asynchronous, so calling it before super.onStart only starts it and the
        // bar updates when the reply arrives.
        loadCheckoutTotal();
        super.onStart();
    }
}
