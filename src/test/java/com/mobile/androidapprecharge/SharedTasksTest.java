package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.mybestpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import backend.BackendServer;

/** The shared request tasks under the jobs: failures reach onCleared, and a form gives the backend the typed values. */
@RunWith(RobolectricTestRunner.class)
public class SharedTasksTest {

    @Test
    public void aFailedRequestReachesOnClearedOnTheMainThread() {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText("retailer");
        ((EditText) login.findViewById(R.id.etPassword)).setText("retail123");
        login.findViewById(R.id.bttnLogin).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
        assertFalse("the progress dialog is closed", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aComplaintFormGivesTheBackendTheTypedValues() throws Exception {
        BackendServer backend = TestSupport.startBackend();
        try {
            TestSupport.signIn("kiran", "p&ss=1+2 %x");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityComplain.class)
                    .putExtra("Type", "Recharge").putExtra("Id", "R77");
            Activity complain = Robolectric.buildActivity(ActivityComplain.class, intent).setup().get();
            ((EditText) complain.findViewById(R.id.etRemarks)).setText("Paid 10 & got +0 = wrong?");
            complain.findViewById(R.id.bttnSubmit).performClick();
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogText) != null);

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Complaint registered, ticket id 5002",
                    ((TextView) dialog.findViewById(R.id.tvDialogText)).getText().toString());
            String stored = TestSupport.call("getcomplaints.aspx?UserName=kiran&Password=" + URLEncoder.encode("p&ss=1+2 %x", "UTF-8"));
            assertTrue(stored, stored.contains("<Message>Paid 10 &amp; got +0 = wrong?</Message>"));
        } finally {
            backend.stop();
        }
    }
}
