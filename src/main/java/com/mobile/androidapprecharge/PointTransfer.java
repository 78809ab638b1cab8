/*
 * A PlainActivity screen titled "Point Transfer", with only that title and the up arrow.
 */
package com.mobile.androidapprecharge;

public class PointTransfer extends PlainActivity {
    public PointTransfer() {
        super("Point Transfer");
    }
}
