/*
 * Screen titled "Passbook"; all behaviour comes from PlainActivity.
 */
package com.mobile.androidapprecharge;

public class AccountReport extends PlainActivity {
    public AccountReport() {
        super("Passbook");
    }
}
