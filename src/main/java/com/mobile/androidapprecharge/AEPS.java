/*
 * Screen titled "AePS"; all behaviour comes from PlainActivity.
 */
package com.mobile.androidapprecharge;

public class AEPS extends PlainActivity {
    public AEPS() {
        super("AePS");
    }
}
