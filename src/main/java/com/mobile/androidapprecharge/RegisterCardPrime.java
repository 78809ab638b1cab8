/*
 * A PlainActivity screen titled "Prepaid Card", with only that title and the up arrow.
 */
package com.mobile.androidapprecharge;

public class RegisterCardPrime extends PlainActivity {
    public RegisterCardPrime() {
        super("Prepaid Card");
    }
}
