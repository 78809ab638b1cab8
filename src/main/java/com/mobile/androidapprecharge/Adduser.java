/*
 * Subclass of PlainActivity that only hands "Add Users" to its constructor.
 */
package com.mobile.androidapprecharge;

public class Adduser extends PlainActivity {
    public Adduser() {
        super("Add Users");
    }
}
