// Stand-in for the BhartiPay payment SDK's payment screen (a billing service, not rebuilt). It shows the request as
// text and finishes at once. It answers unpaid: RESULT_CANCELED with "pg_cancel_code" 2 and a "pg_message". Only a
// test's own call, answerPaidForTest(reference), makes the next answer paid: RESULT_OK with a "pg_result"
// b.c.a.e_2 (order id, "Payment successful", reference).
package com.bhartipaysdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import b.c.a.c_2;
import b.c.a.e_2;

public class PaymentActivity extends Activity {
    static final String EXTRA_REQUEST = "bhartipay_request";
    public static final int CANCEL_CODE_USER = 2;

    private static String paidReference;

    /** For tests only: the next payment screen answers paid with this gateway reference. */
    public static synchronized void answerPaidForTest(String reference) {
        paidReference = reference;
    }

    private static synchronized String takePaidReference() {
        String reference = paidReference;
        paidReference = null;
        return reference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c_2 request = (c_2) getIntent().getSerializableExtra(EXTRA_REQUEST);
        TextView text = new TextView(this);
        text.setText("Payment gateway stand-in\n" + request);
        setContentView(text);

        Intent answer = new Intent();
        String reference = takePaidReference();
        if (reference != null) {
            answer.putExtra("pg_result", new e_2(request == null ? null : request.getOrderId(), "Payment successful", reference));
            setResult(RESULT_OK, answer);
        } else {
            answer.putExtra("pg_cancel_code", CANCEL_CODE_USER);
            answer.putExtra("pg_message", "Payment cancelled");
            setResult(RESULT_CANCELED, answer);
        }
        finish();
    }
}
