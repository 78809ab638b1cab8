/*
 * Subclass of PlainActivity that only hands "Earning Report" to its constructor.
 */
package com.mobile.androidapprecharge;

public class CashbackReport extends PlainActivity {
    public CashbackReport() {
        super("Earning Report");
    }
}
