/*
 * Screen titled "Affiliates"; all behaviour comes from PlainActivity.
 */
package com.mobile.androidapprecharge;

public class AffiliateList extends PlainActivity {
    public AffiliateList() {
        super("Affiliates");
    }
}
