/*
 * Tests the Add Money screen as the home screen opens it: its balances and history, the checks on
 * the add button, and both payment routes. In the UPI route the screen lists UPI apps in a dialog,
 * starts the system chooser, and sends the app's response string to the backend, which credits or
 * rejects the request. In the gateway route a payment page is started, and its result makes the
 * screen ask the backend whether that order was paid. Each test starts its own BackendServer, and
 * the helpers register the chooser and the UPI apps with the package manager, since Robolectric
 * has no installed apps.
 */
package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.TestSupport.texts;
import static com.mobile.androidapprecharge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.androidapprecharge.util.payment;
import com.mobile.mybestpay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeSet;

import backend.BackendServer;

/** Add money as the home screen opens it (Addmoney2): the screen, UPI paid / unpaid / closed, QikPay. */
@RunWith(RobolectricTestRunner.class)
public class PayAddmoney2Test {
    /**
     * A fresh server per test keeps request numbering the same, so each test's new request is 1003
     * after the seeded history.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    @Test
    public void screenShowsBalancesHistoryAndChecksTheAddButton() {
        // Opening through home signs the retailer in, so each test starts from a wallet balance of
        // 1000.
        Addmoney2 screen = openFromHome();
        // Balances and history load after the screen opens, so the test waits for the newest
        // seeded request to appear.
        waitFor(() -> texts(screen).contains("Txn. Id : 1001"));
        String shown = texts(screen);
        assertTrue(shown, shown.contains("₹ 1000\nUtility Wallet\n₹ 250\n") && shown.contains("to MyBestPay admin"));
        assertTrue(shown, shown.contains("Rejected\nTxn. Id : 1002\n03-06-2024 18:40\n₹ 300\nDetails\n"));
        assertTrue(shown, shown.contains("Approved\nTxn. Id : 1001\n01-06-2024 10:15\n₹ 500\nComplain\n"));

        // Add with no method chosen only shows a message, and after UPI is chosen the empty amount
        // is rejected next.
        screen.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Please select UPI / Gateway\nOK\n", dialogText());
        screen.findViewById(R.id.bttnUpi).performClick();
        screen.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Select amount\nOK\n", dialogText());
        ((TextView) screen.findViewById(R.id.et_amount)).setText("");
        // With the field cleared, the three quick-amount taps leave 1600 in it, so the amount
        // check then passes.
        for (int id : new int[]{R.id.upi100, R.id.upi200, R.id.upi500}) screen.findViewById(id).performClick();
        assertEquals("1600", ((TextView) screen.findViewById(R.id.et_amount)).getText().toString());
        // Once a method and an amount are both set, Add opens the confirmation dialog instead of a
        // message.
        screen.findViewById(R.id.bttnAdd).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).isShown());
    }

    @Test
    public void upiPaidCreditsTheWallet() {
        Addmoney2 screen = openFromHome();
        // Amount button 0 types 500 into the field, and row 1 picks the second listed app, whose
        // package the chooser intent targets.
        Intent chooser = payByUpi(screen, 0, 1);
        Intent upi = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.apps.nbu.paisa.user", upi.getPackage());
        Uri uri = upi.getData();
        // The UPI link carries the new request's number 1003 as tr and the typed amount 500 as am.
        assertEquals("upi://pay?pa=mybestpay%40okaxis&pn=CustomerPayment&tn=your-transaction-note&tr=1003&am=500", uri.toString());

        // A SUCCESS response is sent to the backend, which credits 500: the balance goes from 1000
        // to 1500 and the request shows as approved.
        answer(screen, chooser, "txnId=T1&responseCode=00&Status=SUCCESS&txnRef=R1");
        waitFor(() -> texts(screen).contains("Txn. Id : 1003"));
        assertEquals("₹500 added to your Main wallet\nOK\n", dialogText());
        assertEquals(1500, backend.getBalance("retailer", false));
        assertTrue(texts(screen).contains("₹ 1500\nUtility Wallet\n₹ 250\n"));
        assertTrue(texts(screen).contains("Approved\nTxn. Id : 1003\n"));
    }

    @Test
    public void upiUnpaidIsRejected() {
        Addmoney2 screen = openFromHome();
        Intent chooser = payByUpi(screen, R.id.upi200, 0);
        // A FAILURE response rejects request 1003 and leaves the balance at 1000.
        answer(screen, chooser, "txnId=T2&responseCode=ZD&Status=FAILURE&txnRef=R2");
        waitFor(() -> texts(screen).contains("Txn. Id : 1003"));
        assertEquals("Payment not received, request rejected\nOK\n", dialogText());
        assertEquals(1000, backend.getBalance("retailer", false));
        assertTrue(texts(screen).contains("₹ 1000\nUtility Wallet\n₹ 250\n"));
        assertTrue(texts(screen).contains("Rejected\nTxn. Id : 1003\n"));
    }

    @Test
    public void closingTheUpiAppDialogReportsTheRejection() {
        Addmoney2 screen = openFromHome();
        // The same steps as payByUpi, up to the app dialog, which here is closed instead of an app
        // being chosen.
        screen.findViewById(R.id.upi200).performClick();
        screen.findViewById(R.id.bttnUpi).performClick();
        screen.findViewById(R.id.bttnAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.imgClose) != null);
        // Closing the dialog reports the request as unpaid, so it is rejected without a chooser
        // ever being started.
        ShadowDialog.getLatestDialog().findViewById(R.id.imgClose).performClick();
        waitFor(() -> texts(screen).contains("Txn. Id : 1003"));
        // The message follows the history refresh, so the test waits until a message dialog is
        // showing.
        waitFor(() -> dialogText().length() > 0);
        assertEquals("Payment not received, request rejected\nOK\n", dialogText());
        assertTrue(texts(screen).contains("Rejected\nTxn. Id : 1003\n"));
    }

    @Test
    public void unansweredRequestsCloseTheLoaderAndSaySo() {
        Addmoney2 screen = openFromHome();
        Intent chooser = payByUpi(screen, R.id.upi200, 0);
        // With the server stopped, every later request fails.
        backend.stop();
        answer(screen, chooser, "txnId=T4&responseCode=00&Status=SUCCESS&txnRef=R4");
        waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the loading dialog is dismissed as well as the toast being shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A new add attempt fails at the create-request step, which shows its own toast text,
        // "Error!".
        screen.findViewById(R.id.bttnAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> "Error!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void qikpayPaymentIsCheckedWithTheGateway() {
        Addmoney2 screen = openFromHome();
        // Choosing the gateway shows its panel, whose radio buttons switch between card, net
        // banking, wallet and UPI inputs.
        screen.findViewById(R.id.bttnGateway).performClick();
        assertTrue(screen.findViewById(R.id.ll_gateway).isShown());
        screen.findViewById(R.id.radioPaymentButtonCard).performClick();
        // The spinner values are sorted by the items helper, so these strings do not depend on
        // adapter order.
        assertEquals("[DISCOVER, MASTERCARD, RUPAY, VISA]", items(screen, R.id.spinnerCardMopType));
        assertEquals("[Credit Card, Debit Card]", items(screen, R.id.spinnerCardType));
        screen.findViewById(R.id.upi200).performClick();
        screen.findViewById(R.id.bttnAdd).performClick();
        // With the card number still empty, Add stops at this toast before any confirmation
        // appears.
        assertEquals("Invalid card number", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.radioPaymentButtonNB).performClick();
        assertTrue(items(screen, R.id.spinnerNb).contains("HDFC BANK"));
        screen.findViewById(R.id.radioPaymentButtonWallet).performClick();
        assertTrue(items(screen, R.id.spinnerWallet).contains("PAYTM WALLET"));
        screen.findViewById(R.id.radioPaymentButtonUPI).performClick();
        assertTrue(screen.findViewById(R.id.EditUpi).isShown());
        // The gateway's UPI choice needs an address typed in, unlike the UPI app route.
        screen.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Invalid Upi", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.EditUpi)).setText("ravi@okaxis");
        screen.findViewById(R.id.bttnAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(payment.class.getName(), page.getComponent().getClassName());
        // The payment page is built from the captured intent to check the HTML it loads into its
        // WebView.
        payment gateway = Robolectric.buildActivity(payment.class, page).setup().get();
        String html = shadowOf((WebView) gateway.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Order 1003 of ₹500 is awaiting payment."));
        gateway.findViewById(R.id.bttnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gateway).getResultCode());

        // The same result is delivered twice: before the server marks order 1003 paid the check
        // fails, and after marking it the balance is credited.
        shadowOf(screen).receiveResult(page, Activity.RESULT_OK, null);
        waitFor(() -> dialogText().contains("Balance"));
        assertEquals("Balance Not Updated\nOK\n", dialogText());
        backend.markQikpayPaid("1003");
        shadowOf(screen).receiveResult(page, Activity.RESULT_OK, null);
        waitFor(() -> dialogText().contains("Successful"));
        assertEquals("Balance Updated Successful\nOK\n", dialogText());
        // 1000 plus the ₹500 order shown on the payment page gives 1500.
        assertEquals(1500, backend.getBalance("retailer", false));
    }

    /** Signs in on the Login screen (which stores the user's prefs) and opens Add Money from the home screen. */
    private static Addmoney2 openFromHome() {
        Activity home = TestSupport.home("retailer", "retail123");
        home.findViewById(R.id.add_money).performClick();
        // Also checks that the home screen's add_money button leads to Addmoney2 and not to
        // another add-money screen.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Addmoney2.class.getName(), next.getComponent().getClassName());
        // A live Add Money screen is built from that intent, so its requests and dialogs actually
        // run.
        return Robolectric.buildActivity(Addmoney2.class, next).setup().get();
    }

