package com.mobile.androidapprecharge;

/**
 * Callback for a selection being made or cleared.
 */
public interface SelectionListener {
    void onSelected(String selectedItem);
    void onCleared();
}
