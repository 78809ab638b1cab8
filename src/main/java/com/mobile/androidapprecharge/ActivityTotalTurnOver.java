/*
 * Subclass of PlainActivity that only hands "Total Turnover" to its constructor.
 */
package com.mobile.androidapprecharge;

public class ActivityTotalTurnOver extends PlainActivity {
    public ActivityTotalTurnOver() {
        super("Total Turnover");
    }
}
