/*
 * Subclass of PlainActivity that only hands "Add bank" to its constructor.
 */
package com.mobile.androidapprecharge;

public class AddBank extends PlainActivity {
    public AddBank() {
        super("Add bank");
    }
}
