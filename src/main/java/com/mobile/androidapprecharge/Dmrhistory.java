/*
 * Opens a PlainActivity titled DMR History, adding no behaviour of its own.
 */
package com.mobile.androidapprecharge;

public class Dmrhistory extends PlainActivity {
    public Dmrhistory() {
        super("DMR History");
    }
}
