package com.mobile.androidapprecharge;

/**
 * Callback of a backend request (HttpRequestTask, PostRequestTask): onSelected gets the response body, onCleared is
 * called when the request fails.
 */
public interface SelectionListener {
    void onSelected(String response);
    void onCleared();
}
