/*
 * Verifies the one-time code for a sign-in that Login has paused. The expected code, the raw first
 * answer and the credentials arrive as Intent extras from Login.handleLoginResponse. A matching
 * entry repeats Login.requestLogin with SerialNoUpdate set to true. Only a Success answer to that
 * second request is stored through Login.storeLogin, after which MainActivity opens.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.mybestpay.R;

import org.w3c.dom.Element;

public class OtpClass extends AppCompatActivity {

    EditText otpInput;
    Button verifyButton;
    SharedPreferences prefs;
    LoadingDialog loader;
    /**
     * All of these are copied from the Intent in onCreate; remember is stored exactly as given,
     * and Login always sends it as true.
     */
    String otp, remember, username, password;
    private final XmlParser parser = new XmlParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        setTitle("Verify OTP");
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        loader = LoadingDialog.getInstance();

        Intent intent = getIntent();
        otp = intent.getStringExtra("otp");
        remember = intent.getStringExtra("Remember");
        username = intent.getStringExtra("Username");
        password = intent.getStringExtra("Password");

        TextView messageView = findViewById(R.id.tvOtpMessage);
        try {
            byte[] responseMobile = intent.getByteArrayExtra("responseMobile");
            // The first answer is parsed only to show the mobile number. Any failure, such as a
            // missing extra, leaves the text view unchanged, and the screen still works.
            Element e = Login.loginData(new String(responseMobile));
            messageView.setText("Enter the OTP sent to " + parser.getValue(e, "mobile"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        otpInput = findViewById(R.id.etOtp);
        verifyButton = findViewById(R.id.bttnVerify);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = otpInput.getText().toString().trim();
                // The trimmed entry is compared on the device with the otp extra. An empty entry
                // is always rejected, and so is any entry when the extra is missing.
                if (code.isEmpty() || !code.equals(otp)) {
                    Toast.makeText(OtpClass.this, "Invalid OTP", Toast.LENGTH_SHORT).show();
                    return;
                }
                loader.show(OtpClass.this, getString(R.string.title_pleasewait), false);
                // the right code: sign in again and let the server bind this device
                Login.requestLogin(OtpClass.this, username, password, "true", new SelectionListener() {
                    @Override
                    public void onSelected(String responseString) {
                        loader.dismiss();
                        handleLoginResponse(responseString);
                    }

                    @Override
                    public void onCleared() {
                        loader.dismiss();
                        Toast.makeText(OtpClass.this, "Server Error", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void handleLoginResponse(String responseString) {
        try {
            Element e = Login.loginData(responseString);
            if (e == null) {
                Toast.makeText(this, "Server Error", Toast.LENGTH_SHORT).show();
                return;
            }
            // The second answer is checked the same way Login checks the first, but an askotp
            // request in it is not followed again.
            if (!parser.getValue(e, "status").equals("Success")) {
                Toast.makeText(this, parser.getValue(e, "message"), Toast.LENGTH_LONG).show();
                return;
            }
            // The stored credentials are the ones from the Intent, saved together with the fields
            // of this second answer.
            Login.storeLogin(prefs, e, responseString, username, password, remember);
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Server Error", Toast.LENGTH_SHORT).show();
        }
    }
}
