/*
 * Subclass of PlainActivity that only hands "Add bank details" to its constructor.
 */
package com.mobile.androidapprecharge;

public class AddBankDetails extends PlainActivity {
    public AddBankDetails() {
        super("Add bank details");
    }
}
