/*
 * Subclass of PlainActivity that only hands "Bank Details" to its constructor.
 */
package com.mobile.androidapprecharge;

public class Bankdetails extends PlainActivity {
    public Bankdetails() {
        super("Bank Details");
    }
}
