/*
 * Checks the mall's guard rules in Robolectric with a backend started and the retailer signed in
 * before each test. The address form's field checks must refuse input without sending anything.
 * The cart screen's plus and minus buttons must respect stock, drop emptied lines and survive
 * replies that arrive late or never. The place-order screen must refuse a missing payment option
 * or a short wallet, and a retry must not send cart lines twice. Helpers read and dismiss the
 * latest my_dialog message and drive the place-and-confirm steps.
 */
package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.MallShopTest.call;
import static com.mobile.androidapprecharge.MallShopTest.open;
import static com.mobile.androidapprecharge.MallShopTest.text;
import static com.mobile.androidapprecharge.TestSupport.texts;
import static com.mobile.androidapprecharge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mobile.mybestpay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/** The rules the mall's jobs rest on: the address form's checks, stock limits, the order's refusals and its form. */
@RunWith(RobolectricTestRunner.class)
public class MallRulesTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        // Every test runs as the retailer, so the backend calls made by call() act on that user's
        // cart and addresses.
        TestSupport.signIn("retailer", "retail123");
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    /** The text of the my_dialog message shown last, once one is up. */
    static String dialogMessage() {
        // The dialog may exist before its custom view is inflated, so the wait also requires
        // tvDialogText to be present.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvDialogText) != null);
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = ((TextView) dialog.findViewById(R.id.tvDialogText)).getText().toString();
        // OK is pressed before returning, so the dialog is not left on screen over the following
        // steps.
        dialog.findViewById(R.id.buttonOk).performClick();
        return message;
    }

    @Test
    public void addressFormRefusesShortPincodeMissingFieldsAndShortMobile() throws Exception {
        Intent intent = new Intent();
        // Every extra is set to an empty string, so the form opens with no prefilled address.
        for (String key : new String[]{"Id", "Pincode", "HouseNo", "Area", "City", "State", "LandMark", "CName", "Mobile", "Mobile2"}) {
            intent.putExtra(key, "");
        }
        DMAddAddress form = open(DMAddAddress.class, intent);
        int[] ids = {R.id.Pincode, R.id.Address1, R.id.Address2, R.id.City, R.id.State, R.id.CustomerName, R.id.CustomerMobileNo};
        String[] values = {"56001", "12", "MG Road", "Bengaluru", "Karnataka", "Asha", "9876543210"};
        // The fields are filled in the order of ids, one value each, with only the pincode invalid
        // at this point.
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
        View submit = form.findViewById(R.id.bttnAddAddress);

        submit.performClick();
        // Five digits are refused; a six-digit pincode passes, as the next check shows.
        assertEquals("Enter valid pincode", ((EditText) form.findViewById(R.id.Pincode)).getError().toString());
        ((EditText) form.findViewById(R.id.Pincode)).setText("560001");
        ((EditText) form.findViewById(R.id.City)).setText("");
        submit.performClick();
        // After each refusal the previous field is corrected and the next one is emptied, so each
        // click trips only one check.
        assertEquals("Enter City ", ((EditText) form.findViewById(R.id.City)).getError().toString());
        ((EditText) form.findViewById(R.id.City)).setText("Bengaluru");
        ((EditText) form.findViewById(R.id.CustomerName)).setText("");
        submit.performClick();
        assertEquals("Enter customer name", ((EditText) form.findViewById(R.id.CustomerName)).getError().toString());
        ((EditText) form.findViewById(R.id.CustomerName)).setText("Asha");
        ((EditText) form.findViewById(R.id.CustomerMobileNo)).setText("987654321");
        submit.performClick();
        // Nine digits are refused as a mobile number.
        assertEquals("Enter valid mobile no.", ((EditText) form.findViewById(R.id.CustomerMobileNo)).getError().toString());
        // A condition that is already met, so this only passes through waitFor once before the
        // checks that nothing was shown or saved.
        TestSupport.waitFor(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Every refusal stopped before any request, so the backend still holds no address.
        assertTrue(call("getaddress.aspx").contains("No delivery address saved"));
    }

    @Test
    public void plusPastStockIsRefusedAndMinusToZeroDropsTheLine() throws Exception {
        // Added twice, which puts the cart at the product's full stock of 2.
        call("addcheckout.aspx?Id=105");
        call("addcheckout.aspx?Id=105");
        DMCheckout cart = open(DMCheckout.class, new Intent());
        ListView lines = cart.findViewById(R.id.lvCart);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);
        View ghee = lines.getAdapter().getView(0, null, lines);
        TextView count = ghee.findViewById(R.id.tvCount);
        assertEquals("2", count.getText().toString());

        ghee.findViewById(R.id.bttnPlus).performClick();
        // A third unit is refused locally, and the count, the button and the backend quantity all
        // stay at 2.
        assertEquals("Only 2 in stock", dialogMessage());
        assertEquals("2", count.getText().toString());
        assertEquals(View.VISIBLE, ghee.findViewById(R.id.bttnPlus).getVisibility());
        assertTrue(call("getcheckoutproduct.aspx").contains("<Qty>2</Qty>"));

        ghee.findViewById(R.id.bttnMinas).performClick();
        // One unit left gives 1 item at ₹330; minus again empties the line.
        waitFor(() -> count.getText().toString().equals("1") && text(cart, R.id.tvTotal).equals("1 item(s)   Total: ₹ 330"));
        ghee.findViewById(R.id.bttnMinas).performClick();
        // Removing the last unit drops the row, and the list shows its empty text.
        waitFor(() -> lines.getAdapter().getCount() == 0 && text(cart, R.id.tvTotal).startsWith("0 item(s)"));
        assertTrue(texts(cart).contains("No Product In Cart"));
    }

    @Test
    public void quantityReplyAfterTheRowIsRecycledOrLostLeavesTheRowRight() throws Exception {
        call("addcheckout.aspx?Id=101");
        call("addcheckout.aspx?Id=105");
        DMCheckout cart = open(DMCheckout.class, new Intent());
        ListView lines = cart.findViewById(R.id.lvCart);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
        View row = lines.getAdapter().getView(0, null, lines);
        TextView count = row.findViewById(R.id.tvCount);
        row.findViewById(R.id.bttnPlus).performClick();
        // The row view is rebound to position 1 while row 0's plus reply is still on its way.
        lines.getAdapter().getView(1, row, lines); // scrolled: the row now shows the ghee
        // Product 101 now has 2 units and the ghee 1: 3 items, with the total of ₹570 including
        // the ghee's ₹330.
        waitFor(() -> text(cart, R.id.tvTotal).equals("3 item(s)   Total: ₹ 570"));
        // The late reply must not write 2 into the recycled row, which now shows the ghee's 1.
        assertEquals("1", count.getText().toString());
        assertEquals("2", ((CheckoutProduct) lines.getAdapter().getItem(0)).getQuantity());

        // no answer at all: the row's button comes back
        backend.stop();
        row.findViewById(R.id.bttnPlus).performClick();
        // With no answer, the hidden plus button is shown again and the count is unchanged.
        waitFor(() -> row.findViewById(R.id.bttnPlus).getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void placeOrderRefusesNoOptionAndLowWalletThenRetriesWithCodWithoutDuplicatingLines() throws Exception {
        call("addaddress.aspx?Pincode=560001&Houseno=12&Area=MG+Road&City=Bengaluru&State=Karnataka&Landmark=null"
                + "&CName=Asha&CMobile=9876543210&CAltPhoneNo=null");
        call("addcheckout.aspx?Id=105");
        call("addcheckout.aspx?Id=105");
        call("addcheckout.aspx?Id=102");
        DMPlaceOrder order = open(DMPlaceOrder.class, new Intent());

        // Option 0 checks no radio button, so the screen shows its prompt text instead of sending
        // anything.
        placeWith(order, 0);
        assertTrue(texts(order).contains("Select Payment option"));

        placeWith(order, R.id.radio_button_1);
        // Two ghee at ₹330 and one of product 102 need ₹1240, more than the balance of 1000, so
        // the order is refused and the screen stays open.
        assertEquals("Insufficient wallet balance: the order needs ₹1240", dialogMessage());
        assertFalse(order.isFinishing());
        assertEquals(1000, backend.getBalance("retailer", false));

        // the second try sends each cart line once: twice the ghee would pass its stock of 2
        placeWith(order, R.id.radio_button_2);
        // Cash on delivery leaves the balance at 1000, empties the cart and closes the screen with
        // RESULT_OK.
        waitFor(order::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        assertEquals(1000, backend.getBalance("retailer", false));
        assertTrue(call("getcheckouttotal.aspx").contains("<Count>0</Count>"));
        // Both ghee units were sold by this single order, so adding another is refused.
        assertTrue(call("addcheckout.aspx?Id=105").contains("Out of stock"));
    }

    /** Place Order, then Submit in its confirmation, with that payment option checked (0: none). */
    private static void placeWith(DMPlaceOrder order, int option) {
        // Checking the button before Place Order means the confirmation is submitted with that
        // option selected.
        if (option != 0) ((RadioButton) order.findViewById(option)).setChecked(true);
        order.findViewById(R.id.bttnPlace).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bttnSubmit).performClick();
        // Passes through waitFor once after Submit, with a condition that is already met, before
        // the caller checks the outcome.
        waitFor(() -> true);
    }
}
