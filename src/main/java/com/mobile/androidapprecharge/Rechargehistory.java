/*
 * A PlainActivity screen titled "Recharge History", with only that title and the up arrow.
 */
package com.mobile.androidapprecharge;

public class Rechargehistory extends PlainActivity {
    public Rechargehistory() {
        super("Recharge History");
    }
}
