/*
 * Handles the confirm button of the service purchase prompt: it closes the prompt, shows the
 * fragment's loader and starts requestServiceUpgrade for the service type held by the
 * ServiceUpgradeClickListener that built it.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.view.View;

import com.mobile.mybestpay.R;

class ServiceConfirmClickListener implements View.OnClickListener{

    final ServiceUpgradeClickListener upgradeListener;
    final AlertDialog dialog;

    ServiceConfirmClickListener(ServiceUpgradeClickListener listener, AlertDialog dialog){
        upgradeListener=listener;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The loader goes up before the request so that handleServiceUpgradeResponse or onCleared
        // has a visible loader to dismiss.
        upgradeListener.fragment.loader.show(upgradeListener.fragment.getActivity(), upgradeListener.fragment.getString(R.string.title_pleasewait),false);
        upgradeListener.fragment.requestServiceUpgrade(upgradeListener.serviceType);
    }
}
