/*
 * Drives the digital mall's screens end to end under Robolectric against a local BackendServer:
 * the mall home, a category page with its tabs, the variant sheet, the single product page, the
 * cart, the address form and a wallet order. Each test starts its own server and signs the
 * retailer in first, and tearDown stops that server. Cart contents are seeded or read back through
 * call, which talks to the backend directly rather than through the UI. The helpers open
 * activities, bind list rows and wait for asynchronous loads, and most tests pass an intent
 * captured from one screen into the next screen they build.
 */
package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.TestSupport.texts;
import static com.mobile.androidapprecharge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.mobile.mybestpay.R;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;


import backend.BackendServer;

/** The digital mall's jobs, from its home opened through the home screen's advert to a placed order, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MallShopTest {
    /**
     * A fresh server for each test, so cart, address and balance changes never carry from one test
     * to the next.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        // Signing in stores the retailer's prefs, which the mall screens need before they can make
        // any backend call.
        TestSupport.signIn("retailer", "retail123");
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    /** The backend's answer to a page called as the signed-in retailer (to fill the cart or read it back). */
    static String call(String pageAndQuery) throws Exception {
        // Credentials are joined with "&" when the page already has a query and with "?"
        // otherwise, so "addcheckout.aspx?Id=101" gains "&UserName=…" while
        // "getcheckoutproduct.aspx" gains "?UserName=…".
        String sep = pageAndQuery.contains("?") ? "&" : "?";
        return TestSupport.call(pageAndQuery + sep + "UserName=retailer&Password=retail123");
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and visible, so views and their first requests exist
        // once this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Binds row i of a RecyclerView's own adapter and returns its view; further rows bind in turn into it, as scrolling reuses a view. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static View row(RecyclerView recycler, int... rows) {
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // One holder is created for the view type of the first requested row only. Binding several
        // rows into it in order reproduces recycling, which lets a test check that state left by
        // an earlier row is cleared.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(rows[0]));
        for (int i : rows) adapter.onBindViewHolder(holder, i);
        return holder.itemView;
    }

    static View row(GridView grid, int i) {
        // A null convertView makes the adapter inflate a new row each time, so rows got from here
        // are never shared.
        return grid.getAdapter().getView(i, null, grid);
    }

    @Test
    public void mallHomeShowsCategoriesSubcategoriesFeaturedProductsAndCart() throws Exception {
        // Seeds one cart line first, so the cart bar has something to show (1 item at ₹ 120).
        call("addcheckout.aspx?Id=101");
        MainActivity main = TestSupport.home("retailer", "retail123");
        HomeMenuTest.tapGrid(main, R.id.grid_view_image_text, "Digital Mall");
        // The advert dialog appears when the grid tile is tapped, and tapping its image both
        // dismisses the dialog and starts the mall.
        ShadowDialog.getLatestDialog().findViewById(R.id.advertisementImage).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The mall's intent is built into a live activity, because the home activity only records
        // the start.
        ActivityDigitalMall mall = TestSupport.open(TestSupport.nextStarted(main));
        GridView categories = mall.findViewById(R.id.gridView), subcats = mall.findViewById(R.id.gvList2),
                featured = mall.findViewById(R.id.gvList);
        // All three grids and the cart bar load from separate requests, so the test waits for
        // every one of them before it reads any.
        waitFor(() -> categories.getAdapter() != null && subcats.getAdapter() != null && featured.getAdapter() != null
                && mall.findViewById(R.id.ll_cart).getVisibility() == View.VISIBLE);
        assertEquals(2, categories.getAdapter().getCount());
        assertTrue(texts(row(categories, 1)).contains("Personal Care"));
        assertEquals("1 item(s) ₹ 120", ((TextView) mall.findViewById(R.id.tvItem)).getText().toString());

        // a category row with its sub-category tiles (a tile's page: subcategoryTileOpens...)
        View grocery = row(subcats, 0);
        assertTrue(texts(grocery).contains("Grocery"));
        RecyclerView tiles = grocery.findViewById(R.id.rvSubcat);
        assertEquals(2, tiles.getAdapter().getItemCount());
        assertTrue(texts(row(tiles, 1)).contains("Oil and Ghee"));

        // featured products per sub-category: a card and a row open the product page
        assertEquals(3, featured.getAdapter().getCount());
        // Featured row 2 holds its own horizontal RecyclerView of product cards, which is reached
        // through that row's view.
        RecyclerView cards = row(featured, 2).findViewById(R.id.rvSubcat);
        View soap = row(cards, 0);
        assertTrue(texts(soap).contains("Neem Soap"));
        assertTrue(texts(soap).contains("₹ 35"));
        // A card click starts the product page with the product's Id and its GroupNo, which the
        // page uses to fetch the pack variants.
        soap.performClick();
        Intent product = TestSupport.nextStarted(mall);
        assertEquals(getDMSingleProduct.class.getName(), product.getComponent().getClassName());
        assertEquals("201", product.getStringExtra("Id"));
        assertEquals("G5", product.getStringExtra("GroupNo"));
        // The grid's item click on row 0 leads to the same product page as a card click, here for
        // product 101.
        featured.performItemClick(row(featured, 0), 0, 0);
        assertEquals("101", TestSupport.nextStarted(mall).getStringExtra("Id"));

        mall.findViewById(R.id.tvViewCart).performClick();
        assertEquals(DMCheckout.class.getName(), TestSupport.nextStarted(mall).getComponent().getClassName());
    }

    /** The category page opened by that intent; the product grid of its tab for that sub-category. */
    static GridView categoryPage(Intent intent, String subcategory) {
        // Waits for the pager to create at least one page, because the tab fragments and their
        // grids only exist after that.
        ActivityDmCategory page = open(ActivityDmCategory.class, intent);
        ViewPager pager = page.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // A tab is matched by its fragment's "index" argument, which holds the sub-category id and
        // not the tab title.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (subcategory.equals(f.getArguments().getString("index"))) {
                GridView grid = f.getView().findViewById(R.id.lv);
                waitFor(() -> grid.getAdapter() != null);
                return grid;
            }
        }
        // Reached only when no fragment carries that id, so a missing tab fails the test instead
        // of returning null.
        throw new AssertionError("no tab " + subcategory);
    }

    @Test
    public void subcategoryTileOpensItsCategoryOnItsTabWithItsProducts() {
        // Opened directly with an empty intent, since the mall home needs no extras to load.
        ActivityDigitalMall mall = open(ActivityDigitalMall.class, new Intent());
        GridView subcats = mall.findViewById(R.id.gvList2);
        waitFor(() -> subcats.getAdapter() != null);
        // Tile 1 of the first category row is the second sub-category, and the page it opens must
        // land on tab "12".
        row((RecyclerView) row(subcats, 0).findViewById(R.id.rvSubcat), 1).performClick();
        GridView products = categoryPage(TestSupport.nextStarted(mall), "12");
        ActivityDmCategory page = (ActivityDmCategory) products.getContext();
        assertEquals("Grocery", page.getTitle().toString());
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Rice and Atta", tabs.getTabAt(0).getText().toString());
        assertEquals("Oil and Ghee", tabs.getTabAt(1).getText().toString());
        // The page opens on the tapped sub-category's tab (position 1), not on the first tab.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(2, products.getAdapter().getCount());
        String first = texts(row(products, 0));
        assertTrue(first, first.contains("Mustard Oil") && first.contains("₹180") && first.contains("10% off"));
        assertTrue(texts(row(products, 1)).contains("Desi Ghee"));
    }

    @Test
    public void productWithVariantsOpensTheSheetAndAVariantOpensItsPage() {
        ActivityDigitalMall mall = open(ActivityDigitalMall.class, new Intent());
        GridView categories = mall.findViewById(R.id.gridView);
        waitFor(() -> categories.getAdapter() != null);
        // A category tile opens the same category page, here checked on the tab for sub-category
        // "11".
        categories.performItemClick(row(categories, 0), 0, 0);
        GridView products = categoryPage(TestSupport.nextStarted(mall), "11");
        Activity page = (Activity) products.getContext();
        // The product row's ll_group is the control that opens the variant sheet, as opposed to
        // the row itself.
        row(products, 0).findViewById(R.id.ll_group).performClick();
        // The sheet comes from a background request, so the test polls until the latest dialog is
        // a BottomSheetDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        RecyclerView variants = ShadowDialog.getLatestDialog().findViewById(R.id.rv_more_data);
        assertEquals(2, variants.getAdapter().getItemCount());
        View big = row(variants, 1);
        String shown = texts(big);
        assertTrue(shown, shown.contains("Basmati Rice") && shown.contains("₹540") && shown.contains("5 kg"));
        big.performClick();
        Intent product = TestSupport.nextStarted(page);
        assertEquals(getDMSingleProduct.class.getName(), product.getComponent().getClassName());
        assertEquals("102", product.getStringExtra("Id"));
        assertEquals("G1", product.getStringExtra("GroupNo"));

        // a sheet row that showed a struck-through max price, reused for a pack without one, hides it
        Dialog sheet = ShadowDialog.getLatestDialog();
        row(products, 1).findViewById(R.id.ll_group).performClick();
        // The second sheet is told apart from the first by identity, because both dialogs are
        // BottomSheetDialogs.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog() != sheet);
        // Rows 0 and 1 are bound into one holder: the struck max price ₹260 from row 0 must be
        // gone once row 1's ₹470 pack is bound.
        shown = texts(row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_more_data), 0, 1));
        assertTrue(shown, shown.contains("₹470") && !shown.contains("₹260"));
    }

    static getDMSingleProduct productPage(String id, String groupNo) {
        // Product pages read Id, Name, GroupNo and Image from their extras, and the image URL is
        // built on ApiConfig.baseUrl so that it points at the test server.
        Intent intent = new Intent().putExtra("Id", id).putExtra("Name", "Basmati Rice").putExtra("GroupNo", groupNo)
                .putExtra("Image", ApiConfig.baseUrl + "img/p-rice1.png");
        getDMSingleProduct page = open(getDMSingleProduct.class, intent);
        RecyclerView chips = page.findViewById(R.id.rv_more_data);
        // Details and chips come from separate requests, so the page counts as ready only once the
        // chips have an adapter and the name is filled in.
        waitFor(() -> chips.getAdapter() != null && ((TextView) page.findViewById(R.id.nameProduct)).length() > 0);
        return page;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void singleProductShowsDetailsSwitchesVariantAndAddsToCart() throws Exception {
        // Pack 101 shows ₹120 against a struck ₹150, and the discount text ₹ 30 off is their
        // difference.
        getDMSingleProduct page = productPage("101", "G1");
        assertEquals("Basmati Rice", text(page, R.id.nameProduct));
        assertEquals("₹120", text(page, R.id.mrpProduct));
        assertEquals("₹150", text(page, R.id.mrpProductlinechecked));
        assertEquals("₹ 30 off", text(page, R.id.discountProduct));
        RecyclerView chips = page.findViewById(R.id.rv_more_data);
        assertEquals(2, chips.getAdapter().getItemCount());
        View family = row(chips, 1);
        assertTrue(texts(family).contains("5 kg"));
        // Choosing chip 1 swaps price and discount in place, without starting a new page.
        family.findViewById(R.id.ll_group).performClick();
        assertEquals("₹540", text(page, R.id.mrpProduct));
        assertEquals("10% off", text(page, R.id.discountProduct));
        assertNull(row(chips, 1, 0).getBackground()); // the chosen pack's chip, reused for the other pack, loses the highlight

        page.findViewById(R.id.AddToCart).performClick();
        // The button text changes only after the add-to-cart request returns, and the cart then
        // holds 102, the pack chosen last, not the 101 the page was opened with.
        waitFor(() -> text(page, R.id.AddToCart).equals("SHOP MORE"));
        assertTrue(call("getcheckoutproduct.aspx").contains("<ProductId>102</ProductId>"));
        assertTrue(call("getcheckouttotal.aspx").contains("<Count>1</Count>"));
        // Once the item is in the cart, the same button reads SHOP MORE and closes the page.
        page.findViewById(R.id.AddToCart).performClick();
        assertTrue(page.isFinishing());
    }

    /** Waits as waitFor does while the clock runs on, so that Picasso's batched deliveries (every 200 ms) arrive. */
    static void waitForImages(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the clock by 250 ms, more than one 200 ms batch, so every poll can
            // release a waiting delivery.
            ShadowSystemClock.advanceBy(Duration.ofMillis(250));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void shareSendsTheChosenPacksImageAndText() {
        getDMSingleProduct page = productPage("101", "G1");
        // Sharing writes the image out, so the storage permission is granted first to keep the
        // share from stopping at a permission prompt.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageView image = page.findViewById(R.id.ivResult);
        // Chip 1 switches the page to the pack whose image and ₹540 price the share must carry.
        row((RecyclerView) page.findViewById(R.id.rv_more_data), 1).performClick();
        waitForImages(() -> image.getDrawable().getClass() != BitmapDrawable.class); // Picasso's drawable, no longer its placeholder
        // the image has left Picasso's memory cache, so the share loads it again; the runtime collects garbage meanwhile
        Picasso.get().invalidate(ApiConfig.baseUrl + "img/p-rice5.png");
        // The count of requests so far marks where this share's own requests begin in the server's
        // log.
        int seen = backend.getRequestUris().size();
        page.findViewById(R.id.img_share).performClick();
        // Collecting garbage while the share waits for its image loads the image under the same
        // conditions a real device would meet.
        System.gc();
        waitForImages(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The share is started through a chooser, so the share intent itself is read from the
        // chooser's EXTRA_INTENT.
        Intent share = TestSupport.nextStarted(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("₹540"));
        // Only requests made after the click are searched, so the image fetch seen here must come
        // from the share and not from the earlier load.
        assertTrue(backend.getRequestUris().subList(seen, backend.getRequestUris().size()).contains("/img/p-rice5.png"));
    }

    @Test
    public void cartListsLinesAndTotalsAndPlusMinusChangeTheQuantity() throws Exception {
        // Two lines are seeded, and together they give the cart total of ₹ 380.
        call("addcheckout.aspx?Id=101");
        call("addcheckout.aspx?Id=103");
        DMCheckout cart = open(DMCheckout.class, new Intent());
        ListView lines = cart.findViewById(R.id.lvCart);
        // The list and the total come from separate requests, and both are needed before the
        // assertions.
        waitFor(() -> lines.getAdapter() != null && text(cart, R.id.tvTotal).length() > 0);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("2 item(s)   Total: ₹ 380", text(cart, R.id.tvTotal));
        // Rows are built by hand, because a Robolectric ListView that is not laid out creates no
        // children.
        View rice = lines.getAdapter().getView(0, null, lines);
        String shown = texts(rice);
        assertTrue(shown, shown.contains("Basmati Rice") && shown.contains("Price: ₹ 120 x 1") && shown.contains("Free"));
        TextView count = rice.findViewById(R.id.tvCount);

        // Plus adds one more 101 at ₹120, so the cart goes from 2 items at 380 to 3 items at 500.
        rice.findViewById(R.id.bttnPlus).performClick();
        waitFor(() -> text(cart, R.id.tvTotal).equals("3 item(s)   Total: ₹ 500"));
        lines.getAdapter().getView(0, rice, lines); // the list draws the row again in its view
        assertEquals("2", count.getText().toString());
        // After the redraw the rice line shows 2 × ₹120 = ₹ 240.
        assertTrue(texts(rice).contains("₹ 240"));
        // Minus brings the cart back to 1 rice, 2 items and ₹ 380.
        rice.findViewById(R.id.bttnMinas).performClick();
        waitFor(() -> text(cart, R.id.tvTotal).equals("2 item(s)   Total: ₹ 380"));
        assertEquals("1", count.getText().toString());
        // The backend still holds the rice line with its name after the quantity changes.
        assertTrue(call("getcheckoutproduct.aspx").contains("<ProductId>101</ProductId><Name>Basmati Rice</Name>"));
    }

    @Test
    public void addressSavedFromTheCartShowsInTheCart() throws Exception {
        // Without a saved address the cart shows a placeholder text in place of the address.
        DMCheckout cart = open(DMCheckout.class, new Intent());
        waitFor(() -> text(cart, R.id.tvAddress).length() > 0);
        assertEquals("No delivery address saved", text(cart, R.id.tvAddress));
        cart.findViewById(R.id.bttnAddress).performClick();
        Intent intent = TestSupport.nextStarted(cart);
        // Empty Id and Mobile2 extras mark the form as adding a new address, not editing one.
        assertEquals("", intent.getStringExtra("Id"));
        assertEquals("", intent.getStringExtra("Mobile2"));

        DMAddAddress form = open(DMAddAddress.class, intent);
        String[][] fields = {{"" + R.id.Pincode, "560001"}, {"" + R.id.Address1, "12"}, {"" + R.id.Address2, "MG Road"},
                {"" + R.id.City, "Bengaluru"}, {"" + R.id.State, "Karnataka"}, {"" + R.id.CustomerName, "Asha"},
                {"" + R.id.CustomerMobileNo, "9876543210"}};
        // Each pair holds a field id as a string and the text to type, and the id is parsed back
        // to an int to look up the field.
        for (String[] f : fields) ((EditText) form.findViewById(Integer.parseInt(f[0]))).setText(f[1]);
        form.findViewById(R.id.bttnAddAddress).performClick();
        // The success dialog is shown only after the save request returns, so the test waits for
        // both the dialog and its text view.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvDialogText) != null);
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Address added successfully", ((TextView) dialog.findViewById(R.id.tvDialogText)).getText().toString());
        dialog.findViewById(R.id.buttonOk).performClick();
        // OK starts a new cart screen, which is opened here to check that it reads back the saved
        // address.
        DMCheckout back = open(DMCheckout.class, TestSupport.nextStarted(form));
        waitFor(() -> text(back, R.id.tvAddress).startsWith("Asha"));
        assertEquals("Asha, 12, MG Road, Bengaluru, Karnataka - 560001\nMobile: 9876543210", text(back, R.id.tvAddress));
        assertEquals("Change Address", text(back, R.id.bttnAddress));
    }

    @Test
    public void buyNowThenWalletOrderLowersTheBalanceEmptiesTheCartAndClosesTheProductPage() throws Exception {
        call("addaddress.aspx?Pincode=560001&Houseno=12&Area=MG+Road&City=Bengaluru&State=Karnataka&Landmark=null"
                + "&CName=Asha&CMobile=9876543210&CAltPhoneNo=null");
        // The address is saved through the backend beforehand, so the cart screen below already
        // has a delivery address when the order is placed.
        getDMSingleProduct page = productPage("101", "G1");
        // Buy now adds the product and opens the cart for a result, so that the product page can
        // close itself later.
        page.findViewById(R.id.BuyNow).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toCart = shadowOf(page).getNextStartedActivityForResult();
        // The page checks for request code 200 when the cart's result comes back.
        assertEquals(200, toCart.requestCode);
        assertEquals(DMCheckout.class.getName(), toCart.intent.getComponent().getClassName());

        DMCheckout cart = open(DMCheckout.class, toCart.intent);
        waitFor(() -> text(cart, R.id.tvTotal).equals("1 item(s)   Total: ₹ 120"));
        // Placing the order starts the order screen for a result, which is how the cart later
        // learns that the order went through.
        cart.findViewById(R.id.bttnPlaceOrder).performClick();
        ShadowActivity.IntentForResult toOrder = shadowOf(cart).getNextStartedActivityForResult();
        DMPlaceOrder order = open(DMPlaceOrder.class, toOrder.intent);
        ((RadioButton) order.findViewById(R.id.radio_button_1)).setChecked(true);
        // Radio button 1 is the wallet option, and the submit button in the confirmation alert
        // sends the order.
        order.findViewById(R.id.bttnPlace).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bttnSubmit).performClick();
        waitFor(order::isFinishing);

        // The order screen finishes with RESULT_OK once the request succeeds.
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        // The server balance and the stored "Balance" pref both drop from 1000 by the ₹120 order,
        // to 880, and the cart is emptied.
        assertEquals(880, backend.getBalance("retailer", false));
        assertEquals("880", TestSupport.prefs().getString("Balance", null));
        assertTrue(call("getcheckouttotal.aspx").contains("<Count>0</Count>"));
        // Activities built on their own are not linked, so each result is handed back by hand: the
        // order's result closes the cart.
        shadowOf(cart).receiveResult(toOrder.intent, Activity.RESULT_OK, null);
        assertTrue(cart.isFinishing());
        // The cart's own result code is passed on to the product page, which then closes as well.
        shadowOf(page).receiveResult(toCart.intent, shadowOf(cart).getResultCode(), null);
        assertTrue(page.isFinishing());
    }
}
