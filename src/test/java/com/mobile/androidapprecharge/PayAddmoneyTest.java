/*
 * Drives the Addmoney screen under Robolectric against the in-process backend, which is started
 * fresh for every test, signed into as retailer, and checked and stopped afterwards. Each test
 * opens the screen by its intent, picks an amount and a mode, and feeds the payment app's answer
 * back as an activity result. UPI answers go through helpers of PayAddmoney2Test, and gateway
 * answers through the SDK's PaymentActivity built here. Results are read from dialog text, toasts,
 * the screen's visible texts and the backend's wallet balances, after waitFor has run the main
 * looper until the network answer arrives.
 */
package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.PayAddmoney2Test.answer;
import static com.mobile.androidapprecharge.PayAddmoney2Test.dialogText;
import static com.mobile.androidapprecharge.PayAddmoney2Test.payByUpi;
import static com.mobile.androidapprecharge.TestSupport.texts;
import static com.mobile.androidapprecharge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bhartipaysdk.sdk.PaymentActivity;
import com.mobile.mybestpay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import backend.BackendServer;

/** Add money opened by its intent (Addmoney): UPI paid and unpaid, BhartiPay, a complaint on a payment. */
@RunWith(RobolectricTestRunner.class)
public class PayAddmoneyTest {
    /**
     * A new instance per test, so balances and ids start from the seed: the first new payment
     * request gets id 1003 and the Main wallet starts at 1000.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        // The credentials are stored before any screen is built because open() skips Login, and
        // every request the screen sends must carry a UserName and Password pair the backend
        // accepts; a wrong pair gets a Failure answer.
        TestSupport.signIn("retailer", "retail123");
    }

    @After
    public void tearDown() {
        // Besides stopping the server, this fails the test if any request url held a password.
        TestSupport.stopBackend(backend);
    }

    @Test
    public void upiPaidCreditsTheWallet() {
        Addmoney screen = open();
        // rbDMR makes this a Utility request, as the dialog and the Balance2 check below show;
        // without it the credit goes to Main, as in bhartiPayPaidCreditsTheWallet.
        screen.findViewById(R.id.rbDMR).performClick();
        Intent chooser = payByUpi(screen, 0, 0);
        Intent upi = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.phonepe.app", upi.getPackage());
        assertEquals("upi://pay?pa=mybestpay%40ybl&pn=CustomerPayment&tn=your-transaction-note&tr=1003&am=500", upi.getDataString());
        // The backend counts this response as paid because its Status is SUCCESS (compared
        // ignoring case), and it stores txnRef R1 as the request's reference.
        answer(screen, chooser, "txnId=T1&responseCode=00&Status=SUCCESS&txnRef=R1");
        // The 1003 row shows only once the update's answer has come back, so this wait also covers
        // the dialog and balances checked next.
        waitFor(() -> texts(screen).contains("Txn. Id : 1003"));
        assertEquals("₹500 added to your Utility wallet\nOK\n", dialogText());
        // The Utility wallet is 750 after the 500 credit, while Main stays 1000, as the header
        // texts below confirm.
        assertEquals(750, backend.getBalance("retailer", true));
        assertTrue(texts(screen).contains("₹ 1000\nUtility Wallet\n₹ 750\n"));
        assertTrue(texts(screen).contains("Utility\nApproved\nTxn. Id : 1003\n"));
    }

    @Test
    public void withAnUnreadableKeyStoreNoUpdateIsSent() {
        // The backend's decrypt reads this same property in this JVM, so it is cleared in finally;
        // left set, every later UPI or gateway update in the run would fail the same way.
        System.setProperty("firestore.file", "target/no-such-firestore.json");
        try {
            Addmoney screen = open();
            answer(screen, payByUpi(screen, R.id.upi200, 0), "txnId=T3&responseCode=00&Status=SUCCESS&txnRef=R3");
            // The app reports the missing key file itself, and the Main balance staying at 1000
            // shows that no credit took place.
            waitFor(() -> dialogText().startsWith("Firestore store not found"));
            assertEquals(1000, backend.getBalance("retailer", false));
        } finally {
            System.clearProperty("firestore.file");
        }
    }

    @Test
    public void upiUnpaidIsRejected() {
        Addmoney screen = open();
        Intent chooser = payByUpi(screen, R.id.upi200, 2);
        // The response has responseCode ZD and Status FAILURE. The backend looks only at Status,
        // finds no SUCCESS, marks 1003 Rejected and credits nothing.
        answer(screen, chooser, "txnId=T2&responseCode=ZD&Status=FAILURE&txnRef=R2");
        waitFor(() -> texts(screen).contains("Txn. Id : 1003"));
        assertEquals("Payment not received, request rejected\nOK\n", dialogText());
        assertEquals(1000, backend.getBalance("retailer", false));
        assertTrue(texts(screen).contains("Rejected\nTxn. Id : 1003\n"));
    }

    @Test
    public void bhartiPayUnpaidIsRejected() {
        Addmoney screen = open();
        Intent page = payByGateway(screen);
        // The SDK screen is built with the intent the screen started. With no paid answer armed,
        // it ends as cancelled during setup, as asserted next.
        Activity sdk = Robolectric.buildActivity(PaymentActivity.class, page).setup().get();
        ShadowActivity answer = shadowOf(sdk);
        assertEquals(Activity.RESULT_CANCELED, answer.getResultCode());
        // Hands the SDK's result back to Addmoney as if the SDK screen had returned; receiveResult
        // finds the request code 1011 from this same intent.
        shadowOf(screen).receiveResult(page, answer.getResultCode(), answer.getResultIntent());
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        // The dialog appears only after the gateway update is answered, so the test waits for any
        // text before comparing it.
        waitFor(() -> dialogText().length() > 0);
        assertEquals("Payment not received, request rejected\nOK\n", dialogText());
        // For a gateway update the backend counts the payment as paid only when the third ###
        // field is A, so the Main wallet keeps its 1000.
        assertEquals(1000, backend.getBalance("retailer", false));
        waitFor(() -> texts(screen).contains("Rejected\nTxn. Id : 1003\n"));
    }

    @Test
    public void bhartiPayPaidCreditsTheWallet() {
        Addmoney screen = open();
        Intent page = payByGateway(screen);
        // Arms the SDK screen to answer paid with this reference. It must come before
        // buildActivity, because the result is read straight after setup().
        PaymentActivity.answerPaidForTest("BP-REF-77");
        Activity sdk = Robolectric.buildActivity(PaymentActivity.class, page).setup().get();
        shadowOf(screen).receiveResult(page, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        assertEquals("Payment successful", ShadowToast.getTextOfLatestToast());
        waitFor(() -> dialogText().length() > 0);
        // No Utility choice was made here, so the request is a Main one and Main goes from 1000 to
        // 1500.
        assertEquals("₹500 added to your Main wallet\nOK\n", dialogText());
        assertEquals(1500, backend.getBalance("retailer", false));
        waitFor(() -> texts(screen).contains("₹ 1500\nUtility Wallet\n"));
    }

    @Test
    public void addButtonNeedsAModeAndAnAmount() {
        Addmoney screen = open();
        // With no mode chosen, Add stops at the mode check.
        screen.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Please select UPI / Gateway\nOK\n", dialogText());
        // With the gateway chosen but no amount entered, the amount check comes next.
        screen.findViewById(R.id.bttnGateway).performClick();
        screen.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Select amount\nOK\n", dialogText());
        ((TextView) screen.findViewById(R.id.et_amount)).setText("");
        screen.findViewById(R.id.upi100).performClick();
        // The quick-amount button writes its value into the emptied amount field.
        assertEquals("100", ((TextView) screen.findViewById(R.id.et_amount)).getText().toString());
    }

    @Test
    public void unansweredRequestsCloseTheLoaderAndSaySo() {
        Addmoney screen = open();
        Intent chooser = payByUpi(screen, R.id.upi200, 0);
        // The server is stopped after the payment app was started and before its answer, so the
        // update request finds no server.
        backend.stop();
        answer(screen, chooser, "txnId=T4&responseCode=00&Status=SUCCESS&txnRef=R4");
        // A failed update must dismiss the loader dialog rather than leave it showing; the Error
        // toast marks the failure.
        waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Both modes are then checked the same way: a confirmed Add request that gets no answer
        // must also close its dialog and toast Server Error.
        for (int mode : new int[]{R.id.bttnUpi, R.id.bttnGateway}) {
            // The toast is reset each round, so a toast left from the previous round cannot
            // satisfy the wait. tearDown later stops this backend again.
            ShadowToast.reset();
            screen.findViewById(mode).performClick();
            screen.findViewById(R.id.bttnAdd).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
            waitFor(() -> "Server Error".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void complaintOnAPaymentIsRegistered() throws Exception {
        Addmoney screen = open();
        // The history list is filled by a request, so the test waits for its first row; rows 1001
        // and 1002 come from the seed.
        waitFor(() -> texts(screen).contains("Txn. Id : 1001"));
        // Payment 1001 has no complaint, so its row offers Complain after the amount.
        assertTrue(texts(row(screen, "1001")).contains("₹ 500\nComplain\n"));
        // Payment 1002 already has ticket 5001, so its details show that complaint and its reply.
        row(screen, "1002").findViewById(R.id.bttnDetails).performClick();
        assertTrue(dialogText().contains("Ticket No\n5001\nTxn. Id\n1002\nComplain\nMoney debited but not added\n"
                + "Reply\nAmount reversed to your bank by the UPI app\n"));

        row(screen, "1001").findViewById(R.id.bttnComplain).performClick();
        Intent form = shadowOf(screen).getNextStartedActivity();
        // The form is opened with the payment's type and id; for an AddMoney complaint, the
        // backend checks that the id names a payment of the same user.
        assertEquals("AddMoney", form.getStringExtra("Type"));
        assertEquals("1001", form.getStringExtra("Id"));
        ActivityComplain complain = Robolectric.buildActivity(ActivityComplain.class, form).setup().get();
        EditText remarks = complain.findViewById(R.id.etRemarks), utr = complain.findViewById(R.id.etUtr);
        // Submitting an empty form shows the remarks error first; the UTR is checked only once
        // remarks are given.
        complain.findViewById(R.id.bttnSubmit).performClick();
        assertEquals("Enter Remarks", remarks.getError().toString());
        // The text holds &, + and = because they must survive the form encoding of the request and
        // the XML escaping of the answers, which the getcomplaints check at the end reads back.
        remarks.setText("Paid 500 & got 0 + fee = loss");
        complain.findViewById(R.id.bttnSubmit).performClick();
        assertEquals("Enter UTR Number", utr.getError().toString());
        utr.setText("415698765432");
        complain.findViewById(R.id.bttnSSImage).performClick();
        // The picked screenshot is served by the shadow content resolver for this uri, and the
        // picker's answer is fed back through the activity the form started.
        Uri shot = Uri.parse("content://media/external/images/media/9");
        shadowOf(complain.getContentResolver()).registerInputStream(shot, new ByteArrayInputStream(png()));
        shadowOf(complain).receiveResult(shadowOf(complain).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(shot));
        // A drawable shows that the picked bytes were decoded into an image.
        assertTrue(((ImageView) complain.findViewById(R.id.ivSSImage)).getDrawable() != null);
        complain.findViewById(R.id.bttnSubmit).performClick();
        waitFor(() -> dialogText().length() > 0);
        // The ticket is 5002 because the backend numbers a new complaint one past the highest
        // existing Id, and 5001 exists.
        assertEquals("Complaint registered, ticket id 5002\nOK\n", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // Closing the success dialog finishes the form with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(complain).getResultCode());

        // Feeding that result back makes Addmoney reload the history, and row 1001 then shows the
        // complaint's Pending status after the amount, where Complain was before.
        shadowOf(screen).receiveResult(form, Activity.RESULT_OK, null);
        waitFor(() -> texts(screen).contains("Txn. Id : 1001\n01-06-2024 10:15\n₹ 500\nPending\n"));
        // The message is read straight from the backend. esc turns & into &amp; in the XML, so
        // this shows the stored message equals what was typed.
        String complaints = TestSupport.call("getcomplaints.aspx?UserName=retailer&Password=retail123");
        assertTrue(complaints, complaints.contains("<Message>Paid 500 &amp; got 0 + fee = loss</Message>"));
    }

    private static Addmoney open() {
        // Opening by intent skips Login, so the credentials stored in setUp are the ones the
        // screen uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Addmoney.class).putExtra("rechargetype", "Postpaid");
        return Robolectric.buildActivity(Addmoney.class, intent).setup().get();
    }

    /** Picks +500 and the gateway, confirms; returns the SDK screen started for request code 1011. */
    private static Intent payByGateway(Addmoney screen) {
        screen.findViewById(R.id.upi200).performClick();
        screen.findViewById(R.id.bttnGateway).performClick();
        screen.findViewById(R.id.bttnAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // The SDK screen is started asynchronously after the confirm, so the looper is run until
        // it appears.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // 1011 is the request code the result must come back under; the tests pass this intent to
        // receiveResult, which finds the code from it.
        assertEquals(1011, started.requestCode);
        assertEquals(PaymentActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    private static byte[] png() {
        // Builds a real encoded PNG, so the complaint form can decode the picked file into a
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The history row of that transaction. */
    private static View row(Addmoney screen, String id) {
        ViewGroup rows = screen.findViewById(R.id.recyclerCard);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The trailing newline keeps id 100 from matching the row Txn. Id : 1001.
            if (texts(rows.getChildAt(i)).contains("Txn. Id : " + id + "\n")) return rows.getChildAt(i);
        }
        // The failure message lists everything shown, so a missing row can be told apart from a
        // list that has not loaded yet.
        throw new AssertionError("no row " + id + " in\n" + texts(rows));
    }
}
