/*
 * Fetches the products of one sub-category from the server and shows them in a grid, opening a
 * product detail screen when an item is tapped. onCreateView reads the "index" argument and the
 * stored login, builds the views, then calls loadProducts, which starts an HttpRequestTask. The
 * response comes back to parseProducts, which reads every Recharge element of the XML into the
 * shared products list and installs the adapter. The click handler set in onCreateView reads that
 * same list by position, so taps only reach products once parsing has filled the grid.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.mobile.mybestpay.R;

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

public class ProductListFragment extends Fragment implements AdapterView.OnItemClickListener {
    GridView gridView;
    String subCategoryIndex;
    /**
     * Rebuilt empty at every loadProducts call and filled by parseProducts; the adapter gets this
     * same list, and grid positions index straight into it.
     */
    ArrayList<OfferPlan> products;
    SharedPreferences prefs;
    View rootView;
    TextView noProductView;
    ProgressBar progressBar;

    /**
     * Returns the text of the first child node of the first element named tag under element, e.g.
     * <Name>Gold</Name> gives "Gold"; an empty element such as <Name/> has no child node, so "" is
     * returned instead.
     */
    private static String getChildText(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null) {
            value = node.getNodeValue();

        }
        return value;
    }

    private void loadProducts(String subCategoryIndex) {
        try {
            products = new ArrayList<>();
            String url = "";
            // Username and Password come from MyPrefs and are URL-encoded, while the sub-category
            // index is appended as given, so index "5" ends the query with "&Id=5"; only the bare
            // endpoint is printed, not the full URL.
            url = ApiConfig.baseUrl + "getproductsc.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&Id=" + subCategoryIndex;
            System.out.println(ApiConfig.baseUrl + "getproductsc.aspx");

            // The request runs asynchronously: onSelected hands the body to parseProducts, while
            // onCleared shows a toast and hides the spinner, leaving the grid empty.
            new HttpRequestTask(getContext(), url, new SelectionListener() {
                @Override
                public void onSelected(String response) {
                    parseProducts(response);
                }

                @Override
                public void onCleared() {
                    Toast.makeText(getActivity(),"Error!!",Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }).execute();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    private void parseProducts(String response) {
        try {
            System.out.println(response);
            // The "no product" message is shown up front and hidden only once at least one
            // Recharge element was read, so a parse failure caught below also leaves it visible.
            noProductView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = factory.newDocumentBuilder();
                // getBytes uses the platform default charset before the XML parser decodes the
                // bytes.
                InputSource inStream = new InputSource(new ByteArrayInputStream(response.getBytes()));
                Document doc = db.parse(inStream);

                doc.getDocumentElement().normalize();
                NodeList list = doc.getElementsByTagName("Recharge");
                if (list.getLength() > 0) {
                    for (int temp = 0; temp < list.getLength(); temp++) {
                        Node node = list.item(temp);

                        // Only element nodes become products; each Recharge child field lands in
                        // an OfferPlan setter with a different name.
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            OfferPlan product = new OfferPlan();
                            Element element = (Element) node;
                            String Id = getChildText("Id", element);
                            String Name = getChildText("Name", element);
                            String Image = getChildText("Image", element);
                            String MRP = getChildText("MRP", element);
                            String DiscountType = getChildText("DiscountType", element);
                            String Discount = getChildText("Discount", element);
                            String MRPGrams = getChildText("MRPGrams", element);
                            String MaxMrp = getChildText("MaxMrp", element);
                            String Description = getChildText("Description", element);
                            String GroupNo = getChildText("GroupNo", element);

                            // Mapping: Id goes into validity, Name into description, Image into
                            // title, MRP into note, MRPGrams into info, Discount into benefits,
                            // DiscountType into image, MaxMrp into url, Description into terms and
                            // GroupNo into icon; the click handler reads them back through the
                            // matching getters.
                            product.setDescription(Name);
                            product.setValidity(Id);
                            product.setTitle(Image);
                            product.setNote(MRP);
                            product.setInfo(MRPGrams);
                            // code is always empty, so the "Stock" extra sent on a tap is always
                            // "".
                            product.setCode("");
                            product.setBenefits(Discount);
                            product.setImage(DiscountType);
                            product.setUrl(MaxMrp);
                            product.setTerms(Description);
                            product.setIcon(GroupNo);
                            products.add(product);
                        }
                    }
                    // Here this is the fragment, which gives the adapter a way to call back into
                    // openProductDetails.
                    gridView.setAdapter(new ProductAdapter4(getContext(), products, this));
                    gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    noProductView.setVisibility(View.GONE);
                } else {
                    noProductView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts getDMSingleProduct with four product fields; unlike the grid click handler it sends
     * no Qty, MRP or Stock extras.
     */
    public void openProductDetails(String id, String groupNo, String name, String image) {
        Intent intent = new Intent(getContext(), getDMSingleProduct.class);
        intent.putExtra("Id", id);
        intent.putExtra("Name", name);
        intent.putExtra("Image", image);
        intent.putExtra("GroupNo", groupNo);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before loadProducts runs, because the request URL reads Username and
        // Password from these prefs.
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The "index" argument becomes the Id query parameter of the product request.
        String index =getArguments().getString("index", null);
        subCategoryIndex =index;
        rootView = inflater.inflate(R.layout.fragment_subcat, container, false);
        progressBar = rootView.findViewById(R.id.progressBar);
        noProductView = rootView.findViewById(R.id.tv_no_product);
        noProductView.setVisibility(View.GONE);
        gridView = rootView.findViewById(R.id.lv);
        loadProducts(subCategoryIndex);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Extras carry the product fields back under their server names, e.g. getValidity
                // supplies "Id" and getInfo supplies "Qty", which holds the MRPGrams value.
                Intent intent = new Intent(getContext(), getDMSingleProduct.class);
                intent.putExtra("Id", products.get(position).getValidity());
                intent.putExtra("Name", products.get(position).getDescription());
                intent.putExtra("Qty", products.get(position).getInfo());
                intent.putExtra("MRP", products.get(position).getNote());
                intent.putExtra("Image", products.get(position).getTitle());
                intent.putExtra("Stock", products.get(position).getCode());
                intent.putExtra("GroupNo", products.get(position).getIcon());
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
