/*
 * Runs the app's host screens in Robolectric against a BackendServer that is started before each
 * test and stopped after it. Each test signs in through home and opens a screen from its home grid
 * cell or button. It waits for the screen's request to answer, then checks the row texts and
 * backend state such as the wallet balance. Helpers build list rows straight from adapters, find
 * fragments by class, read the latest message dialog, and deliver touches before idling the main
 * looper. Some tests change backend data first through call, or stop the backend to exercise the
 * failure paths.
 */
package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.TestSupport.call;
import static com.mobile.androidapprecharge.TestSupport.home;
import static com.mobile.androidapprecharge.TestSupport.nextStarted;
import static com.mobile.androidapprecharge.TestSupport.open;
import static com.mobile.androidapprecharge.TestSupport.texts;
import static com.mobile.androidapprecharge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.mobile.mybestpay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import backend.BackendServer;

/** The host screens, each opened from its home menu entry (or its intent), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HostsTest {
    /**
     * A fresh server for every test, so changes made by call or by a screen never carry over into
     * the next test.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // Runs even when a test has already called backend.stop(), so stopBackend has to cope with
        // a server that is already down.
        TestSupport.stopBackend(backend);
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the home grid's cell of that name and opens the screen it starts. */
    private static <T extends Activity> T fromGrid(Activity home, int gridId, String name) {
        // The grid's adapter is read directly, so a cell is found even when the grid has not laid
        // it out on screen.
        AdapterView<?> grid = home.findViewById(gridId);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // Trimmed because a cell's joined texts may carry surrounding whitespace or line
            // breaks; the name must match the whole trimmed text.
            if (texts(cell).trim().equals(name)) {
                // The position is passed as both position and id, and the activity's item-click
                // listener then starts the target screen.
                grid.performItemClick(cell, i, i);
                return open(nextStarted(home));
            }
        }
        // Reached only when no cell's text equals the name, so a renamed or hidden menu entry
        // fails here rather than opening the wrong screen.
        throw new AssertionError("no menu entry " + name);
    }

    /**
     * The second home grid, separate from R.id.grid_view_image_text, which the rewards tests pass
     * to fromGrid themselves.
     */
    private static <T extends Activity> T fromBottom(Activity home, String name) {
        return fromGrid(home, R.id.grid_view_image_text1, name);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View row(RecyclerView recycler, int i) {
        // Raw types let any adapter's own ViewHolder subclass go through create and bind without
        // knowing its generic type.
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // A new holder is created and bound for position i outside the RecyclerView's layout, so
        // any row can be read whether or not it is on screen.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(i));
        adapter.onBindViewHolder(holder, i);
        return holder.itemView;
    }

    private static View row(AdapterView<?> list, int i) {
        // A null convertView makes the adapter inflate a new row each time, so rows read this way
        // never share views.
        return list.getAdapter().getView(i, null, list);
    }

    /** A list screen's rows once its request has answered. */
    private static AdapterView<?> listOf(Activity screen, int id) {
        AdapterView<?> list = screen.findViewById(id);
        // The adapter is set only once the screen's request has answered, so waiting on it means
        // waiting for the data.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static RecyclerView recyclerOf(Fragment fragment) {
        // getView() is non-null only after the fragment has created its view, which fragment()
        // relies on by finding it in a set-up activity.
        RecyclerView recycler = fragment.getView().findViewById(R.id.rv_container);
        waitFor(() -> recycler.getAdapter() != null);
        return recycler;
    }

    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Returns the first attached fragment of the type; a second instance of the same class
        // would be ignored.
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The text of the latest my_dialog message (the app's message dialogs), or null. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dialogs without a tvDialogText view, such as a bare loader, also give null, so callers
        // can wait on dialogText() != null.
        TextView text = dialog == null ? null : dialog.findViewById(R.id.tvDialogText);
        return text == null ? null : text.getText().toString();
    }

    private static void tap(View view) {
        // Down and up share the down time t, and the up comes 50 ms later, so the touch counts as
        // a tap at (1,1) for touch listeners as well as click handling.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling runs whatever the tap posted to the main looper, such as a dialog being shown,
        // before the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ------------------------------------------------------------------ gallery

    @Test
    public void galleryShowsImagesVideosAndPdfsInThreeTabs() {
        ActivityGallery gallery = fromBottom(home("retailer", "retail123"), "Gallery");
        TabLayout tabs = gallery.findViewById(R.id.tabLayout);
        // Three tabs: images, videos and PDFs, in that order, which is why the PDF tab is selected
        // by index 2 below.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());

        // images: each row loads its image's URL
        RecyclerView images = recyclerOf(fragment(gallery, GalleryImageFragment.class));
        // another gallery's (here empty) lists leave each tab's rows as they are
        new GalleryImageAdapter(gallery, new ArrayList<>(), null);
        // The backend answers with two images; building another adapter over an empty list must
        // not empty this one.
        assertEquals(2, images.getAdapter().getItemCount());
        ImageView image = row(images, 0).findViewById(R.id.image);
        // Picasso hands on its loads in batches after a delay on the looper clock: let that clock run
        waitFor(() -> {
            // Each pass moves the looper clock 250 ms so queued image loads get delivered, until
            // the bound drawable is the 64-pixel-wide bitmap the backend serves.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64;
        });

        // videos: a row's player is cued with the id its link holds
        RecyclerView videos = recyclerOf(fragment(gallery, GalleryVideoFragment.class));
        new VideoAdapter(gallery, new ArrayList<>(), null);
        // Two video rows, each checked through its texts after one idle so the player's cued state
        // has been set.
        assertEquals(2, videos.getAdapter().getItemCount());
        View video = row(videos, 0);
        shadowOf(Looper.getMainLooper()).idle();
        String shown = texts(video);
        // The first text check is the row's title; the second is the player's state text, showing
        // the id taken from the row's link.
        assertTrue(shown, shown.contains("How to add money") && shown.contains("YouTube video aqz-KE-bpKQ at 0.0s: cued"));

        // PDFs: a tap on the row opens its URL
        tabs.getTabAt(2).select();
        // The PDF fragment is created only when its tab is selected, so the looper is idled before
        // the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pdfs = recyclerOf(fragment(gallery, GalleryPdfFragment.class));
        new PdfAdapter(gallery, new ArrayList<>(), null);
        View pdf = row(pdfs, 0);
        assertTrue(texts(pdf).contains("Commission chart"));
        // The click is on the row's image view; the row view itself is not clicked.
        pdf.findViewById(R.id.image).performClick();
        Intent view = nextStarted(gallery);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The intent's data is the file path from the response joined to ApiConfig.baseUrl.
        assertEquals(ApiConfig.baseUrl + "files/commission-chart.pdf", view.getDataString());
    }

    @Test
    public void galleryFailingAfterItIsClosedLeavesTheAppRunning() throws Exception {
        TestSupport.signIn("retailer", "retail123");
        String base = ApiConfig.baseUrl;
        // Port 0 picks a free port and the backlog of 5 lets connections queue. The socket never
        // accepts, so the gallery's requests hang without an answer.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            ApiConfig.baseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            ActivityController<ActivityGallery> gallery = Robolectric.buildActivity(ActivityGallery.class).setup();
            GalleryImageFragment images = fragment(gallery.get(), GalleryImageFragment.class);
            GalleryVideoFragment videos = fragment(gallery.get(), GalleryVideoFragment.class);
            ((TabLayout) gallery.get().findViewById(R.id.tabLayout)).getTabAt(2).select();
            // The PDF tab is selected so that all three fragments have started their requests
            // before the activity goes away.
            shadowOf(Looper.getMainLooper()).idle();
            GalleryPdfFragment pdfs = fragment(gallery.get(), GalleryPdfFragment.class);
            // The activity is torn down while all three requests are still waiting.
            gallery.pause().stop().destroy();
            // Closing the socket makes the pending requests fail after their fragments have gone,
            // which is the path under test.
            silent.close();
            // Every progress bar being hidden shows each failure was handled without crashing,
            // even though its activity was already destroyed.
            waitFor(() -> images.progressBar.getVisibility() == View.GONE && videos.progressBar.getVisibility() == View.GONE
                    && pdfs.progressBar.getVisibility() == View.GONE);
        } finally {
            // Restored in finally so a failed assertion cannot leave later code pointing at the
            // closed port.
            ApiConfig.baseUrl = base;
        }
    }

    // ------------------------------------------------------------------ rewards

    @Test
    public void scratchingACardAddsItsRewardAndExpiredCardsDontOpen() {
        ActivityRedeem rewards = fromGrid(home("retailer", "retail123"), R.id.grid_view_image_text, "Rewards");
        RecyclerView cards = rewards.findViewById(R.id.rvRewards);
        // Both the adapter and at least one laid-out child are needed, because
        // findViewHolderForAdapterPosition only returns rows that are attached.
        waitFor(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        TextView total = rewards.findViewById(R.id.tvTotalReward);
        // The starting total of 15 comes from the backend's existing rewards; scratching adds to
        // it.
        assertEquals("Total Reward : 15", total.getText().toString());
        assertEquals(5, cards.getAdapter().getItemCount());

        // the expired card (fourth) is shown as expired and a tap opens nothing
        View expired = cards.findViewHolderForAdapterPosition(3).itemView;
        // The expire overlay sits above the scratch area (higher z) as well as being visible, so
        // it is drawn over the card.
        assertEquals(View.VISIBLE, expired.findViewById(R.id.fl_Expire_card).getVisibility());
        assertTrue(expired.findViewById(R.id.fl_Expire_card).getZ() > expired.findViewById(R.id.scratchCard).getZ());
        Dialog before = ShadowDialog.getLatestDialog();
        // If a tap opened a dialog, the latest dialog would change; assertSame proves no new
        // dialog appeared.
        tap(expired.findViewById(R.id.scratchCard));
        assertSame(before, ShadowDialog.getLatestDialog());

        // the first card (Rs.25 cashback): scratched in its dialog past the share
        assertTrue(texts(cards.findViewHolderForAdapterPosition(0).itemView).contains("Expiry in 6 Day"));
        // The 25 reward moves the total from 15 to 40 and the balance from 1000 to 1025.
        assertEquals("You Won\nRs.25", scratch(cards, 0));
        // The total updates after the backend replies, so the test waits rather than reading it at
        // once.
        waitFor(() -> total.getText().toString().equals("Total Reward : 40"));
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Rs.25", ((TextView) card.findViewById(R.id.codeTxt)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.scratchCard).getVisibility());
        // false selects one of the backend's balance kinds; cashback lands in that one.
        assertEquals(1025, backend.getBalance("retailer", false));
    }

    /** Opens the card at that position in its dialog, scratches it past the share and returns the dialog's reward text. */
    private static String scratch(RecyclerView cards, int position) {
        // Opens the card's dialog through a real touch, because the card is tapped and not
        // clicked.
        tap(cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.scratchCard));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ScratchView scratch = dialog.findViewById(R.id.scratchCard);
        long t = SystemClock.uptimeMillis();
        // Steps of 3 over 0..9 give a 4 by 4 grid of 16 moves, at 5%, 35%, 65% and 95% of the
        // width and of the height.
        for (int y = 0; y < 10; y += 3) {
            for (int x = 0; x < 10; x += 3) {
                // Every move reuses time t, and no down or up is sent; only ACTION_MOVE events are
                // dispatched over the whole view.
                scratch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                        (x + 0.5f) * scratch.getWidth() / 10, (y + 0.5f) * scratch.getHeight() / 10, 0));
            }
        }
        // Read right after scratching, so the dialog's reward text has to be filled in before any
        // reply comes back.
        return ((TextView) dialog.findViewById(R.id.codeTxt)).getText().toString();
    }

    private static String code(RecyclerView cards, int position) {
        // Uses the laid-out holder, unlike row(), so it reflects what the list shows after its own
        // updates.
        RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.codeTxt)).getText().toString();
    }

    @Test
    public void pointsCardsShowPointsAndNoLuckCardsLeaveTheList() {
        ActivityRedeem rewards = fromGrid(home("retailer", "retail123"), R.id.grid_view_image_text, "Rewards");
        RecyclerView cards = rewards.findViewById(R.id.rvRewards);
        // More than two children means the cards at positions 1 and 2 are laid out, since
        // scratch() looks up those holders.
        waitFor(() -> cards.getAdapter() != null && cards.getChildCount() > 2);
        assertEquals("You Won\n50 Point", scratch(cards, 1));
        // A points card shows the bare number 50; the total goes from 15 to 65, while the wallet
        // balance stays at 1000.
        waitFor(() -> code(cards, 1).equals("50"));
        assertEquals("Total Reward : 65", ((TextView) rewards.findViewById(R.id.tvTotalReward)).getText().toString());

        assertEquals("Better luck\nnext time!", scratch(cards, 2));
        waitFor(() -> code(cards, 2).equals("Rs.0"));
        // Lets any delayed work run before counting, such as the no-luck card's removal from the
        // list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Five cards minus the no-luck one leaves four.
        assertEquals(4, cards.getAdapter().getItemCount());
        assertEquals(1000, backend.getBalance("retailer", false));
    }

    @Test
    public void scratchingACardScratchedOnAnotherDeviceSaysSo() throws Exception {
        ActivityRedeem rewards = fromGrid(home("retailer", "retail123"), R.id.grid_view_image_text, "Rewards");
        RecyclerView cards = rewards.findViewById(R.id.rvRewards);
        waitFor(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        // The card is marked scratched on the server after the list loaded, so the app still shows
        // it as unscratched.
        call("updatescratchcard.aspx?UserName=retailer&Password=retail123&id=1");
        scratch(cards, 0);
        // The refusal arrives as a toast, not as the my_dialog message.
        waitFor(() -> "This card is already scratched".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ------------------------------------------------------------------ notifications, complaints

    /** A push message as the push service hands it to the app: a notification with its title and text. */
    private static RemoteMessage push(String title, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        return new RemoteMessage(bundle);
    }

    @Test
    public void deliveredPushMessagesShowNewestFirst() {
        // create() runs the service's setup without starting it, so onMessageReceived can be
        // called directly.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(push("Cashback credited", "Rs.25 added to your wallet"));
        service.onMessageReceived(push("New offer", "<i>10%</i> off on DTH"));
        Activity home = home("retailer", "retail123");
        // The notification list is opened from this home button; it does not come from either
        // grid.
        home.findViewById(R.id.ll_notification).performClick();
        AdapterView<?> rows = listOf(open(nextStarted(home)), R.id.lvHost);
        assertEquals(2, rows.getAdapter().getCount());
        String newest = texts(row(rows, 0));
        // The newest message comes first, with its HTML tags removed, followed by a dd-dd-dddd
        // dd:dd timestamp and a trailing line break.
        assertTrue(newest, newest.matches("New offer\n10% off on DTH\n\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d\n"));
        assertTrue(texts(row(rows, 1)).startsWith("Cashback credited\nRs.25 added to your wallet"));
    }

    @Test
    public void myComplainListsTheUsersComplaintsWithAFiledOne() throws Exception {
        // Files a complaint through the backend directly, so the list shows it alongside the
        // backend's existing solved one.
        call("dispute.aspx?UserName=retailer&Password=retail123&message=Not+credited&Utr=4156&rechargeId=1001&Type=AddMoney&Image=");
        AdapterView<?> rows = listOf(fromBottom(home("retailer", "retail123"), "My Complain"), R.id.lvHost);
        assertEquals(2, rows.getAdapter().getCount());
        String filed = texts(row(rows, 0));
        assertTrue(filed, filed.contains("Complain Id : 5002\nTxn. Id : 1001\nAddMoney\nMessage : Not credited"));
        // A pending complaint has no Reply or Solve Date lines, and its status ends the row's
        // texts.
        assertTrue(filed, filed.endsWith("PENDING\n") && !filed.contains("Reply") && !filed.contains("Solve Date"));
        String solved = texts(row(rows, 1));
        assertTrue(solved, solved.contains("Reply : Amount reversed") && solved.contains("Solve Date : 04-06-2024 11:30")
                && solved.endsWith("SOLVED\n"));
    }

    // ------------------------------------------------------------------ send money, downline, levels

    @Test
    public void sendMoneyShowsTheUsersBeneficiaries() throws Exception {
        // Turns on the send money service for this user, without which the SendMoney button's
        // screen would not list beneficiaries.
        call("upgradeservice.aspx?UserName=retailer&Password=retail123&ServiceType=DMT");
        Activity home = home("retailer", "retail123");
        home.findViewById(R.id.SendMoney).performClick();
        SendMoney sendMoney = open(nextStarted(home));
        waitFor(() -> sendMoney.getSupportFragmentManager().getFragments().size() > 0);
        // The fragment exists before its view and list are ready; idling lets them be set up
        // before listOf looks for R.id.gridView.
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> rows = listOf(sendMoney, R.id.gridView);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1's texts are joined with a line break after each shown field.
        assertEquals("Kavita Devi\nA/C No. : 50100987654321\nBank : HDFC Bank\nIFSC : HDFC0000456\nMobile : 9822222222\n",
                texts(row(rows, 1)));
    }

    @Test
    public void beneficiariesWithNoneSayNoRecords() throws Exception {
        // The same service is turned on for a user who has no beneficiaries.
        call("upgradeservice.aspx?UserName=distributor&Password=dist123&ServiceType=DMT");
        Activity home = home("distributor", "dist123");
        home.findViewById(R.id.SendMoney).performClick();
        SendMoney sendMoney = open(nextStarted(home));
        // An empty answer produces this toast and still sets an empty adapter, which the next line
        // counts.
        waitFor(() -> "No record(s) found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, listOf(sendMoney, R.id.gridView).getAdapter().getCount());
    }

    @Test
    public void downlineListsResendPasswordsAndOpenTransfer() {
        Activity home = home("superdist", "super123");
        RetailerList retailers = fromBottom(home, "Retailer List");
        AdapterView<?> rows = listOf(retailers, R.id.lvHost);
        assertEquals(3, rows.getAdapter().getCount());
        View ravi = row(rows, 0);
        String shown = texts(ravi);
        // Starts with the user name, full name, mobile and balance with the rupee sign, in that
        // order.
        assertTrue(shown, shown.startsWith("retailer\nRavi Retailer\n9800000004\n\u20B9 1000"));

        ravi.findViewById(R.id.imgForgot).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation's message is checked before OK is pressed; the request is sent only
        // after OK.
        assertEquals("Password send to Email and Mobile Number", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialogText() != null);
        // Only the last four digits of the mobile are shown, with the rest masked by X.
        assertEquals("Password of retailer sent to mobile XXXXXX0004 and e-mail", dialogText());

        ravi.findViewById(R.id.bttnTransfer).performClick();
        Intent transfer = nextStarted(retailers);
        assertEquals(CreditBalance.class.getName(), transfer.getComponent().getClassName());
        // The transfer screen is given the downline user's id as a string extra.
        assertEquals("4", transfer.getStringExtra("creditid"));

        AdapterView<?> distributors = listOf(fromBottom(home, "Distributor List"), R.id.lvHost);
        assertEquals(1, distributors.getAdapter().getCount());
        assertTrue(texts(row(distributors, 0)).startsWith("distributor\nDeepa Distributor"));

        // the backend can't be reached: the loader goes
        backend.stop();
        // With the backend stopped, the same forgot-password path sends a request that cannot
        // connect.
        ravi.findViewById(R.id.imgForgot).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The loader is shown at first and then dismissed once the request fails, so it does not
        // stay on screen.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void teamIncomeReportShowsTheLevels() throws Exception {
        // Adds this user to the income levels so the report has a second level row.
        call("upgrademlm.aspx?UserName=retailer&Password=retail123");
        AdapterView<?> rows = listOf(fromBottom(home("superdist", "super123"), "Team Income Report"), R.id.lvHost);
        assertEquals(2, rows.getAdapter().getCount());
        View second = row(rows, 1);
        // The level, total users, green and red values of row 1, joined with spaces.
        assertEquals("2 3 1 2", text(second, R.id.level) + " " + text(second, R.id.totalUser) + " "
                + text(second, R.id.green) + " " + text(second, R.id.red));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------ payment request

    /** The Payment Request screen from the home grid, once its bank list has loaded. */
    private static Paymentreq paymentRequest() {
        // Signs in as a fresh home each time, so each test starts from an empty form.
        Paymentreq screen = fromBottom(home("retailer", "retail123"), "Payment Request");
        Spinner banks = screen.findViewById(R.id.spBanks);
        // Both the bank spinner and the history list must have loaded, because the tests use both
        // right away.
        waitFor(() -> banks.getAdapter() != null && listOf(screen, R.id.lvHistory).getAdapter() != null);
        return screen;
    }

    private static String submit(Activity screen) {
        // Returns the dialog text at once: the checks below show it only for local validation,
        // which gives its message before any request.
        screen.findViewById(R.id.bttnAdd).performClick();
        return dialogText();
    }

    private static void select(Activity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        // Idling lets the spinner's selection listener run before the next step reads the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fundRequestRefusesMissingModeBankAmountAndReference() {
        Paymentreq screen = paymentRequest();
        Spinner banks = screen.findViewById(R.id.spBanks);
        // The lin section is visible once the screen has loaded.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin).getVisibility());
        assertEquals(3, banks.getAdapter().getCount());
        assertEquals("HDFC Bank 50100123456789", banks.getAdapter().getItem(2));
        // The checks run in order, mode then bank then amount then reference, and each stops at
        // the first field that is missing.
        assertEquals("Please select payment mode", submit(screen));
        select(screen, R.id.spPaymentMode, 1);
        assertEquals("Please select bank", submit(screen));
        select(screen, R.id.spBanks, 1);
        assertEquals("Please Select Amount", submit(screen));
        ((TextView) screen.findViewById(R.id.et_amount)).setText("");
        // The quick-amount buttons add to the field rather than replacing it: starting from an
        // empty field, these two clicks sum to 700.
        screen.findViewById(R.id.upi100).performClick();
        screen.findViewById(R.id.upi200).performClick();
        // With the amount now set, the only thing left missing is the reference.
        assertEquals("700", ((TextView) screen.findViewById(R.id.et_amount)).getText().toString());
        assertEquals("Please enter reference no", submit(screen));
    }

    @Test
    public void fundRequestIsSentAndAppearsInTheHistory() {
        Paymentreq screen = paymentRequest();
        AdapterView<?> history = listOf(screen, R.id.lvHistory);
        assertEquals(2, history.getAdapter().getCount());
        // Mode position 3 is one that needs a reference and takes remarks, and both are filled in
        // below.
        select(screen, R.id.spPaymentMode, 3);
        select(screen, R.id.spBanks, 1);
        screen.findViewById(R.id.upi200).performClick();
        ((EditText) screen.findViewById(R.id.etReference)).setText("NEFT9876");
        ((EditText) screen.findViewById(R.id.etRemarks)).setText("Deposit at branch");
        screen.findViewById(R.id.bttnAdd).performClick();
        // The request is sent, then the history reloads from 2 to 3 rows, so both the message and
        // the count are waited for.
        waitFor(() -> "Payment request of \u20B9500 submitted".equals(dialogText()) && history.getAdapter().getCount() == 3);
        String shown = texts(row(history, 0));
        assertTrue(shown, shown.contains("Main\nPending\nTxn. Id : 1003") && shown.contains("\u20B9 500")
                && shown.contains("Deposit at branch State Bank of India") && shown.contains("Complain"));
        // After a successful request the amount field is reset to 0.
        assertEquals("0", ((TextView) screen.findViewById(R.id.et_amount)).getText().toString());
    }

    @Test
    public void fundRequestUnansweredClosesTheLoaderAndSaysSo() {
        Paymentreq screen = paymentRequest();
        select(screen, R.id.spPaymentMode, 3);
        select(screen, R.id.spBanks, 1);
        screen.findViewById(R.id.upi200).performClick();
        ((EditText) screen.findViewById(R.id.etReference)).setText("NEFT9876");
        // Stopped after the form is filled, so only the submit's request fails.
        backend.stop();
        screen.findViewById(R.id.bttnAdd).performClick();
        // Captured right after the click, while the loader is the latest dialog, so it can be
        // checked after the error dialog replaces it.
        Dialog loader = ShadowDialog.getLatestDialog();
        waitFor(() -> "Server Error".equals(dialogText()));
        assertFalse(loader.isShowing());
    }

    @Test
    public void historyComplainOpensTheComplaintAndReloadsOnItsResult() throws Exception {
        Paymentreq screen = paymentRequest();
        AdapterView<?> history = listOf(screen, R.id.lvHistory);
        Object before = history.getAdapter();
        row(history, 1).findViewById(R.id.bttnComplain).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The complaint screen is started for a result with code 1234, which the screen handles
        // when the result comes back.
        assertEquals(1234, started.requestCode);
        Intent complain = started.intent;
        assertEquals(ActivityComplain.class.getName(), complain.getComponent().getClassName());
        assertEquals("AddMoney", complain.getStringExtra("Type"));
        assertEquals("1001", complain.getStringExtra("Id"));

        // Files the complaint the screen would have filed, so the reload sees row 1 as complained
        // about.
        call("dispute.aspx?UserName=retailer&Password=retail123&message=Not+credited&Utr=4156&rechargeId=1001&Type=AddMoney&Image=");
        shadowOf(screen).receiveResult(complain, Activity.RESULT_OK, null);
        // A reload sets a new adapter object, so the test compares identity rather than counting
        // rows.
        waitFor(() -> history.getAdapter() != before);
        assertEquals("Pending", ((TextView) row(history, 1).findViewById(R.id.bttnComplain)).getText().toString());
    }
}
