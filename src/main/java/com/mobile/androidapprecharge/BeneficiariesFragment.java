/*
 * Shows the saved beneficiary list in a grid. When the view is created it reads an XML string
 * stored under "data" in the "MyPrefs" shared preferences, parses every Recharge element into a
 * Beneficiary, and adds each one to the list the BeneficiaryAdapter was given. The list and
 * adapter are created before parsing, so the adapter holds the same list object that parsing later
 * fills.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mobile.mybestpay.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BeneficiariesFragment extends Fragment {

    SharedPreferences prefs;
    private GridView gridView;
    private BeneficiaryAdapter adapter;
    private ArrayList<Beneficiary> beneficiaries;

    View rootView;


    /**
     * Returns the text of the first descendant named tag, found at any depth below element, or ""
     * when that node has no children. The tag must exist: otherwise item(0) is null and
     * getChildNodes throws, which the caller's catch turns into a printed stack trace and an end
     * to parsing.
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

    private void parseBeneficiaries(String response) {
        try {
            System.out.println(response);

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder;
            try {
                builder = factory.newDocumentBuilder();

                // If nothing was saved under "data" the response is null and getBytes throws here;
                // the catch below prints it and the list stays empty.
                Document document = builder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));

                // Merges adjacent text nodes so each field's first child holds its whole text.
                document.getDocumentElement().normalize();

                NodeList nodeList = document.getElementsByTagName("Recharge");
                if (nodeList.getLength() > 0) {
                    for (int i = 0; i < nodeList.getLength(); i++) {

                        Node node = nodeList.item(i);

                        if (node.getNodeType() == Node.ELEMENT_NODE) {

                            Element elem = (Element) node;

                            // Every field tag must appear inside the Recharge element. A missing
                            // one ends the loop through the exception, and the rows added before
                            // it are kept.
                            Beneficiary row = new Beneficiary();

                            String ifsc = getElementText("ifsc", elem);
                            String id = getElementText("id", elem);
                            String name = getElementText("name", elem);
                            String acc = getElementText("account", elem);
                            String bank = getElementText("bank", elem);
                            String bankId = getElementText("bankid", elem);
                            String mobile = getElementText("mobile", elem);

                            row.setIfsc(ifsc);
                            row.setId(id);
                            row.setName(name);
                            row.setAccount(acc);
                            row.setBank(bank);
                            row.setBankId(bankId);
                            row.setMobile(mobile);

                            beneficiaries.add(row);


                        }
                    }


                } else {

                    // Reached only when the XML has zero Recharge elements; no rows are added.
                    Toast msg = Toast.makeText(getActivity(), "No record(s) found", Toast.LENGTH_LONG);
                    msg.show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        rootView = inflater.inflate(R.layout.activity_beneficiaries, container, false);
        // prefs must be set before loadBeneficiaries reads from it, so this line has to stay above
        // that call.
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        gridView = (GridView) rootView.findViewById(R.id.gridView);
        loadBeneficiaries();

        return rootView;

    }

    /**
     * Each call builds a new list and adapter from the stored XML and drops the earlier rows. It
     * needs onCreateView to have set prefs and gridView first.
     */
    public void loadBeneficiaries() {
        beneficiaries = new ArrayList<>();

        adapter = new BeneficiaryAdapter(getActivity(), R.layout.grid_item_layout7, beneficiaries, getActivity(), this);
        gridView.setAdapter(adapter);
        String data = prefs.getString("data", null);

        parseBeneficiaries(data);
    }

}
