/*
 * A PlainActivity screen titled "Scan & Pay", with only that title and the up arrow.
 */
package com.mobile.androidapprecharge;

public class ScanToPay extends PlainActivity {
    public ScanToPay() {
        super("Scan & Pay");
    }
}
