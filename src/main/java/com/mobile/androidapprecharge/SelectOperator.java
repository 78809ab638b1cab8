/*
 * A PlainActivity whose title is the recharge type from the launching intent, falling back to
 * "Select Operator" when the extra is absent.
 */
package com.mobile.androidapprecharge;

public class SelectOperator extends PlainActivity {
    public SelectOperator() {
        super("Select Operator");
    }

    @Override
    String title() {
        // the grid entries open this screen with their recharge type (Mobile, DTH, Electricity, ...)
        String type = getIntent().getStringExtra("rechargetype");
        return type != null ? type : super.title();
    }
}
