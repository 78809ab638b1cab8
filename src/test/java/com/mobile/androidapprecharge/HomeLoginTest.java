/*
 * Drives sign-in end to end under Robolectric against a local backend started for each test. It
 * covers the launcher Login, the OTP screen for a device not yet bound, and MainActivity, each
 * built from the intent the previous screen started. Helpers type credentials, follow started
 * intents and poll until the home screen's sync icon shows. Assertions read the texts, wallet
 * fields and MyPrefs values that the screens produce from the backend's accounts.
 */
package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.TestSupport.nextStarted;
import static com.mobile.androidapprecharge.TestSupport.prefs;
import static com.mobile.androidapprecharge.TestSupport.texts;
import static com.mobile.androidapprecharge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.mobile.mybestpay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** Login, the OTP step and a refused session, from the launcher as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class HomeLoginTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    /** Types the credentials into the launcher and taps sign in. */
    private Login login(String user, String password) {
        // The click only starts the request, so callers wait for its outcome themselves.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.bttnLogin).performClick();
        return login;
    }

    /** Builds the Activity that the given one started, once it has started one. */
    private <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        // Waits on peek so the intent stays queued, then nextStarted takes it. Building from that
        // intent hands the new screen the extras the old one set.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void waitForHome(MainActivity main) {
        // The sync icon turning visible is taken as the sign that the home data has been shown.
        waitFor(() -> main.findViewById(R.id.img_syncH).getVisibility() == View.VISIBLE);
    }

    /** Moves the fake clock on, for the app's delayed work. */
    private static boolean advance(long millis) {
        // Returning true lets it sit inside a waitFor condition, so each poll also moves the
        // paused main looper 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return true;
    }

    @Test
    public void signingInShowsTheUsersHomeScreen() {
        MainActivity main = next(login("retailer", "retail123"), MainActivity.class);
        waitForHome(main);
        waitFor(() -> texts(main).contains("Fashion Sale"));
        // Both wallets show "₹ " followed by the amount, so 1000 becomes "₹ 1000".
        assertEquals("₹ 1000", ((TextView) main.findViewById(R.id.rWallet)).getText().toString());
        assertEquals("₹ 250", ((TextView) main.findViewById(R.id.uWallet)).getText().toString());
        assertEquals("Recharge now and win scratch cards", ((TextView) main.findViewById(R.id.tvNews)).getText().toString());
        assertEquals("620", ((TextView) main.findViewById(R.id.tvEarnAmount)).getText().toString());
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Ravi Retailer", ((TextView) header.findViewById(R.id.tvName)).getText().toString());
        assertEquals("ravi@mybestpay.test", ((TextView) header.findViewById(R.id.tvSubtitle)).getText().toString());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.rvaffiliate)).getAdapter().getItemCount());
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(3, home.sliderCount);
        // Only the first slide's image view is checked, and any image reaching it shows that the
        // slider URLs were loaded.
        ImageView slide = main.findViewById(R.id.imageSlider).findViewById(R.id.iv_slider_image);
        // Picasso hands over its decoded images in batches a few fake-clock ms later
        waitFor(() -> advance(200) && slide.getDrawable() != null);
        assertEquals("Retailer", prefs().getString("Usertype", null));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        // An empty username is refused before anything else, even with the password filled in.
        Login login = login("", "retail123");
        assertEquals("Please enter username", ShadowToast.getTextOfLatestToast());
        login.passwordInput.setText("");
        login.usernameInput.setText("retailer");
        login.loginButton.performClick();
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());

        login.passwordInput.setText("wrong");
        login.loginButton.performClick();
        // A toast is already showing here, so getTextOfLatestToast is never null while polling,
        // and the wait ends once the server's refusal replaces it.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Invalid"));
        assertEquals("Invalid UserName or Password", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(login));
        assertNull(prefs().getString("Username", null));
    }

    @Test
    public void aNewDeviceIsBoundAfterTheRightOtp() {
        // travelling signs in from a device not yet bound to that account, so Login hands over to
        // OtpClass rather than MainActivity.
        Login login = login("travelling", "travel123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Peeked, not taken, so next() below can still consume this intent.
        Intent intent = shadowOf(login).peekNextStartedActivity();
        String otp = intent.getStringExtra("otp");
        assertTrue(otp, otp.matches("\\d{6}"));
        // The raw login response travels as bytes, and the credentials as strings, alongside the
        // OTP.
        assertTrue(new String(intent.getByteArrayExtra("responseMobile")).contains("<askotp>yes</askotp>"));
        assertEquals("travelling", intent.getStringExtra("Username"));
        assertEquals("travel123", intent.getStringExtra("Password"));
        OtpClass otpScreen = next(login, OtpClass.class);
        assertTrue(texts(otpScreen).contains("9800000006"));

        // Five digits can't match the six-digit code, so the OTP is refused and no screen starts.
        otpScreen.otpInput.setText("12345");
        otpScreen.verifyButton.performClick();
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(otpScreen));

        // The same code Login put in the intent is accepted and leads to the home screen.
        otpScreen.otpInput.setText(otp);
        otpScreen.verifyButton.performClick();
        MainActivity main = next(otpScreen, MainActivity.class);
        assertEquals("travelling", prefs().getString("Username", null));
        // HomeFragment's own login from this device no longer asks for an OTP
        waitForHome(main);
        // The home screen shows travelling's balance, ₹ 400, with no further OTP step and no
        // return to Login.
        assertEquals("₹ 400", ((TextView) main.findViewById(R.id.rWallet)).getText().toString());
        assertNull(nextStarted(main));
        assertTrue(!main.isFinishing());
    }

    @Test
    public void aRefusedSessionGoesBackToLogin() {
        // Once the next screen is queued, Login has stored the credentials in MyPrefs, so
        // overwriting the password afterwards sticks.
        Login login = login("retailer", "retail123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // A stored password the backend doesn't accept makes MainActivity's own sign-in fail as
        // soon as it starts.
        prefs().edit().putString("Password", "changed").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(next(main, Login.class).findViewById(R.id.etUsername).isShown());
        assertEquals("Logout successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertNull(prefs().getString("Username", null));
    }
}
