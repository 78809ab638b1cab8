/*
 * Lists the PDF entries from the gallery reply and lets the user open or download them.
 * fetchPdfData calls the same gallery endpoint as the image and video fragments, and
 * parseAndShowPdfs keeps only the Recharge elements of type Pdf, then attaches a PdfAdapter that
 * holds a reference to this fragment. openPdf saves the chosen URL and title in pdfUrl and
 * pdfTitle before launching a viewer. A later permission result with code 1000 uses those saved
 * values to queue a DownloadManager download. So the fields link openPdf,
 * onRequestPermissionsResult and downloadPdf, and a download always uses the PDF that openPdf saw
 * last.
 */
package com.mobile.androidapprecharge;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class GalleryPdfFragment extends Fragment {

    View rootView;
    SharedPreferences prefs;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    private ArrayList<OfferPlan> items;
    PdfAdapter adapter;
    TextView noDataText;
    /**
     * Hold the URL and title last passed to openPdf so that the permission callback can download
     * that file.
     */
    String pdfUrl = "", pdfTitle = "";

    /**
     * Returns the text of the first child of the first descendant named tag, or "" for an empty
     * element. A missing tag makes item(0) null and the call throws, which the caller's catch
     * handles.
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

    /**
     * Unlike the other gallery fragments, everything after the spinner is hidden sits in a single
     * try block. A parse error therefore shows only the empty-state text and leaves the list's
     * visibility unchanged.
     */
    private void parseAndShowPdfs(String result) {
        progressBar.setVisibility(View.GONE);
        System.out.println(result);
        items = new ArrayList<OfferPlan>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));
            Document doc = db.parse(is);
            // Merges adjacent text nodes so that getTagValue's first-child read returns the whole
            // value.
            doc.getDocumentElement().normalize();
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
                        // Entries of type Image or Video in the same reply are skipped, and the
                        // match ignores case.
                        if (type.equalsIgnoreCase("Pdf")) {
                            // The id is stored as the link and the download address as the url, so
                            // it is getUrl that carries the PDF location.
                            item.setLink(id);
                            item.setDescription(title);
                            item.setUrl(link);
                            items.add(item);
                        }
                    }
                }
            }
            // Shows either the list or the empty-state text, never both.
            if (items.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new PdfAdapter(getContext(), items, GalleryPdfFragment.this);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView =  inflater.inflate(R.layout.fragment_gallery_pdf, container, false);
        // Opens the preferences file that supplies the credentials for fetchPdfData.
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.rv_container);
        noDataText = rootView.findViewById(R.id.no_data);

        fetchPdfData();


        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1000 is handled, and other codes are ignored. The first grant result
        // alone decides the outcome, and an empty result array counts as denied.
        switch(requestCode){
            case 1000:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // Downloads the file saved by the last openPdf call, not anything passed to
                    // this callback.
                    downloadPdf(pdfUrl,pdfTitle);
                }else{
                    Toast.makeText(getContext(),"Permission denied...",Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Saves url and title first, so a permission result that arrives later can still download this
     * file, and then hands the URL to whatever app handles ACTION_VIEW.
     */
    public void openPdf (String url, String title){
        pdfUrl = url;
        pdfTitle = title;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(pdfUrl));
        startActivity(intent);
    }

    private void downloadPdf(String url, String title) {
        DownloadManager.Request request =new DownloadManager.Request(Uri.parse(url));
        // Spaces become underscores, so a title of "Annual Report" is saved as Annual_Report.pdf
        // in the public Downloads folder and shown as Annual_Report.
        String newTitle = title.replace(" ","_");
        request.setTitle(newTitle);
        // The notification and media-scan calls are made only when the API level is at least
        // HONEYCOMB. The completion notification keeps the finished download visible to the user.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB){
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,newTitle + ".pdf");

        DownloadManager downloadManager = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        request.setMimeType("application/pdf");
        request.allowScanningByMediaScanner();
        // Lets the download use either mobile data or Wi-Fi.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // Enqueueing hands the transfer to the system service and returns straight away, and this
        // method does not keep the returned id.
        downloadManager.enqueue(request);

    }


    public void fetchPdfData() {
        try {
            // URLEncoder.encode throws if either stored credential is missing. The outer catch
            // then only logs it, so no request starts.
            String apiUrl = ApiConfig.baseUrl + "getgallerydata.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username",null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password",null), "UTF-8");
            progressBar.setVisibility(View.VISIBLE);
            // One span in a vertical GridLayoutManager gives a single-column list.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setHasFixedSize(true);
            new HttpRequestTask(getContext(), apiUrl, new SelectionListener() {
                @Override
                public void onSelected(String result) {
                    parseAndShowPdfs(result);
                }
                @Override
                public void onCleared() {
                    // Guards the toast because the fragment may be detached when the failure
                    // callback runs.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                    }
                    // Hides the spinner on failure. The empty-state text is not shown in this
                    // case.
                    progressBar.setVisibility(View.GONE);
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
