/*
 * Supplies HostListActivity's three hooks: the screen title, the backend page that returns the
 * rows, and an adapter built from those rows once parsed.
 */
package com.mobile.androidapprecharge;

import android.widget.ListAdapter;

import com.mobile.mybestpay.R;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Retailer List: the user's retailers with their balances (CreditBalanceAdapter).
 * DistributorList is the same screen over the distributors.
 */
public class RetailerList extends HostListActivity {

    @Override
    String getTitleText() {
        return "Retailer List";
    }

    @Override
    String getListPage() {
        return "getretailerlist.aspx";
    }

    @Override
    ListAdapter createAdapter(XmlParser parser, NodeList rows) {
        // Each row element becomes one CheckoutProduct. A tag missing from a row is read as "" by
        // XmlParser.getValue, so the member still appears with that field empty.
        ArrayList<CheckoutProduct> members = new ArrayList<>();
        for (int i = 0; i < rows.getLength(); i++) {
            Element e = (Element) rows.item(i);
            CheckoutProduct member = new CheckoutProduct();
            member.setUsername(parser.getValue(e, "UserName"));
            member.setName(parser.getValue(e, "Name"));
            member.setMobile(parser.getValue(e, "Mobile"));
            member.setBalance(parser.getValue(e, "Balance"));
            member.setCreditAmount(parser.getValue(e, "CreditAmount"));
            member.setCreditId(parser.getValue(e, "Id"));
            members.add(member);
        }
        // The list activity is passed both as the adapter's context and as its last argument.
        return new CreditBalanceAdapter(this, R.layout.credit_balance_row, members, this);
    }
}
