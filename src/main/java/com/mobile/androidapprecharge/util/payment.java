/*
 * Displays the HTML page passed in the "Response" extra inside a WebView with JavaScript enabled,
 * and closes with RESULT_OK when Done is tapped.
 */
package com.mobile.androidapprecharge.util;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.mobile.mybestpay.R;

/** Shows the gateway's page (extra "Response") that Addmoney2 got back from QikPay; Done returns RESULT_OK. */
public class payment extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        setTitle("Payment");
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        String page = getIntent().getStringExtra("Response");
        // With the gateway's base URL, relative links and scripts in the page resolve against it.
        // A missing extra shows an empty page.
        webView.loadDataWithBaseURL(com.mobile.androidapprecharge.ApiConfig.qikpayUrl, page == null ? "" : page, "text/html", "UTF-8", null);
        Button doneButton = findViewById(R.id.bttnDone);
        doneButton.setOnClickListener(v -> {
            // Done always reports RESULT_OK, because the page's outcome is not read here.
            setResult(RESULT_OK);
            finish();
        });
    }
}
