/*
 * Subclass of PlainActivity that only hands "My KYC" to its constructor.
 */
package com.mobile.androidapprecharge;

public class MyKYC extends PlainActivity {
    public MyKYC() {
        super("My KYC");
    }
}
