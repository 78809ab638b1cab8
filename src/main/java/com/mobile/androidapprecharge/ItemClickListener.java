/*
 * Callback that receives a clicked view and its position.
 */
package com.mobile.androidapprecharge;

import android.view.View;

public interface ItemClickListener {

    public void onItemClick(View v, int position);

}
