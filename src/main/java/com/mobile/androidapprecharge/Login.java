/*
 * Signs the user in. onCreate goes straight to MainActivity when credentials are already stored;
 * otherwise the button checks the fields and calls requestLogin, and handleLoginResponse reads the
 * answer. A successful answer either hands over to OtpClass for code verification, or is saved by
 * storeLogin before MainActivity opens. requestLogin, loginData and storeLogin are static so that
 * OtpClass can repeat the same request, parsing and storing once the code is confirmed.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.mybestpay.R;

import java.net.URLEncoder;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Login extends AppCompatActivity {

    EditText usernameInput;
    EditText passwordInput;
    Button loginButton;
    SharedPreferences prefs;
    LoadingDialog loader;
    /**
     * One parser is shared by the static helpers and the instance methods. All of them run on the
     * main thread, because answers arrive through HttpRequestTask's main-thread callbacks.
     */
    static final XmlParser parser = new XmlParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Both keys must be present, and storeLogin always writes them together. A stored session
        // therefore skips this screen, and finish removes Login from the back stack.
        if (prefs.getString("Username", null) != null && prefs.getString("Password", null) != null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        loader = LoadingDialog.getInstance();
        usernameInput = findViewById(R.id.etUsername);
        passwordInput = findViewById(R.id.etPassword);
        loginButton = findViewById(R.id.bttnLogin);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is trimmed, but the password is sent exactly as typed, including
                // any leading or trailing spaces.
                final String username = usernameInput.getText().toString().trim();
                final String password = passwordInput.getText().toString();
                if (username.isEmpty()) {
                    Toast.makeText(Login.this, "Please enter username", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.isEmpty()) {
                    Toast.makeText(Login.this, "Please enter password", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is not cancelable, so it stays until one of the two callbacks below
                // dismisses it.
                loader.show(Login.this, getString(R.string.title_pleasewait), false);
                // SerialNoUpdate is sent as false here; OtpClass repeats the same request with
                // true once the entered code matches.
                requestLogin(Login.this, username, password, "false", new SelectionListener() {
                    @Override
                    public void onSelected(String responseString) {
                        loader.dismiss();
                        handleLoginResponse(responseString, username, password);
                    }

                    @Override
                    public void onCleared() {
                        loader.dismiss();
                        Toast.makeText(Login.this, "Server Error", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void handleLoginResponse(String responseString, String username, String password) {
        try {
            Element e = loginData(responseString);
            // An answer without a <data> element gets the same server-error toast as a parse
            // failure, which is caught below.
            if (e == null) {
                Toast.makeText(this, "Server Error", Toast.LENGTH_SHORT).show();
                return;
            }
            String status = parser.getValue(e, "status");
            String message = parser.getValue(e, "message");
            // Any status other than the exact text Success shows the server's message and leaves
            // the user on this screen to try again.
            if (!status.equals("Success")) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                return;
            }
            // When the server asks for an OTP, nothing is stored yet. The expected code, the raw
            // answer as bytes and the credentials go to OtpClass, which stores them only after the
            // code matches. Remember is passed as true.
            if (parser.getValue(e, "askotp").equals("yes")) {
                Intent i = new Intent(this, OtpClass.class);
                i.putExtra("otp", parser.getValue(e, "otp"));
                i.putExtra("responseMobile", responseString.getBytes());
                i.putExtra("Remember", "true");
                i.putExtra("Username", username);
                i.putExtra("Password", password);
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                startActivity(i);
                finish();
                return;
            }
            // A direct sign-in stores Remember as true, the same value the OTP path forwards.
            storeLogin(prefs, e, responseString, username, password, "true");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Server Error", Toast.LENGTH_SHORT).show();
        }
    }

    /** login.aspx as HomeFragment calls it, with this device's ANDROID_ID as SerialNo. */
    static void requestLogin(Context context, String username, String password, String serialUpdate,
                             SelectionListener listener) {
        try {
            // ANDROID_ID identifies this device to the server; it is appended to the url without
            // URL encoding.
            String serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The whole query, credentials included, is later split off by HttpRequestTask and
            // sent as the POST body.
            String url = ApiConfig.baseUrl + "login.aspx?UserName=" + URLEncoder.encode(username, "UTF-8")
                    + "&Password=" + URLEncoder.encode(password, "UTF-8")
                    + "&SerialNo=" + serial + "&SerialNoUpdate=" + serialUpdate;
            // log only the endpoint, the full url carries the credentials
            System.out.println("OUTPUT:..............." + ApiConfig.baseUrl + "login.aspx");
            new HttpRequestTask(context, url, listener).execute();
        } catch (Exception e) {
            // Any failure while building the url, such as a null username reaching
            // URLEncoder.encode, is reported through onCleared directly on the calling thread.
            // Callers therefore see the same path as for a network error.
            e.printStackTrace();
            listener.onCleared();
        }
    }

    /** The <data> element of a login answer, or null. */
    static Element loginData(String xml) {
        // Only the first <data> element is used; any later ones are ignored.
        NodeList nl = parser.parse(xml).getElementsByTagName("data");
        return nl.getLength() > 0 ? (Element) nl.item(0) : null;
    }

    /** Stores the credentials and the user's fields under the keys HomeFragment writes and reads. */
    static void storeLogin(SharedPreferences prefs, Element e, String xml, String username, String password,
                           String remember) {
        // The server's short tags f, s, p and r are stored under the keys fail, success, pending
        // and refund, and several keys differ from their tags in case, for example balance becomes
        // Balance. Readers must use the stored key names, not the tag names.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Username", username);
        editor.putString("Password", password);
        editor.putString("Remember", remember);
        editor.putString("fail", parser.getValue(e, "f"));
        editor.putString("success", parser.getValue(e, "s"));
        editor.putString("pending", parser.getValue(e, "p"));
        editor.putString("refund", parser.getValue(e, "r"));
        editor.putString("color", parser.getValue(e, "color"));
        editor.putString("news", parser.getValue(e, "news"));
        // The whole raw XML answer, not a single field, is kept under images.
        editor.putString("images", xml);
        editor.putString("rpoint", parser.getValue(e, "rpoint"));
        editor.putString("spoint", parser.getValue(e, "spoint"));
        editor.putString("Earning", parser.getValue(e, "earning"));
        editor.putString("totalearn", parser.getValue(e, "totalearn"));
        editor.putString("MemberStatus", parser.getValue(e, "memberstatus"));
        editor.putString("AePSService", parser.getValue(e, "AePSService"));
        editor.putString("dmtstatus", parser.getValue(e, "dmtstatus"));
        editor.putString("dmtplan", parser.getValue(e, "dmtplan"));
        editor.putString("DMT", parser.getValue(e, "DMT"));
        editor.putString("KycStatus", parser.getValue(e, "KycStatus"));
        editor.putString("mobile", parser.getValue(e, "mobile"));
        editor.putString("RegisterCard", parser.getValue(e, "RegisterCard"));
        editor.putString("Balance", parser.getValue(e, "balance"));
        editor.putString("Balance2", parser.getValue(e, "balance2"));
        editor.putString("Name", parser.getValue(e, "name"));
        editor.putString("Email", parser.getValue(e, "email"));
        editor.putString("Usertype", parser.getValue(e, "usertype"));
        // commit writes synchronously before the caller starts MainActivity, so the next screen
        // reads the new values.
        editor.commit();
    }
}
