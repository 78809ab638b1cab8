/*
 * Exercises MainActivity's home controls for several accounts, each signed in through
 * TestSupport.home against a local backend. Helpers find grid entries by their shown text, tap
 * views in the latest alert dialog, and name the activity a tap started. Paid upgrades are checked
 * twice, on the wallet text and on the balance the backend holds. Refusals are checked through
 * toasts, dialogs that stay open and balances that don't move.
 */
package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.TestSupport.home;
import static com.mobile.androidapprecharge.TestSupport.nextStarted;
import static com.mobile.androidapprecharge.TestSupport.prefs;
import static com.mobile.androidapprecharge.TestSupport.texts;
import static com.mobile.androidapprecharge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.mybestpay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** The home screen's controls: the KYC gate, the paid upgrades, the grids per Usertype and the sync button. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The entries of a grid, one a line, as its adapter shows them. */
    private static String entries(Activity activity, int gridId) {
        GridView grid = activity.findViewById(gridId);
        StringBuilder out = new StringBuilder();
        // Each position is rendered through the adapter with no recycled view, so the result
        // doesn't depend on which rows the grid has laid out.
        for (int i = 0; i < grid.getCount(); i++) out.append(texts(grid.getAdapter().getView(i, null, grid)));
        return out.toString();
    }

    static void tapGrid(Activity activity, int gridId, String entry) {
        // The entry's line index is used as its grid position, which holds only while every entry
        // renders exactly one text line, and the match must cover the whole line.
        int i = java.util.Arrays.asList(entries(activity, gridId).split("\n")).indexOf(entry);
        assertTrue("no entry " + entry, i >= 0);
        ((GridView) activity.findViewById(gridId)).performItemClick(null, i, 0);
    }

    /** Taps a view of the dialog shown last and returns that dialog. */
    private static AlertDialog clickInDialog(int id) {
        // The latest alert dialog is the one the previous tap opened, so calls must follow the
        // order in which the app opens its dialogs.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(id).performClick();
        return dialog;
    }

    private static String started(Activity activity) {
        // nextStarted takes the intent off the queue, so each started screen is seen once, and
        // null means the tap started nothing.
        Intent intent = nextStarted(activity);
        // The greedy pattern strips everything up to the last dot, so ".MyKYC" and a full class
        // name ending in MyKYC both give "MyKYC".
        return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    private static String wallet(Activity activity) {
        return ((TextView) activity.findViewById(R.id.rWallet)).getText().toString();
    }

    @Test
    public void withoutKycTheServicesOpenTheKycDialog() {
        // newretailer has no KYC, so Add Money and the service entries open the KYC dialog instead
        // of their screens.
        MainActivity main = home("newretailer", "new123");
        click(main, R.id.add_money);
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("KYC"));
        clickInDialog(R.id.button_positive);
        assertEquals("MyKYC", started(main));

        // Prepaid starts nothing while KYC is missing, and Later only dismisses the dialog.
        tapGrid(main, R.id.grid_view_image_text, "Prepaid");
        assertNull(started(main));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        clickInDialog(R.id.button_later);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // A second home screen, signed in as retailer, shows the gate is per account: Add Money
        // opens Addmoney2 directly.
        main = home("retailer", "retail123");
        click(main, R.id.add_money);
        assertEquals("Addmoney2", started(main));
    }

    @Test
    public void aepsUpgradeDebitsTheWallet() {
        MainActivity main = home("retailer", "retail123");
        tapGrid(main, R.id.grid_view_image_text, "AePS");
        // The AePS offer shows its ₹149 price, and confirming then submitting debits it: 1000 −
        // 149 = 851, both on screen and in the backend.
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("₹149"));
        clickInDialog(R.id.button_positive);
        clickInDialog(R.id.bttnSubmit);
        waitFor(() -> wallet(main).equals("₹ 851"));
        assertEquals(851, backend.getBalance("retailer", false));
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("AePS service activated"));
        tapGrid(main, R.id.grid_view_image_text, "AePS");
        // Once active, the same entry opens the AEPS screen instead of the offer.
        assertEquals("AEPS", started(main));
    }

    @Test
    public void dmtUpgradeDebitsTheWalletByThePlan() {
        MainActivity main = home("retailer", "retail123");
        click(main, R.id.SendMoney);
        // The DMT plan at ₹99 per month brings the wallet from 1000 down to 901.
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("₹99 per month"));
        clickInDialog(R.id.button_positive);
        clickInDialog(R.id.bttnSubmit);
        waitFor(() -> wallet(main).equals("₹ 901"));
        assertEquals(901, backend.getBalance("retailer", false));
        click(main, R.id.SendMoney);
        assertEquals("SendMoney", started(main));
    }

    @Test
    public void primeMembershipDebitsTheWalletAndSyncShowsIt() {
        MainActivity main = home("retailer", "retail123");
        click(main, R.id.ll_prepaid_card);
        // Membership has no separate submit step: Active alone sends the request, and MemberStatus
        // "yes" in MyPrefs shows it went through.
        clickInDialog(R.id.Active);
        waitFor(() -> "yes".equals(prefs().getString("MemberStatus", null)));
        // The membership debit is 1000 − 401 = 599.
        assertEquals(401, backend.getBalance("retailer", false));
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .contains("Your membership activation done successfully"));

        click(main, R.id.img_syncH);
        // The progress bar shows at once, and one second on the paused looper lets the sync's
        // delayed work run before waiting for the refreshed wallet.
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBarH).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> wallet(main).equals("₹ 401"));
        // After the sync the member icon shows, and the card entry opens RegisterCardPrime instead
        // of the membership dialog.
        assertEquals(View.VISIBLE, main.findViewById(R.id.membericon).getVisibility());
        click(main, R.id.ll_prepaid_card);
        assertEquals("RegisterCardPrime", started(main));
    }

    @Test
    public void upgradesAreRefusedForALowWalletOrByTheServer() throws Exception {
        MainActivity main = home("newretailer", "new123");
        click(main, R.id.ll_prepaid_card);
        AlertDialog membership = clickInDialog(R.id.Active);
        // newretailer's 50 is below the 599 debited above, so the request is refused, the dialog
        // stays open and the balance stays at 50.
        assertEquals("Sorry You Have Low Balance", ShadowToast.getTextOfLatestToast());
        assertTrue(membership.isShowing());
        assertEquals(50, backend.getBalance("newretailer", false));

        MainActivity retailer = home("retailer", "retail123");
        // meanwhile AePS is activated from the user's other device
        TestSupport.call("upgradeservice.aspx?UserName=retailer&Password=retail123&ServiceType=AePS");
        tapGrid(retailer, R.id.grid_view_image_text, "AePS");
        clickInDialog(R.id.button_positive);
        clickInDialog(R.id.bttnSubmit);
        waitFor(() -> "AePS service is already active".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal debits nothing more: the backend stays at 851, and the screen, not yet
        // synced, stays at ₹ 1000.
        assertEquals(851, backend.getBalance("retailer", false));
        assertEquals("₹ 1000", wallet(retailer));

        // the backend can't be reached: the loader goes and the user is told
        backend.stop();
        click(retailer, R.id.ll_prepaid_card);
        clickInDialog(R.id.Active);
        waitFor(() -> "Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theGridsOpenTheirScreensPerUsertype() {
        MainActivity retailer = home("retailer", "retail123");
        // The bottom grid's list entries depend on Usertype: a retailer gets no Retailer List, and
        // a distributor gets it but not Distributor List.
        assertFalse(entries(retailer, R.id.grid_view_image_text1).contains("Retailer List"));

        MainActivity main = home("distributor", "dist123");
        String bottom = entries(main, R.id.grid_view_image_text1);
        assertTrue(bottom.contains("Retailer List"));
        assertFalse(bottom.contains("Distributor List"));
        tapGrid(main, R.id.grid_view_image_text1, "Retailer List");
        assertEquals("RetailerList", started(main));
        tapGrid(main, R.id.grid_view_image_text, "Prepaid");
        Intent intent = nextStarted(main);
        // Prepaid opens SelectOperator with rechargetype "Mobile", which SelectOperator then shows
        // as its title.
        assertEquals(SelectOperator.class.getName(), intent.getComponent().getClassName());
        assertEquals("Mobile", intent.getStringExtra("rechargetype"));

        tapGrid(main, R.id.grid_view_image_text, "Digital Mall");
        // Digital Mall first shows an advert dialog with an image, and closing it starts no
        // screen.
        Dialog advert = ShadowDialog.getLatestDialog();
        assertTrue(advert.isShowing());
        assertNotNull(advert.findViewById(R.id.advertisementImage));
        advert.findViewById(R.id.btnClose).performClick();
        assertFalse(advert.isShowing());
        assertNull("Close opens nothing", nextStarted(main));
    }
}
