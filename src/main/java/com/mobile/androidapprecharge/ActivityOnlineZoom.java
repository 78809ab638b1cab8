/*
 * Subclass of PlainActivity that only hands "Online Meeting" to its constructor.
 */
package com.mobile.androidapprecharge;

public class ActivityOnlineZoom extends PlainActivity {
    public ActivityOnlineZoom() {
        super("Online Meeting");
    }
}
