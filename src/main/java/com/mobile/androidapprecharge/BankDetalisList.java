/*
 * Subclass of PlainActivity that only hands "Bank details list" to its constructor.
 */
package com.mobile.androidapprecharge;

public class BankDetalisList extends PlainActivity {
    public BankDetalisList() {
        super("Bank details list");
    }
}
