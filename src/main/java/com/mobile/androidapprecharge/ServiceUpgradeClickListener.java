/*
 * Handles the positive button of the service upgrade dialog. It keeps the fragment and service
 * type, and on click builds a non-cancelable confirmation dialog from confirm_msg. Submit passes
 * control to ServiceConfirmClickListener, which sends the request, while cancel only dismisses the
 * confirmation.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.mobile.mybestpay.R;

class ServiceUpgradeClickListener implements View.OnClickListener{

    final HomeFragment fragment;
    final String serviceType;

    ServiceUpgradeClickListener(HomeFragment fragment, String serviceType){
        this.fragment=fragment;
        this.serviceType=serviceType;
    }

    @Override
    public void onClick(View v) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
// this is set the view from XML inside AlertDialog
        View alertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.confirm_msg, null);

        alert.setCancelable(false);
        alert.setView(alertView);
        final TextView msgView= alertView.findViewById(R.id.tvmsg);
        msgView.setText("Are you sure you want to buy service?");
        final TextView btnSubmit, btnCancel;
        btnCancel=alertView.findViewById(R.id.bttnCancel);
        btnSubmit= alertView.findViewById(R.id.bttnSubmit);
        // The dialog is created before the listeners are attached so that
        // ServiceConfirmClickListener receives, and can later dismiss, this exact instance.
        final AlertDialog alertDialog =alert.create();
        btnSubmit.setOnClickListener(new ServiceConfirmClickListener(ServiceUpgradeClickListener.this,alertDialog));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }
}
