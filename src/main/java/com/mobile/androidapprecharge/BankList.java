/*
 * Subclass of PlainActivity that only hands "Bank list" to its constructor.
 */
package com.mobile.androidapprecharge;

public class BankList extends PlainActivity {
    public BankList() {
        super("Bank list");
    }
}
