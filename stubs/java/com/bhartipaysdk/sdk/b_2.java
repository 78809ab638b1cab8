// Stand-in for the BhartiPay payment SDK's launcher (not served), under the name the code calls: starts the
// stand-in's payment screen PaymentActivity for request code 1011 with the request.
package com.bhartipaysdk.sdk;

import android.app.Activity;
import android.content.Intent;

import b.c.a.d_2;

public class b_2 {
    public static final int REQUEST_CODE = 1011;

    public static void a(Activity activity, d_2 params) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_REQUEST, params.getRequest());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
