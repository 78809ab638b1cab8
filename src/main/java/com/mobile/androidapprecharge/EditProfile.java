/*
 * Opens a PlainActivity titled Profile, adding no behaviour of its own.
 */
package com.mobile.androidapprecharge;

public class EditProfile extends PlainActivity {
    public EditProfile() {
        super("Profile");
    }
}
