/*
 * Opens a PlainActivity under its fixed booking title, adding no behaviour of its own.
 */
package com.mobile.androidapprecharge;

public class JioPhoneBooking extends PlainActivity {
    public JioPhoneBooking() {
        super("JIO Phone Booking");
    }
}
