/*
 * Fetches gallery data for the credentials stored in preferences and shows only the image entries
 * in a single-column RecyclerView. onCreateView binds the views and then calls fetchGalleryData,
 * which builds the request URL, shows the spinner and starts an HttpRequestTask. On success the
 * reply goes to parseAndShowImages, which turns the Recharge elements of type Image into OfferPlan
 * rows and then either attaches a GalleryImageAdapter or shows the empty-state text. On failure
 * the fragment shows a toast and hides the spinner. The adapter is also given this fragment.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.mybestpay.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GalleryImageFragment extends Fragment {

    View rootView;
    SharedPreferences prefs;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * Replaced with a fresh list on every parse, and that same list is handed to the new adapter.
     */
    private ArrayList<OfferPlan> items;
    GalleryImageAdapter adapter;
    TextView noDataText;


    /**
     * Reads the text of the first child of the first descendant named tag. An empty element such
     * as <title/> has no child and yields "". If the descendant is missing, item(0) is null and
     * the call throws, which ends the caller's whole parse in its catch block.
     */
    private static String getTagValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if (node != null) {
            return node.getNodeValue();
        } else {
            return "";
        }
    }

    private void parseAndShowImages(String result) {
        // Hidden before any parsing, so success, an empty reply and a parse error all end with the
        // spinner gone.
        progressBar.setVisibility(View.GONE);
        try {
            System.out.println(result);
            items = new ArrayList<OfferPlan>();
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                // getBytes uses the platform default charset to turn the reply back into bytes for
                // the parser.
                InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));
                Document doc = db.parse(is);
                // normalize merges adjacent text nodes, so getTagValue can read a whole value from
                // the first child alone.
                doc.getDocumentElement().normalize();
                // Matches Recharge elements at any depth and returns them in document order, which
                // sets the row order.
                NodeList rechargeNodes = doc.getElementsByTagName("Recharge");
                if (rechargeNodes.getLength() > 0) {
                    for (int i = 0; i < rechargeNodes.getLength(); i++) {
                        Node node = rechargeNodes.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) node;
                            OfferPlan item = new OfferPlan();
                            String id = getTagValue("id", element);
                            String link = getTagValue("link", element);
                            String title = getTagValue("title", element);
                            String type = getTagValue("type", element);
                            // The same endpoint also serves the PDF and video fragments, and each
                            // keeps only its own type. The match ignores case, so "image" and
                            // "IMAGE" count as well.
                            if (type.equalsIgnoreCase("Image")) {
                                // The fields are stored crosswise: the server id goes into link,
                                // the title into description and the link into url.
                                item.setLink(id);
                                item.setDescription(title);
                                item.setUrl(link);
                                items.add(item);
                            }
                        }
                    }
                }
                // Exactly one of the list and the empty-state text is left visible.
                if (items.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new GalleryImageAdapter(getContext(), items, GalleryImageFragment.this);
                    recyclerView.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
                noDataText.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView =  inflater.inflate(R.layout.fragment_gallery_image, container, false);
        // Opens the same "MyPrefs" file that fetchGalleryData reads Username and Password from.
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.rv_container);
        noDataText = rootView.findViewById(R.id.no_data);

        // Runs each time the view is created, so coming back to the fragment fetches the data
        // again.
        fetchGalleryData();

        return rootView;
    }

    public void fetchGalleryData() {
        try {
            // If either key is absent, getString returns null and URLEncoder.encode throws. The
            // catch below swallows this, so no request is sent and the spinner never appears.
            String apiUrl = ApiConfig.baseUrl +  "getgallerydata.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username",null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password",null), "UTF-8");
            progressBar.setVisibility(View.VISIBLE);
            // A span count of 1 with vertical orientation gives a single-column list.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setHasFixedSize(true);
            new HttpRequestTask(getContext(), apiUrl, new SelectionListener() {
                @Override
                public void onSelected(String result) {
                    parseAndShowImages(result);
                }
                @Override
                public void onCleared() {
                    // getContext is null once the fragment is detached, and the callback can
                    // arrive after that.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
