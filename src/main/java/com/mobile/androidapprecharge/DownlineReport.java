/*
 * Opens a PlainActivity titled Downline Transactions, adding no behaviour of its own.
 */
package com.mobile.androidapprecharge;

public class DownlineReport extends PlainActivity {
    public DownlineReport() {
        super("Downline Transactions");
    }
}
