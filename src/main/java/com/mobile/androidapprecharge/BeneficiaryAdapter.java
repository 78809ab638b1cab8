/*
 * ArrayAdapter that fills one reused row view per Beneficiary with its name, account, bank, IFSC
 * and mobile. Rows are inflated through the given activity's inflater from the given layout.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.mybestpay.R;

import java.util.ArrayList;

/**
 * One row per beneficiary: name, account, bank, IFSC and mobile. It works on the list object it
 * is given, which BeneficiariesFragment fills after building it.
 */
public class BeneficiaryAdapter extends ArrayAdapter<Beneficiary> {
    private int layoutResId;
    /**
     * The same list object handed to super, so entries added to it are what both getCount and
     * getView see.
     */
    private ArrayList<Beneficiary> items;
    Activity activity;
    BeneficiariesFragment fragment;

    public BeneficiaryAdapter(Context context, int layoutResourceId, ArrayList<Beneficiary> items, Activity activity, BeneficiariesFragment fragment) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.items = items;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every text field is set again below, so nothing from its
        // earlier beneficiary survives.
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(layoutResId, parent, false);
        }
        Beneficiary beneficiary = items.get(position);
        ((TextView) row.findViewById(R.id.tvName)).setText(beneficiary.getName());
        ((TextView) row.findViewById(R.id.tvAccount)).setText("A/C No. : " + beneficiary.getAccount());
        ((TextView) row.findViewById(R.id.tvBank)).setText("Bank : " + beneficiary.getBank());
        ((TextView) row.findViewById(R.id.tvIfsc)).setText("IFSC : " + beneficiary.getIfsc());
        ((TextView) row.findViewById(R.id.tvMobile)).setText("Mobile : " + beneficiary.getMobile());
        return row;
    }
}
