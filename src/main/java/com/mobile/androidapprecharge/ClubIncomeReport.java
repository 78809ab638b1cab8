/*
 * Subclass of PlainActivity that only hands "Club Income" to its constructor.
 */
package com.mobile.androidapprecharge;

public class ClubIncomeReport extends PlainActivity {
    public ClubIncomeReport() {
        super("Club Income");
    }
}