    /** Picks an amount (amountButton 0: types 500) and UPI, confirms, taps that row of the UPI app dialog; returns the chooser it started. */
    static Intent payByUpi(Activity screen, int amountButton, int row) {
        // the device's part: the system chooser and the UPI apps that getupi.aspx lists
        resolvable(new ComponentName("android", "com.android.internal.app.ChooserActivity"), Intent.ACTION_CHOOSER, null);
        // Each UPI app is registered with a component named after its package, so the chooser can
        // find apps that handle the upi scheme.
        for (String app : new String[]{"com.phonepe.app", "com.google.android.apps.nbu.paisa.user", "net.one97.paytm"}) {
            resolvable(new ComponentName(app, app + ".Pay"), Intent.ACTION_VIEW, "upi");
        }
        if (amountButton == 0) {
            ((TextView) screen.findViewById(R.id.et_amount)).setText("500");
        } else {
            screen.findViewById(amountButton).performClick();
        }
        screen.findViewById(R.id.bttnUpi).performClick();
        screen.findViewById(R.id.bttnAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.card_recycler_view) != null);
        RecyclerView apps = ShadowDialog.getLatestDialog().findViewById(R.id.card_recycler_view);
        // Laying out the list makes the RecyclerView create its child views, so that
        // getChildAt(row) returns a real row.
        apps.measure(0, 0);
        apps.layout(0, 0, 1000, 2000);
        assertEquals("PhonePe\nGoogle Pay\nPaytm\n", texts(apps));
        apps.getChildAt(row).performClick();
        // Tapping an app starts the system chooser wrapping a UPI VIEW intent, and that intent is
        // the one later given to answer.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    /** The UPI app's answer to the chooser started for request code 0. */
    static void answer(Activity screen, Intent chooser, String response) {
        // receiveResult matches the chooser intent to its pending request and calls the screen's
        // onActivityResult with the response extra.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("response", response));
    }

    private static void resolvable(ComponentName component, String action, String scheme) {
        // The filter is given the DEFAULT category because implicit activity starts only match
        // filters that carry it.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) filter.addDataScheme(scheme);
        // addIntentFilterForActivity declares a checked exception, which is rethrown as an
        // AssertionError so callers need no throws clause.
        try {
            packages.addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String items(Activity screen, int spinnerId) {
        Spinner spinner = screen.findViewById(spinnerId);
        TreeSet<Object> out = new TreeSet<>();
        // A TreeSet sorts the items and drops duplicates, and its toString gives the "[a, b]" form
        // the tests compare against.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) out.add(spinner.getAdapter().getItem(i));
        return out.toString();
    }

    /** The text of the message dialog shown last; "" while none is up (the loading dialog is no message). */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Text comes from the whole decor view, so the message and its OK button read as
        // "message\nOK\n".
        return dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog ? "" : texts(dialog.getWindow().getDecorView());
    }
}
