/*
 * Subclass of PlainActivity that only hands "Credit Balance" to its constructor.
 */
package com.mobile.androidapprecharge;

public class CreditBalance extends PlainActivity {
    public CreditBalance() {
        super("Credit Balance");
    }
}
