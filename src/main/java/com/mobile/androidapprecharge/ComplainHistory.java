/*
 * Lists the user's complaints from getcomplaints.aspx. HostListActivity supplies the title and the
 * page to fetch, and gets back an adapter built from the parsed row elements. Each row becomes an
 * AffiliateItem holding only the complaint fields.
 */
package com.mobile.androidapprecharge;

import android.widget.ListAdapter;

import com.mobile.mybestpay.R;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * My Complain: the user's complaints and their replies (ComplainAdapter).
 */
public class ComplainHistory extends HostListActivity {

    @Override
    String getTitleText() {
        return "My Complain";
    }

    @Override
    String getListPage() {
        return "getcomplaints.aspx";
    }

    @Override
    ListAdapter createAdapter(XmlParser parser, NodeList rows) {
        ArrayList<AffiliateItem> complaints = new ArrayList<>();
        for (int i = 0; i < rows.getLength(); i++) {
            Element e = (Element) rows.item(i);
            AffiliateItem complaint = new AffiliateItem();
            complaint.setId(parser.getValue(e, "Id"));
            complaint.setTransactionId(parser.getValue(e, "TransactionId"));
            complaint.setMessage(parser.getValue(e, "Message"));
            complaint.setReply(parser.getValue(e, "Reply"));
            complaint.setDate(parser.getValue(e, "Date"));
            complaint.setSolveDate(parser.getValue(e, "SolveDate"));
            complaint.setComplainType(parser.getValue(e, "ComplainType"));
            complaint.setStatus(parser.getValue(e, "Status"));
            complaints.add(complaint);
        }
        // The list is built fully before the adapter is made, so the adapter never sees a partial
        // list.
        return new ComplainAdapter(this, R.layout.complain_row, complaints);
    }
}
