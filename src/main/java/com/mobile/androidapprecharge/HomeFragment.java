/*
 * Drives the app's home screen. On every start it replays the saved username and password to
 * login.aspx, commits the returned account fields into the "MyPrefs" SharedPreferences, and
 * repaints the wallet, points, news, slider and navigation-header views from those saved values.
 * Toolbar and drawer views belong to the host activity, while the grids, slider and affiliate list
 * belong to this fragment's own layout. Two service grids dispatch taps by their label text, and
 * most top-grid taps first require the saved KycStatus to be "yes". Service and membership
 * upgrades chain a dialog, a confirmation, the loader and an HTTP request, and each response
 * handler dismisses the loader and the dialog that started it.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.mobile.mybestpay.R;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import maes.tech.intentanim.CustomIntent;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Network replies arrive through HttpRequestTask listeners and write straight into the view fields
 * below. Those fields must therefore be bound in onCreateView before onStart fires the first
 * request, which the Fragment lifecycle guarantees.
 */
public class HomeFragment extends Fragment {

    /**
     * Root of home_fragment. Fragment-owned views are looked up from it, while toolbar, balance
     * and navigation-header views are looked up on the host activity instead.
     */
    View rootView;
    LinearLayout addMoneyButton;
    LinearLayout scanPayButton;
    LinearLayout sendMoneyButton;
    LinearLayout passbookButton;
    LinearLayout profileButton;
    LinearLayout prepaidCardButton;
    LinearLayout notificationButton;
    RecyclerView affiliateList;
    GridView topGrid;
    GridView bottomGrid;
    LinearLayout transferWalletButton;
    /**
     * Lives in the activity layout and is hidden in onCreateView. handleLoginResponse still writes
     * both wallet balances into it as HTML.
     */
    TextView balanceView;
    /**
     * Toolbar text holding the saved totalearn value. It is seeded from the cache in onCreateView
     * and overwritten by both login handlers.
     */
    TextView earnAmountView;
    TextView nameView;
    TextView emailView;
    TextView newsView;
    TextView rPointView,sPointView;

    /**
     * Toggled as a pair with headerProgressBar. The progress bar shows while a login request is
     * outstanding, and this sync icon returns once a handler finishes or its parsing throws.
     */
    ImageView syncImage;
    ImageView headerImage;
    Dialog adDialog;
    AlertDialog kycDialog;
    /**
     * Shared by showServiceUpgradeDialog and showRechargeResultDialog, so whichever ran last owns
     * the reference. This is why handleServiceUpgradeResponse dismisses it before opening the
     * result dialog.
     */
    AlertDialog resultDialog;
    /**
     * Set by showPrimeMembershipDialog and dismissed only by handleMembershipResponse on success,
     * so a failed upgrade leaves the dialog open for another attempt.
     */
    AlertDialog membershipDialog;
    /**
     * Instance returned by LoadingDialog.getInstance(). It is shown before upgrade requests,
     * including from ServiceConfirmClickListener, and dismissed by the matching response handler
     * or onCleared callback.
     */
    LoadingDialog loader;

    /**
     * The "MyPrefs" store acts as the cache between requests. Handlers commit server fields here,
     * and views and click checks read them back, so key names such as "KycStatus", "dmtstatus" and
     * "MemberStatus" must match exactly on both sides.
     */
    SharedPreferences prefs;
    ImageView memberIcon;
    TextView affiliateViewAll;

    GridMenuAdapter topAdapter;
    GridMenuAdapter bottomAdapter;


    /**
     * Parallel to topServiceIcons: index i of both arrays feeds the same grid cell. The click
     * handler resolves a tap through the label at that index, so reordering one array without the
     * other mislabels cells and misroutes taps.
     */
    String[] topServiceNames;
    int[] topServiceIcons;

    /**
     * Chosen in onCreateView from the saved Usertype. It is parallel to bottomServiceIcons and
     * read by position in the bottom grid's click handler.
     */
    String[] bottomServiceNames;
    int[] bottomServiceIcons;

    NavigationView navigationView;
    View navHeader;

    /**
     * Receives one TextValue per slider image URL from handleLoginResponse, and the slider view
     * takes its pages from it.
     */
    private SliderAdapter sliderAdapter;
    TextView rWalletView;
    TextView uWalletView;
    ProgressBar headerProgressBar;
    SliderView imageSlider;

    CardView affiliateCard;
    /**
     * Rebuilt from scratch on every showAffiliates call, so a sync replaces the affiliate rows
     * rather than appending to them.
     */
    private ArrayList<AffiliateItem> affiliateItems;
    ItemClickListener affiliateClickListener;
    /**
     * Replaced on each successful login reply by an array sized to the number of slider elements.
     * The one-slot initial array is never read before that replacement.
     */
    String sliderImageUrls[]=new String[1];
    /**
     * Holds -1 until the first successful login reply, then the number of slider elements. For
     * example, three slider nodes give 3 and a visible slider, while 0 hides the slider.
     */
    int sliderCount=-1;

    /**
     * Returns the value of the first child node of the first descendant named tagName. For
     * example, a balance element with text 250.00 yields "250.00", and an empty news element
     * yields "". An absent tag makes item(0) null, so getChildNodes throws NullPointerException;
     * the callers' catch blocks absorb it, abandoning the rest of their parse.
     */
    private static String getXmlValue(String tagName, Element element) {
        NodeList list = element.getElementsByTagName(tagName).item(0).getChildNodes();
        Node value = list.item(0);
        if (value != null) {
            return value.getNodeValue();
        }
        return "";
    }

    /**
     * Handles the full login reply requested from onStart. On status "Success" it stores every
     * account field, repaints all header and wallet views and rebuilds the slider; on any other
     * status it wipes the stored session and routes to Login. Status is compared case-sensitively
     * here, unlike in the upgrade handlers.
     */
    private void handleLoginResponse(String responseString){

        try {
            System.out.println(responseString);
            String fail;
            String success;
            String pending;
            String refund;
            String color;
            String news;
            String rpoint;
            String spoint;
            String earning;
            String totalearn;
            String memberstatus;
            String aepsService;
            String dmtstatus;
            String dmtplan;
            String dmr;
            String kycStatus;
            String registerCard;
            String balance;
            String balance2;
            String mobile;
            String email;
            String usertype;

            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();

                // The whole reply is parsed as XML from its default-charset bytes. A malformed
                // body throws into the inner catch, which still restores the sync icon.
                Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseString.getBytes())));
                doc.getDocumentElement().normalize();
                // Only the first data element is read. A reply with none just restores the sync
                // icon and leaves every cached value untouched.
                NodeList nl = doc.getElementsByTagName("data");
                if(nl.getLength() > 0) {
                    Element e = (Element) nl.item(0);

                    String status = getXmlValue("status", e);
                    String message = getXmlValue("message", e);
                    if (status.equals("Success")) {

                        // When the server asks for an OTP, the reply bytes and stored credentials
                        // are forwarded to OtpClass and the activity is finished. The method does
                        // not return here, so the fields below are still parsed and committed.
                        String askotp = getXmlValue("askotp", e);
                        if (askotp.equals("yes")) {
                            String otp = getXmlValue("otp", e);
                            Intent i = new Intent(getActivity(), OtpClass.class);
                            i.putExtra("otp", otp);
                            i.putExtra("responseMobile", responseString.getBytes());
                            i.putExtra("Remember", prefs.getString("Remember", null));
                            i.putExtra("Username", prefs.getString("Username", null));
                            i.putExtra("Password", prefs.getString("Password", null));
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            startActivity(i);
                            getActivity().finish();
                        }
                        balance = getXmlValue("balance", e);
                        balance2 = getXmlValue("balance2", e);
                        mobile = getXmlValue("mobile", e);
                        usertype = getXmlValue("usertype", e);
                        memberstatus = getXmlValue("memberstatus", e);
                        email = getXmlValue("email", e);
                        String name = getXmlValue("name", e);
                        // The tags f, s, p and r are saved under the keys fail, success, pending
                        // and refund respectively.
                        fail = getXmlValue("f", e);
                        success = getXmlValue("s", e);
                        pending = getXmlValue("p", e);
                        refund = getXmlValue("r", e);
                        color = getXmlValue("color", e);
                        news = getXmlValue("news", e);
                        rpoint = getXmlValue("rpoint", e);
                        spoint = getXmlValue("spoint", e);
                        earning = getXmlValue("earning", e);
                        totalearn = getXmlValue("totalearn", e);
                        aepsService = getXmlValue("AePSService", e);
                        registerCard = getXmlValue("RegisterCard", e);
                        dmtstatus = getXmlValue("dmtstatus", e);
                        dmtplan = getXmlValue("dmtplan", e);
                        dmr = getXmlValue("DMT", e);
                        kycStatus = getXmlValue("KycStatus", e);

                        // All fields go through one editor and are committed synchronously, so the
                        // getString reads just below already see the new values. A missing tag
                        // throws before this point, so nothing from that reply is saved.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("fail", fail);
                        editor.putString("success", success);
                        editor.putString("pending", pending);
                        editor.putString("refund", refund);
                        editor.putString("color", color);
                        editor.putString("news", news);
                        editor.putString("images", responseString); // XML
                        editor.putString("rpoint", rpoint);
                        editor.putString("spoint", spoint);
                        editor.putString("Earning", earning);
                        editor.putString("totalearn", totalearn);
                        editor.putString("MemberStatus", memberstatus);
                        editor.putString("AePSService", aepsService);
                        editor.putString("dmtstatus", dmtstatus);
                        editor.putString("dmtplan", dmtplan);
                        editor.putString("DMT", dmr);
                        editor.putString("KycStatus", kycStatus);
                        editor.putString("mobile", mobile);
                        editor.putString("RegisterCard", registerCard);
                        editor.putString("Balance", balance);
                        editor.putString("Balance2", balance2);
                        editor.putString("Name", name);
                        editor.putString("Email", email);
                        editor.putString("Usertype", usertype);
                        editor.commit();

                        // Builds an HTML string holding both balances. For example, balances
                        // 250.00 and 40.00 render as MAIN ₹ 250.00 and DMR ₹ 40.00 on two lines,
                        // with Html.fromHtml styling the b, font and br tags.
                        balanceView.setText(Html.fromHtml("<b>MAIN</b>: <font color='#ffffff'>₹ "+prefs.getString("Balance", null) + "</font><br/><b>DMR</b>: <font color='#ffffff'>₹ " + prefs.getString("Balance2", null) + "</font>"));
                        nameView.setText(prefs.getString("Name", null));
                        // Putting the literal first lets a missing MemberStatus evaluate to false
                        // instead of throwing. The member icon shows only when the value is yes in
                        // any letter case.
                        if("yes".equalsIgnoreCase(prefs.getString("MemberStatus", null)))
                        {
                            memberIcon.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            memberIcon.setVisibility(View.GONE);
                        }
                        // A non-empty colour string such as "#FF0000" recolours the news ticker. A
                        // string that Color.parseColor rejects throws IllegalArgumentException
                        // into the catch below; that skips the remaining view, email and slider
                        // updates but keeps the values already committed.
                        if(!"".equalsIgnoreCase(prefs.getString("color", null)))
                        {
                            newsView.setTextColor(Color.parseColor(prefs.getString("color", null)));
                        }
                        newsView.setText(prefs.getString("news", null));

                        earnAmountView.setText(prefs.getString("totalearn", null));
                        rWalletView.setText("₹ "+prefs.getString("Balance", null));
                        uWalletView.setText("₹ "+prefs.getString("Balance2", null));
                        rPointView.setText(prefs.getString("rpoint", null));
                        sPointView.setText(prefs.getString("spoint", null));
                        emailView.setText(prefs.getString("Email", null));

                        // Here equalsIgnoreCase is called on the stored value itself, so it relies
                        // on a non-null saved email. An empty email hides the subtitle in the
                        // navigation header.
                        if(prefs.getString("Email", null).equalsIgnoreCase("")) {
                            emailView.setVisibility(View.GONE);
                        }
                        else {
                            emailView.setVisibility(View.VISIBLE);
                        }

                        // TextView marquee scrolling runs only while the view is selected or
                        // focused, so selecting it keeps the news line moving if its layout uses
                        // marquee.
                        newsView.setSelected(true);

                        // The same reply is parsed a second time with XmlParser to collect the
                        // slider entries, independently of the data element read above.
                        XmlParser parser = new XmlParser();
                        Document doc2 = parser.parse(responseString);

                        NodeList nodeList = doc2.getElementsByTagName("slider");
                        // sliderCount is assigned inside the array-size expression, so the count
                        // and the array length always agree. For example, two slider nodes give a
                        // two-slot array and two pages.
                        sliderImageUrls = new String[sliderCount =  nodeList.getLength()];
                        for (int i = 0;i<nodeList.getLength();i++)
                        {
                            Element e1 = (Element) nodeList.item(i);
                            sliderImageUrls[i] = parser.getValue(e1, "sliderimage");
                        }
                        List<TextValue> listItems = new ArrayList<>();

                        // Each URL is wrapped in a TextValue, and the complete list is handed to
                        // the slider adapter in a single setItems call.
                        for (int k = 0;k<sliderCount;k++)
                        {
                            TextValue sliderImage = new TextValue();
                            sliderImage.setValue(sliderImageUrls[k]);
                            listItems.add(sliderImage);
                        }
                        sliderAdapter.setItems(listItems);
                        System.out.println("slidercount: " +sliderCount);



                        if(sliderCount>0)
                        {
                            imageSlider.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            imageSlider.setVisibility(View.GONE);
                        }


                    } else {
                        // session is no longer valid: clear stored login and go back to the login screen
                        getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
                        Toast.makeText(getActivity(), "Logout successfully", Toast.LENGTH_LONG).show();
                        getActivity().finish();
                        startActivityForResult(new Intent(getActivity(), Login.class), 2000);
                    }
                    // Reached after both the Success branch and the logout branch, so the sync
                    // icon returns whichever way the status went.
                    headerProgressBar.setVisibility(View.GONE);
                    syncImage.setVisibility(View.VISIBLE);


                }
                else {

                    headerProgressBar.setVisibility(View.GONE);
                    syncImage.setVisibility(View.VISIBLE);
                }

            } catch (Exception e1) {
                // Every throw from the parse or the view updates lands here. The header controls
                // are still restored, so the user can press sync again.
                e1.printStackTrace();
                headerProgressBar.setVisibility(View.GONE);
                syncImage.setVisibility(View.VISIBLE);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();

        }

    }

    /**
     * Handles the reply to the sync icon's refresh. It commits the same fields as
     * handleLoginResponse but repaints only earnings, points, wallets, name, member icon and
     * email. News text, ticker colour, the balance HTML and the slider are left as they were, and
     * a non-Success status changes nothing instead of logging out.
     */
    private void handleLoginRefreshResponse(String responseString){

        try {
            System.out.println(responseString);
            String fail;
            String success;
            String pending;
            String refund;
            String color;
            String news;
            String rpoint;
            String spoint;
            String earning;
            String totalearn;
            String memberstatus;
            String aepsService;
            String dmtstatus;
            String dmtplan;
            String dmr;
            String kycStatus;
            String registerCard;
            String balance;
            String balance2;
            String mobile;
            String email;
            String usertype;

            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();

                Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseString.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList nl = doc.getElementsByTagName("data");
                if(nl.getLength() > 0)
                {
                    Element e = (Element) nl.item(0);

                    String status = getXmlValue("status", e);
                    String message = getXmlValue("message", e);
                    if (status.equals("Success")) {

                        String askotp = getXmlValue("askotp", e);
                        // Same OTP hand-off as in the full login handler, and parsing likewise
                        // continues past it.
                        if (askotp.equals("yes")) {
                            String otp = getXmlValue("otp", e);
                            Intent i = new Intent(getActivity(), OtpClass.class);
                            i.putExtra("otp", otp);
                            i.putExtra("responseMobile", responseString.getBytes());
                            i.putExtra("Remember", prefs.getString("Remember", null));
                            i.putExtra("Username", prefs.getString("Username", null));
                            i.putExtra("Password", prefs.getString("Password", null));
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            startActivity(i);
                            getActivity().finish();
                        }

                        balance = getXmlValue("balance", e);

                        balance2 = getXmlValue("balance2", e);
                        mobile = getXmlValue("mobile", e);
                        usertype = getXmlValue("usertype", e);
                        memberstatus = getXmlValue("memberstatus", e);
                        email = getXmlValue("email", e);
                        String name = getXmlValue("name", e);
                        fail = getXmlValue("f", e);
                        success = getXmlValue("s", e);
                        pending = getXmlValue("p", e);
                        refund = getXmlValue("r", e);
                        color = getXmlValue("color", e);
                        news = getXmlValue("news", e);
                        rpoint = getXmlValue("rpoint", e);
                        spoint = getXmlValue("spoint", e);
                        earning = getXmlValue("earning", e);
                        totalearn = getXmlValue("totalearn", e);
                        aepsService = getXmlValue("AePSService", e);
                        registerCard = getXmlValue("RegisterCard", e);
                        dmtstatus = getXmlValue("dmtstatus", e);
                        dmtplan = getXmlValue("dmtplan", e);
                        dmr = getXmlValue("DMT", e);
                        kycStatus = getXmlValue("KycStatus", e);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("fail", fail);
                        editor.putString("success", success);
                        editor.putString("pending", pending);
                        editor.putString("refund", refund);
                        editor.putString("color", color);
                        editor.putString("news", news);
                        editor.putString("images", responseString);
                        editor.putString("RegisterCard", registerCard);

                        editor.putString("Balance", balance);
                        editor.putString("Balance2", balance2);
                        editor.putString("mobile", mobile);
                        editor.putString("Name", name);
                        editor.putString("Email", email);
                        editor.putString("Usertype", usertype);
                        editor.putString("rpoint", rpoint);
                        editor.putString("spoint", spoint);
                        editor.putString("Earning", earning);
                        editor.putString("totalearn", totalearn);
                        editor.putString("MemberStatus", memberstatus);
                        editor.putString("AePSService", aepsService);
                        editor.putString("dmtstatus", dmtstatus);
                        editor.putString("dmtplan", dmtplan);
                        editor.putString("DMT", dmr);
                        editor.putString("KycStatus", kycStatus);

                        editor.commit();

                        // Earnings and points are shown from the freshly parsed locals, while the
                        // rest are read back from prefs after the commit; both paths give the same
                        // values.
                        earnAmountView.setText(totalearn);
                        rPointView.setText(rpoint);
                        sPointView.setText(spoint);
                        rWalletView.setText("₹ "+prefs.getString("Balance", null));
                        uWalletView.setText("₹ "+prefs.getString("Balance2", null));
                        nameView.setText(prefs.getString("Name", null));
                        if("yes".equalsIgnoreCase(prefs.getString("MemberStatus", null)))
                        {
                            memberIcon.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            memberIcon.setVisibility(View.GONE);
                        }

                        emailView.setText(prefs.getString("Email", null));

                        if(prefs.getString("Email", null).equalsIgnoreCase("")) {
                            emailView.setVisibility(View.GONE);
                        }
                        else {
                            emailView.setVisibility(View.VISIBLE);
                        }

                    }

                    headerProgressBar.setVisibility(View.GONE);
                    syncImage.setVisibility(View.VISIBLE);

                }
                else
                {
                    headerProgressBar.setVisibility(View.GONE);
                    syncImage.setVisibility(View.VISIBLE);
                }

            } catch (Exception e1) {
                e1.printStackTrace();
                headerProgressBar.setVisibility(View.GONE);
                syncImage.setVisibility(View.VISIBLE);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();

        }

    }

    /**
     * Turns the getaffiliate.aspx reply into AffiliateItem rows, one per Recharge element, and
     * attaches them to the horizontal affiliate list. With no Recharge elements, the affiliate
     * card is hidden and a toast reports that no records were found.
     */
    private void showAffiliates(String responseString) {
        try {
            System.out.println(responseString);
            affiliateItems = new ArrayList<>();
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();

                Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseString.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList nl = doc.getElementsByTagName("Recharge");

                if (nl.getLength() > 0) {
                    for (int i = 0; i < nl.getLength(); i++) {
                        Node node = nl.item(i);
                        if(node.getNodeType()== Node.ELEMENT_NODE) {
                            Element e = (Element) node;
                            // Each row reads Name, Id, Logo and Link. A row missing any of these
                            // throws from getXmlValue and ends the loop, leaving the rows attached
                            // so far on screen.
                            AffiliateItem affiliateItem=new AffiliateItem();
                            String name = getXmlValue("Name", e);
                            String id = getXmlValue("Id", e);
                            String image = getXmlValue("Logo", e);
                            String link = getXmlValue("Link", e);
                            affiliateItem.setLogo(image);
                            affiliateItem.setName(name);
                            affiliateItem.setId(id);
                            affiliateItem.setLink(link);
                            affiliateItems.add(affiliateItem);
                            // A fresh adapter over the growing list is attached after every item,
                            // so the adapter attached last holds all rows. For example, three
                            // Recharge elements attach three adapters, and the final one lists
                            // three items.
                            AffiliateAdapter affiliateAdapter=new AffiliateAdapter(getActivity(), affiliateItems, affiliateClickListener);
                            affiliateList.setAdapter(affiliateAdapter);
                        }

                    }

                }
                else {
                    affiliateCard.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "No record(s) found", Toast.LENGTH_LONG).show();
                }

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Processes an upgradeservice.aspx reply for the service passed in, "AePS" or "DMT" from the
     * shown callers. The loader is dismissed first so it closes on every outcome, including a
     * parse failure. Success updates the stored service flag and balance, closes the upgrade
     * dialog and opens a result dialog; failure only toasts the server message.
     */
    private void handleServiceUpgradeResponse(String responseString, String service) {
        try {
            System.out.println(responseString);
            loader.dismiss();
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();

                Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseString.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList nl = doc.getElementsByTagName("data");

                if(nl.getLength() > 0)
                {
                    Element e = (Element) nl.item(0);
                    String status = getXmlValue("status", e);
                    String message = getXmlValue("message", e);
                    if(status.equalsIgnoreCase("Success"))
                    {
                        try {

                            SharedPreferences.Editor editor = prefs.edit();

                            // Both services read the AePSService tag from the reply; only the
                            // preference key it is saved under differs.
                            String serviceStatus = getXmlValue("AePSService",e);
                            if(service.equalsIgnoreCase("AePS")) {
                                editor.putString("AePSService", serviceStatus);
                            }
                            else if(service.equalsIgnoreCase("DMT")) {
                                String dmt = serviceStatus;
                                // For DMT, a server value of yes is stored as "True" because the
                                // send-money button compares dmtstatus with "true" ignoring case.
                                // For example, yes becomes True and passes that check, while no is
                                // stored unchanged and keeps offering the upgrade dialog.
                                if(dmt.equalsIgnoreCase("yes"))
                                {
                                    dmt = "True";
                                }
                                editor.putString("dmtstatus", dmt);
                            }

                            String balance = getXmlValue("balance",e);

                            // The new balance is committed together with the service flag and then
                            // shown in the wallet view below.
                            editor.putString("Balance", balance);

                            editor.commit();
                        }
                        catch (Exception ex){
                            // A failure here, such as a missing tag, skips the commit, but the
                            // dialogs below still switch over because they sit in their own try
                            // block.
                            System.out.println(""+ex);
                        }


                        try {
                            rWalletView.setText("₹ "+prefs.getString("Balance", null));
                            // At this moment resultDialog still refers to the upgrade dialog. It
                            // has to be dismissed before showRechargeResultDialog reassigns the
                            // field; otherwise no reference to the upgrade dialog would remain to
                            // close it.
                            resultDialog.dismiss();
                            showRechargeResultDialog("",status,message);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    else
                    {
                        Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Processes the upgrademlm.aspx reply. On Success it saves the new memberstatus, closes the
     * membership dialog and shows a fixed success message. Otherwise it toasts the server message
     * and leaves the dialog open for another try.
     */
    private void handleMembershipResponse(String responseString) {

        try {
            System.out.println(responseString);
            // Dismissed on entry so the loader closes whatever the reply contains; the later
            // dismiss calls repeat this.
            loader.dismiss();
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();

                Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseString.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList nl = doc.getElementsByTagName("data");

                if(nl.getLength() > 0)
                {
                    Element e = (Element) nl.item(0);
                    String status = getXmlValue("status", e);
                    String message = getXmlValue("message", e);
                    if(status.equalsIgnoreCase("Success"))
                    {
                        String memberStatus = getXmlValue("memberstatus",e);
                        SharedPreferences.Editor editor = prefs.edit();

                        // The saved value drives both prepaid-card checks, which open the
                        // membership dialog while it is "no".
                        editor.putString("MemberStatus", memberStatus);

                        editor.commit();
                        membershipDialog.dismiss();
                        loader.dismiss();
                        showRechargeResultDialog("",status,"Your membership activation done successfully");
                    }
                    else
                    {
                        loader.dismiss();
                        Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch (Exception ex)
            {
                // A parse error here also toasts Server Error, whereas the other handlers only
                // print the stack trace.
                ex.printStackTrace();
                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests getaffiliate.aspx with no parameters and passes the reply to showAffiliates. On
     * failure, onCleared only shows an Error toast and the current list stays as it was.
     */
    private void loadAffiliates()
    {
        try {
            String url = ApiConfig.baseUrl+ "getaffiliate.aspx";

            System.out.println("OUTPUT:..............." + url);

            HttpRequestTask task = new HttpRequestTask(getActivity(),url,new SelectionListener() {
                @Override
                public void onSelected(String responseString) {
                    showAffiliates(responseString);
                }

                @Override
                public void onCleared() {
                    Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                }
            });
            task.execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Replays the saved login to login.aspx and routes the reply to handleLoginResponse. Username
     * and password are URL-encoded (a space becomes +), while the ANDROID_ID serial is appended as
     * is, and SerialNoUpdate is always false. If no credentials are saved, URLEncoder.encode
     * throws NullPointerException into the catch. No request is then sent, and the header progress
     * bar set in onCreateView stays visible.
     */
    private void requestLogin(){
        try {
            String endpoint = ApiConfig.baseUrl+ "login.aspx";

            String username = URLEncoder.encode(prefs.getString("Username", null), "UTF-8");
            String password = URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            String serial = Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String serialupdate="false";

            String url = endpoint + "?UserName=" + username + "&Password=" + password + "&SerialNo=" + serial+ "&SerialNoUpdate=" + serialupdate;

            // log only the endpoint, the full url carries the credentials
            System.out.println("OUTPUT:..............." + endpoint);

            HttpRequestTask task = new HttpRequestTask(getActivity(),url,new SelectionListener() {
                @Override
                public void onSelected(String responseString) {
                    handleLoginResponse(responseString);
                }

                @Override
                public void onCleared() {
                    // On failure only a toast appears; headerProgressBar and syncImage are not
                    // toggled here.
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                }
            });
            task.execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same login.aspx request as requestLogin and differs only in sending the reply to
     * handleLoginRefreshResponse. The sync icon calls it after its one-second delay.
     */
    private void requestLoginRefresh(){
        try {
            String endpoint = ApiConfig.baseUrl+ "login.aspx";

            String username = URLEncoder.encode(prefs.getString("Username", null), "UTF-8");
            String password = URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            String serial = Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String serialupdate="false";

            String url = endpoint + "?UserName=" + username + "&Password=" + password + "&SerialNo=" + serial + "&SerialNoUpdate=" + serialupdate;

            // log only the endpoint, the full url carries the credentials
            System.out.println("OUTPUT:..............." + endpoint);

            HttpRequestTask task = new HttpRequestTask(getActivity(),url,new SelectionListener() {
                @Override
                public void onSelected(String responseString) {
                    handleLoginRefreshResponse(responseString);
                }

                @Override
                public void onCleared() {
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                }
            });
            task.execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Shown whenever a gated action finds KycStatus other than yes. The dialog is cancelable; its
     * positive button opens MyKYC, and the later link just dismisses it. Each call builds a new
     * dialog and reassigns kycDialog.
     */
    private void showKycDialog()
    {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window=getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_kyc_dialog, viewGroup, false);
        Button buttonPositive = (Button) dialogView.findViewById(R.id.button_positive);
        TextView buttonLater = (TextView) dialogView.findViewById(R.id.button_later);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        builder.setCancelable(true);
        builder.setView(dialogView);
        kycDialog = builder.create();
        kycDialog.show();

        buttonPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                kycDialog.dismiss();
                Intent i=new Intent(getActivity(),MyKYC.class);
                startActivity(i);

            }
        });

        buttonLater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                kycDialog.dismiss();

            }
        });

    }

    /**
     * Offers the membership upgrade with a caller-supplied title and message. Back presses and
     * outside touches cannot close it; only Cancel or a successful handleMembershipResponse does.
     */
    private void showPrimeMembershipDialog(String title,String message)
    {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window=getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.my_dialog_prime_active, viewGroup, false);

        TextView textView = (TextView) dialogView.findViewById(R.id.tvDialogTextTitle);
        textView.setText(title);
        TextView messageView=dialogView.findViewById(R.id.tvDialogText);
        messageView.setText(message);

        TextView buttonPositive = dialogView.findViewById(R.id.Active);
        TextView buttonCancel=dialogView.findViewById(R.id.Cancel);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.NewDialog);

// this is set the view from XML inside AlertDialog

        builder.setCancelable(false);
        builder.setView(dialogView);
        membershipDialog = builder.create();
        membershipDialog.show();

        buttonPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Active requires the saved Balance to parse to at least 600. For example,
                // "650.00" shows the loader and calls requestMlmUpgrade, while "599.50" only
                // toasts low balance. The dialog stays open in both cases.
                if(Double.parseDouble(prefs.getString("Balance", null)) >= 600) {
                    loader.show(getActivity(), getString(R.string.title_pleasewait), false);
                    requestMlmUpgrade();
                }else {
                    Toast.makeText(getActivity(), "Sorry You Have Low Balance", Toast.LENGTH_LONG).show();
                }

            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                membershipDialog.dismiss();

            }
        });


    }

    /**
     * Displays a modal result dialog with the given message. The status text is set on a title
     * view that is then hidden. Only a status equal to success, ignoring case, swaps the static
     * tick for the success animation view; any other status keeps the layout's default visibility.
     */
    private void showRechargeResultDialog(String title,String status, String message)
    {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window=getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_recharge_dialog, viewGroup, false);

        TextView textView = (TextView) dialogView.findViewById(R.id.congratulations);
        textView.setVisibility(View.VISIBLE);

        TextView amountView=dialogView.findViewById(R.id.amount);
        amountView.setVisibility(View.GONE);

        TextView titleView=dialogView.findViewById(R.id.title);
        titleView.setText(status);
        titleView.setVisibility(View.GONE);

        TextView messageView=dialogView.findViewById(R.id.message);
        messageView.setText(message);

        RelativeLayout animationView=dialogView.findViewById(R.id.successrechargeImage);
        ImageView tickImage=dialogView.findViewById(R.id.statusImage);

        // A successful upgrade passes "Success", which matches here regardless of case.
        if(status.equalsIgnoreCase("success"))
        {
            tickImage.setImageResource(R.drawable.success);
            tickImage.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
        }


        Button buttonPositive = (Button) dialogView.findViewById(R.id.button_positive);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);

// this is set the view from XML inside AlertDialog
        builder.setCancelable(false);
        builder.setView(dialogView);
        // disallow cancel of AlertDialog on click of back button and outside touch
        resultDialog = builder.create();
        resultDialog.show();

        buttonPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                resultDialog.dismiss();

            }
        });

    }

    /**
     * Offers activation of the named service with the given price message. The positive button
     * hands off to ServiceUpgradeClickListener, which asks for confirmation before sending the
     * request. The dialog is stored in resultDialog so handleServiceUpgradeResponse can close it
     * on success.
     */
    private void showServiceUpgradeDialog(String service,String message)
    {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window=getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_service_upgrade_dialog, viewGroup, false);

        TextView messageView=dialogView.findViewById(R.id.message);
        messageView.setText(""+message);


        Button buttonPositive = (Button) dialogView.findViewById(R.id.button_positive);
        TextView buttonLater=dialogView.findViewById(R.id.button_later);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);

// this is set the view from XML inside AlertDialog
        builder.setCancelable(false);
        builder.setView(dialogView);
        // disallow cancel of AlertDialog on click of back button and outside touch
        resultDialog = builder.create();
        resultDialog.show();

        buttonPositive.setOnClickListener(new ServiceUpgradeClickListener(HomeFragment.this,service));
        buttonLater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                resultDialog.dismiss();

            }
        });
    }

    /**
     * Shows the digital-mall banner as a non-cancelable dialog with a transparent window
     * background. Tapping the banner closes it and opens ActivityDigitalMall with the
     * left-to-right transition, while the cross only closes it.
     */
    private void showAdvertisementDialog() {
        adDialog = new Dialog(getActivity());
        adDialog.setContentView(R.layout.advertisement_dialog);
        ImageView imgCross = adDialog.findViewById(R.id.btnClose);
        ImageView imageView=adDialog.findViewById(R.id.advertisementImage);
        imageView.setImageResource(R.drawable.digital_mall_banner);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adDialog.dismiss();
                startActivityForResult(new Intent(getActivity(), ActivityDigitalMall.class), 2000);
                CustomIntent.customType(getActivity(), "left-to-right");
            }
        });

        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adDialog.dismiss();
            }
        });


        adDialog.setCancelable(false);
        adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        adDialog.show();

    }

    /**
     * Package-private so ServiceConfirmClickListener can call it through its fragment reference.
     * It expects the loader to be showing already, since the reply handler and onCleared both
     * dismiss it. serviceType is appended to the query unencoded and is also passed on to pick
     * which flag gets stored.
     */
    final void requestServiceUpgrade(final String serviceType)
    {
        try {

            String endpoint = ApiConfig.baseUrl+ "upgradeservice.aspx";
            String username = URLEncoder.encode(prefs.getString("Username", null), "UTF-8");
            String password = URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            String url = endpoint + "?UserName="+username+"&Password="+password+"&ServiceType="+serviceType;


            // log only the endpoint, the full url carries the credentials
            System.out.println(""+endpoint);

            HttpRequestTask task = new HttpRequestTask(getActivity(),url,new SelectionListener() {
                @Override
                public void onSelected(String responseString) {
                    handleServiceUpgradeResponse(responseString, serviceType);
                }

                @Override
                public void onCleared() {
                    loader.dismiss();
                    Toast.makeText(getActivity(), "Please try again after sometime", Toast.LENGTH_SHORT).show();
                }
            });
            task.execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored credentials to upgrademlm.aspx once the balance check in
     * showPrimeMembershipDialog has passed. The loader shown there is closed by
     * handleMembershipResponse or by onCleared.
     */
    private void requestMlmUpgrade()
    {
        try {

            String endpoint = ApiConfig.baseUrl+ "upgrademlm.aspx";
            String username = URLEncoder.encode(prefs.getString("Username", null), "UTF-8");
            String password = URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            String url = endpoint + "?UserName="+username+"&Password="+password;


            // log only the endpoint, the full url carries the credentials
            System.out.println(""+endpoint);

            HttpRequestTask task = new HttpRequestTask(getActivity(),url,new SelectionListener() {
                @Override
                public void onSelected(String responseString) {
                    handleMembershipResponse(responseString);
                }

                @Override
                public void onCleared() {
                    loader.dismiss();
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                }
            });
            task.execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Binds fragment and activity views, seeds them from cached prefs and starts the affiliate
     * request. It then configures the slider and wires every click listener before returning the
     * root. The host activity must provide toolbar, tvBalance, imageView4 and nav_view with the
     * expected children, because those lookups are used without null checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         rootView = inflater.inflate(R.layout.home_fragment, container, false);
        // Same store name that the logout branch clears, so a logout empties everything this field
        // reads.
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        loader=LoadingDialog.getInstance();

        addMoneyButton = rootView.findViewById(R.id.add_money);
        scanPayButton = rootView.findViewById(R.id.ScanAndPay);
        sendMoneyButton = rootView.findViewById(R.id.SendMoney);
        passbookButton = rootView.findViewById(R.id.Passbook);
        profileButton=rootView.findViewById(R.id.ll_bt_profile);
        prepaidCardButton=rootView.findViewById(R.id.ll_prepaid_card);
        notificationButton=rootView.findViewById(R.id.ll_notification);

        Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        // transfer_wallet, tvEarnAmount, img_syncH and progressBarH are looked up inside the
        // activity's toolbar, not in rootView.
        transferWalletButton=toolbar.findViewById(R.id.transfer_wallet);
        earnAmountView=toolbar.findViewById(R.id.tvEarnAmount);
        // Seeded from the cache so earnings show before the network reply arrives; a missing value
        // shows as empty text.
        earnAmountView.setText(prefs.getString("totalearn", null));
        syncImage=toolbar.findViewById(R.id.img_syncH);
        headerProgressBar=toolbar.findViewById(R.id.progressBarH);
        // The header shows progress until a login handler completes, and onStart fires that
        // request right after this method.
        headerProgressBar.setVisibility(View.VISIBLE);
        syncImage.setVisibility(View.GONE);

        rPointView=rootView.findViewById(R.id.tvRpoint);
        sPointView=rootView.findViewById(R.id.tvSpoint);
        affiliateViewAll = rootView.findViewById(R.id.affiliateViewAll);
        affiliateCard=rootView.findViewById(R.id.cardaffiliate);
        affiliateList = rootView.findViewById(R.id.rvaffiliate);
        LinearLayoutManager affiliateLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false);
        affiliateList.setLayoutManager(affiliateLayoutManager);
        affiliateList.setHasFixedSize(true);
        // Affiliates are requested as soon as the list has its horizontal layout manager,
        // independently of the login request.
        loadAffiliates();

        affiliateViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AffiliateList.class);
                startActivity(i);
                CustomIntent.customType(getActivity(), "left-to-right");
            }
        });
        // Top Menu Navigation
        TextView headerView = (TextView) getActivity().findViewById(R.id.headerName);

        balanceView = (TextView) getActivity().findViewById(R.id.tvBalance);
        // The activity's balance text and header image are hidden while this fragment is shown.
        // balanceView still receives text from handleLoginResponse.
        balanceView.setVisibility(View.GONE);

        headerImage = (ImageView) getActivity().findViewById(R.id.imageView4);
        headerImage.setVisibility(View.GONE);

        navigationView=(NavigationView)getActivity().findViewById(R.id.nav_view);
        // Header index 0 is the drawer's first header view, where name, member icon and email
        // live.
        navHeader= navigationView.getHeaderView(0);
        nameView = (TextView) navHeader.findViewById(R.id.tvName);
        memberIcon = (ImageView) navHeader.findViewById(R.id.membericon);
        emailView=(TextView)navHeader.findViewById(R.id.tvSubtitle);

        rWalletView = (TextView) rootView.findViewById(R.id.rWallet);
        uWalletView = (TextView) rootView.findViewById(R.id.uWallet);

        imageSlider = rootView.findViewById(R.id.imageSlider);

         sliderAdapter = new SliderAdapter(getContext());

        this.imageSlider.setSliderAdapter(sliderAdapter);

        this.imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM); // set indicator animation
        this.imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        this.imageSlider.setAutoCycleDirection(0);
        this.imageSlider.setIndicatorUnselectedColor(Color.GRAY);
        this.imageSlider.setScrollTimeInSec(4); // set scroll delay in seconds
        this.imageSlider.setAutoCycle(true);
        // Auto-cycling is enabled and started here, so the slider pages itself every four seconds
        // once handleLoginResponse supplies items.
        this.imageSlider.startAutoCycle();


        this.imageSlider.setOnIndicatorClickListener(new DrawController.ClickListener() {
            @Override
            public void onIndicatorClicked(int position) {
                Log.i("GGG", "onIndicatorClicked: " + imageSlider.getCurrentPagePosition());
            }
        });


        newsView = (TextView) rootView.findViewById(R.id.tvNews);
        // Cached news and colour from the previous session show immediately, and
        // handleLoginResponse overwrites them once the reply arrives.
        if(!"".equalsIgnoreCase(prefs.getString("color", null)))
        {
            newsView.setTextColor(Color.parseColor(prefs.getString("color", null)));
        }
        newsView.setText(prefs.getString("news", null));
        newsView.setSelected(true);

        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);



        // OnClickListeners
        transferWalletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), TransferWallet.class);
                startActivity(i);
            }
        });

        addMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add money is gated only on KYC, which must be yes in any letter case.
                if("yes".equalsIgnoreCase(prefs.getString("KycStatus", null))) {
                    Intent i = new Intent(getActivity(), Addmoney2.class);
                    startActivity(i);
                    CustomIntent.customType(getActivity(), "left-to-right");
                }
                else
                {
                    showKycDialog();
                }
            }
        });

        sendMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send money checks three saved flags in order: KycStatus yes, dmtstatus true in
                // any case, then DMT yes. Missing KYC opens the KYC dialog, an inactive dmtstatus
                // offers the DMT upgrade priced from dmtplan, and an inactive DMT just toasts that
                // the service is unavailable.
                if("yes".equalsIgnoreCase(prefs.getString("KycStatus", null))) {

                    if("true".equalsIgnoreCase(prefs.getString("dmtstatus", null))) {
                        if("yes".equalsIgnoreCase(prefs.getString("DMT", null))) {
                            Intent i = new Intent(getActivity(), SendMoney.class);
                            startActivity(i);
                            CustomIntent.customType(getActivity(), "left-to-right");
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "Service Unavailable", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        // For example, a dmtplan of "99" gives the text Activation charge is ₹99
                        // per month only!
                        showServiceUpgradeDialog("DMT",
                                "This service is not active. Activation charge is ₹"+
                                        prefs.getString("dmtplan",null)+" per month only!");
                    }
                }
                else
                {
                    showKycDialog();
                }

            }
        });

        scanPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scan and pay has the same single KYC gate as add money.
                if("yes".equalsIgnoreCase(prefs.getString("KycStatus", null))) {
                    Intent i = new Intent(getActivity(), ScanToPay.class);
                    startActivity(i);
                }
                else
                {
                    showKycDialog();
                }

            }
        });

        // Passbook, profile and notifications open without any KYC or membership check.
        passbookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AccountReport.class);
                startActivity(i);
            }
        });

        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(),EditProfile.class);
                startActivity(intent);
            }
        });

        prepaidCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the literal-first checks, this calls equalsIgnoreCase on the stored
                // value. Only no, in any letter case, opens the membership dialog; any other value
                // goes straight to RegisterCardPrime.
                if(prefs.getString("MemberStatus", null).equalsIgnoreCase("no"))
                {
                  showPrimeMembershipDialog("Purchase Prime Membership","Membership 599 rupees only. If your interested in prime membership then click on active button.");
                }
                else
                {
                    Intent intent=new Intent(getContext(),RegisterCardPrime.class);
                    startActivity(intent);
                }

            }
        });

        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(),Notification.class);
                startActivity(intent);
            }
        });




        // Shows progress at once, then waits one second on a main-thread Handler before
        // re-requesting login and affiliates. The refresh handler restores the sync icon when its
        // reply is processed.
        syncImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                headerProgressBar.setVisibility(View.VISIBLE);
                syncImage.setVisibility(View.GONE);

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestLoginRefresh();
                        loadAffiliates();
                    }
                }, 1000);

            }
        });

        // TOP IMAGES

           topServiceNames = new String[]{"Prepaid", "DTH", "Postpaid", "Electricity", "Landline",
                "FASTag", "Gas", "LIC/Insurance",
                "AePS", "Rewards", "Digital Mall", "Prepaid Card"};

           // Twelve icons matching the twelve labels above, position for position.
           topServiceIcons = new int[]{R.drawable.prepaid, R.drawable.dth,
                R.drawable.postpaid, R.drawable.electricity, R.drawable.landline2,
                R.drawable.fastag, R.drawable.gas, R.drawable.lic,
                R.drawable.aeps,R.drawable.ic_reward,R.drawable.ic_digital_mall,R.drawable.gift_card};

        //Initialize GridMenuAdapter Object
        topAdapter = new GridMenuAdapter(getActivity(), topServiceNames, topServiceIcons);

        // Initialize the GridView
        topGrid = (GridView) rootView.findViewById(R.id.grid_view_image_text);
        topGrid.setAdapter(topAdapter);


        // Every top tile requires KycStatus yes, otherwise the KYC dialog opens. The label at pos
        // selects the target. Branches that start their own screen or dialog return early, the
        // rest fall through to the shared startActivityForResult with request code 2000, and
        // unmatched labels toast Coming soon. For example, pos 3 is Electricity, which opens
        // SelectOperatorFilter with rechargetype Electricity.
        topGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
                 {
                     @Override
                     public void onItemClick(AdapterView<?> parent, View v,
                                             int pos, long id) {
                         if ("yes".equalsIgnoreCase(prefs.getString("KycStatus", null))) {
                             // Defaults to Mobile, which is the value the Prepaid branch sends.
                             String rechargeType = "Mobile";
                             Intent intent;
                             // Prepaid, DTH, FASTag, Postpaid, Gas and Landline all open
                             // SelectOperator and differ only in the rechargetype extra.
                             // Electricity and LIC/Insurance use SelectOperatorFilter, and the
                             // latter sends Insurance.
                             if (topServiceNames[pos].equals("Prepaid")) {
                                 intent = new Intent(getActivity(), SelectOperator.class);
                                 intent.putExtra("rechargetype", rechargeType);
                             } else if (topServiceNames[pos].equals("DTH")) {
                                 rechargeType = "DTH";
                                 intent = new Intent(getActivity(), SelectOperator.class);
                                 intent.putExtra("rechargetype", rechargeType);
                             }
                             else if (topServiceNames[pos].equals("FASTag")) {
                                 rechargeType = "FASTag";
                                 intent = new Intent(getActivity(), SelectOperator.class);
                                 intent.putExtra("rechargetype", rechargeType);
                             }
                             else if (topServiceNames[pos].equals("Postpaid")) {
                                 rechargeType = "Postpaid";
                                 intent = new Intent(getActivity(), SelectOperator.class);
                                 intent.putExtra("rechargetype", rechargeType);
                             }
                             else if(topServiceNames[pos].equals("Add Money"))
                             {
                                 rechargeType = "Postpaid";
                                 intent=new Intent(getActivity(),Addmoney.class);
                                 intent.putExtra("rechargetype", rechargeType);
                                 startActivityForResult(intent, 2000);
                                 CustomIntent.customType(getActivity(), "left-to-right");
                                 return;
                             }
                             else if (topServiceNames[pos].equals("Electricity")) {
                                 rechargeType = "Electricity";
                                 intent = new Intent(getActivity(), SelectOperatorFilter.class);
                                 intent.putExtra("rechargetype", rechargeType);
                             }
                             else if (topServiceNames[pos].equals("Gas")) {
                                 rechargeType = "Gas";
                                 intent = new Intent(getActivity(), SelectOperator.class);
                                 intent.putExtra("rechargetype", rechargeType);
                             }
                             else if (topServiceNames[pos].equals("LIC/Insurance")) {
                                 rechargeType = "Insurance";
                                 intent = new Intent(getActivity(), SelectOperatorFilter.class);
                                 intent.putExtra("rechargetype", rechargeType);
                             }
                             else if (topServiceNames[pos].equals("DTH Connection")) {
                                 rechargeType = "DTH Connection";
                                 intent = new Intent(getActivity(), SelectOperator.class);
                                 intent.putExtra("rechargetype", "DTH Connection");
                             }
                             else if(topServiceNames[pos].equals("Send Money"))
                             {
                                 rechargeType = "Insurance";
                                 intent=new Intent(getActivity(),SendMoney.class);
                                 intent.putExtra("rechargetype", rechargeType);
                                 startActivityForResult(intent, 2000);
                                 CustomIntent.customType(getActivity(), "left-to-right");
                                 return;
                             }
                             else if (topServiceNames[pos].equals("Rewards"))

                             {
                                 rechargeType = "Rewards";
                                 intent=new Intent(getActivity(),ActivityRedeem.class);
                                 startActivityForResult(intent, 2000);
                                 CustomIntent.customType(getActivity(), "left-to-right");
                                 return;
                             }
                             else if (topServiceNames[pos].equals("Landline"))

                             {
                                 rechargeType = "Landline";
                                 intent = new Intent(getActivity(), SelectOperator.class);
                                 intent.putExtra("rechargetype", rechargeType);
                             }
                             else if (topServiceNames[pos].equals("Digital Mall"))

                             {
                                 // Digital Mall opens the advertisement dialog instead of a
                                 // screen; the dialog itself launches the mall.
                                 showAdvertisementDialog();
                                 return;
                             }
                             else if (topServiceNames[pos].equals("JIO Phone Booking")) {
                                 rechargeType = "JIO Phone Booking";
                                 intent = new Intent(getActivity(), JioPhoneBooking.class);
                                 intent.putExtra("rechargetype", rechargeType);
                             }
                             else if(topServiceNames[pos].equalsIgnoreCase("AePS"))
                             {
                                 rechargeType = "AePS";
                                 // AePS opens only when AePSService is yes. Otherwise the upgrade
                                 // dialog quotes the fixed activation charge and the tap ends.
                                 if("yes".equalsIgnoreCase(prefs.getString("AePSService", null))) {
                                     intent = new Intent(getActivity(), AEPS.class);
                                 }
                                 else
                                 {
                                     showServiceUpgradeDialog("AePS",
                                             "This service is not active. Activation one time charge is ₹149 only!" );
                                     return;
                                 }

                             }
                             else if (topServiceNames[pos].equals("Prepaid Card"))

                             {
                                 // Same membership gate as the prepaid card button: no opens the
                                 // membership dialog, and any other value falls through to
                                 // RegisterCardPrime.
                                 if(prefs.getString("MemberStatus", null).equalsIgnoreCase("no"))
                                 {
                                     showPrimeMembershipDialog("Purchase Prime Membership","Membership 599 rupees only. If your interested in prime membership then click on active button.");
                                     return;
                                 }
                                     intent=new Intent(getActivity(),RegisterCardPrime.class);

                             }
                             else
                             {
                                   Toast.makeText(getActivity(), "Coming soon", Toast.LENGTH_LONG).show();
                                 return;
                             }

                             // Reached only by branches that assigned an intent without returning.
                             startActivityForResult(intent, 2000);
                         }
                         else
                         {
                             showKycDialog();
                         }

                     }
                 }

        );

        // Usertype, saved by the login handlers, selects the bottom menu through exact,
        // case-sensitive comparisons. Distributor gets 17 tiles, and Super Distributor gets 18 by
        // adding Distributor List. Administrator and Super Admin get the same 17, with Distributor
        // List and without Point Transfer. Retailer, User, API User and Member get 12, without the
        // user-management and downline tiles.
        if(prefs.getString("Usertype", null).equals("Distributor")) {

            bottomServiceNames = new String[]{"Earning Report", "Team Income Report", "Club Income","Add Users",
                    "Credit Balance", "Retailer List", "Point Transfer","Total Turnover", "Bank Details", "Recharge History",
                    "Downline Transactions", "Payment Request",  "Transfer Wallet","Online Meeting",
                    "Gallery", "My KYC", "My Complain"};

            // Seventeen icons in the same order as the seventeen labels; dislist serves Retailer
            // List.
            bottomServiceIcons = new int[]{R.drawable.dmr2, R.drawable.team_income_report,
                    R.drawable.ic_club_income,R.drawable.adduser,R.drawable.credit,
                    R.drawable.dislist,R.drawable.point_transfer,R.drawable.ic_total_turnover,R.drawable.bankdetails,
                    R.drawable.rechargetrans,R.drawable.downline,R.drawable.paymentreq,R.drawable.twallet,
                    R.drawable.ic_online_meeting,R.drawable.ic_gallery2,R.drawable.ic_kyc_bcp,R.drawable.ic_complain};
        }
        else if(prefs.getString("Usertype", null).equals("Super Distributor")){

            bottomServiceNames = new String[]{"Earning Report", "Team Income Report", "Club Income","Add Users",
                    "Credit Balance", "Distributor List", "Retailer List", "Point Transfer","Total Turnover", "Bank Details",
                    "Recharge History", "Downline Transactions", "Payment Request",  "Transfer Wallet","Online Meeting",
                    "Gallery", "My KYC", "My Complain"};

            // Eighteen icons, with dislist used twice, for Distributor List and for Retailer List.
            bottomServiceIcons = new int[]{R.drawable.dmr2, R.drawable.team_income_report,
                    R.drawable.ic_club_income,R.drawable.adduser,R.drawable.credit,
                    R.drawable.dislist,R.drawable.dislist,R.drawable.point_transfer,R.drawable.ic_total_turnover,
                    R.drawable.bankdetails,
                    R.drawable.rechargetrans,R.drawable.downline,R.drawable.paymentreq,R.drawable.twallet,
                    R.drawable.ic_online_meeting,R.drawable.ic_gallery2,R.drawable.ic_kyc_bcp,
                    R.drawable.ic_complain};
        }
        else if(prefs.getString("Usertype", null).equals("Administrator")){

            bottomServiceNames = new String[]{"Earning Report", "Team Income Report", "Club Income","Add Users",
                    "Credit Balance", "Distributor List", "Retailer List","Total Turnover", "Bank Details",
                    "Recharge History", "Downline Transactions", "Payment Request",  "Transfer Wallet","Online Meeting",
                    "Gallery", "My KYC", "My Complain"};

            bottomServiceIcons = new int[]{R.drawable.dmr2, R.drawable.team_income_report,
                    R.drawable.ic_club_income,R.drawable.adduser,R.drawable.credit,R.drawable.dislist,
                    R.drawable.dislist,R.drawable.ic_total_turnover,R.drawable.bankdetails,
                    R.drawable.rechargetrans,R.drawable.downline,R.drawable.paymentreq,R.drawable.twallet,
                    R.drawable.ic_online_meeting,R.drawable.ic_gallery2,R.drawable.ic_kyc_bcp,R.drawable.ic_complain};
        }
        else if(prefs.getString("Usertype", null).equals("Super Admin")){

            bottomServiceNames = new String[]{"Earning Report", "Team Income Report", "Club Income","Add Users",
                    "Credit Balance", "Distributor List", "Retailer List", "Total Turnover","Bank Details",
                    "Recharge History", "Downline Transactions", "Payment Request", "Transfer Wallet","Online Meeting",
                    "Gallery", "My KYC", "My Complain"};

            bottomServiceIcons = new int[]{R.drawable.dmr2, R.drawable.team_income_report,
                    R.drawable.ic_club_income,R.drawable.adduser,R.drawable.credit,R.drawable.dislist,
                    R.drawable.dislist,R.drawable.ic_total_turnover,R.drawable.bankdetails,
                    R.drawable.rechargetrans,R.drawable.downline,R.drawable.paymentreq,R.drawable.twallet,
                    R.drawable.ic_online_meeting,R.drawable.ic_gallery2,R.drawable.ic_kyc_bcp,R.drawable.ic_complain};
        }
        else if(prefs.getString("Usertype", null).equals("Retailer")||prefs.getString("Usertype", null).equals("User")||prefs.getString("Usertype", null).equals("API User")||prefs.getString("Usertype", null).equals("Member")){

            bottomServiceNames = new String[]{"Earning Report", "Team Income Report", "Club Income",
                    "Total Turnover","Bank Details",
                    "Recharge History", "Payment Request", "Transfer Wallet","Online Meeting",
                    "Gallery", "My KYC", "My Complain"};

            bottomServiceIcons = new int[]{R.drawable.dmr2, R.drawable.team_income_report,
                    R.drawable.ic_club_income, R.drawable.ic_total_turnover,R.drawable.bankdetails,
                    R.drawable.rechargetrans,R.drawable.paymentreq,R.drawable.twallet,
                    R.drawable.ic_online_meeting,R.drawable.ic_gallery2,R.drawable.ic_kyc_bcp,R.drawable.ic_complain};

        }

        //Initialize GridMenuAdapter Object
        bottomAdapter = new GridMenuAdapter(getActivity(), bottomServiceNames, bottomServiceIcons);

        bottomGrid=(GridView) rootView.findViewById(R.id.grid_view_image_text1);
        bottomGrid.setAdapter(bottomAdapter);



        // Bottom tiles have no KYC gate. Dispatch is by the label at pos: reports and lists open
        // with startActivity or startActivityForResult with code 2000, and any label without a
        // branch toasts Coming Soon. Transfer Wallet here opens TransferWalletService, while the
        // toolbar button opens TransferWallet.
        bottomGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                          {
                                              @Override
                                              public void onItemClick(AdapterView<?> parent, View v,
                                                                      int pos, long id) {

                                                  if (bottomServiceNames[pos].equals("Recharge History")) {
                                                      startActivity(new Intent(getActivity(), Rechargehistory.class));
                                                  }
                                                  else if (bottomServiceNames[pos].equals("DMR History")) {
                                                      startActivity(new Intent(getActivity(), Dmrhistory.class));
                                                  }
                                                  else if (bottomServiceNames[pos].equals("Add Users")) {
                                                      startActivity(new Intent(getActivity(), Adduser.class));
                                                  }
                                                  else if (bottomServiceNames[pos].equals("Earning Report"))
                                                      {
                                                      startActivity(new Intent(getActivity(), CashbackReport.class));
                                                  } else if (bottomServiceNames[pos].equals("Team Income Report"))
                                                  {
                                                      startActivity(new Intent(getActivity(), DailyIncomeReport.class));
                                                  }
                                                  else if (bottomServiceNames[pos].equals("Club Income"))
                                                  {
                                                      startActivity(new Intent(getActivity(), ClubIncomeReport.class));
                                                  }
                                                  else if (bottomServiceNames[pos].equals("Transfer Wallet"))
                                                  {
                                                      startActivity(new Intent(getActivity(), TransferWalletService.class));
                                                  }
                                                  else if (bottomServiceNames[pos].equals("Online Meeting"))
                                                  {
                                                      startActivity(new Intent(getActivity(), ActivityOnlineZoom.class));
                                                  }
                                                  else if (bottomServiceNames[pos].equals("Gallery"))
                                                  {
                                                      startActivity(new Intent(getActivity(), ActivityGallery.class));
                                                  }
                                                  else if (bottomServiceNames[pos].equals("My KYC"))
                                                  {
                                                      startActivity(new Intent(getActivity(),MyKYC.class));
                                                  }
                                                  else if (bottomServiceNames[pos].equals("My Complain"))
                                                  {
                                                      startActivity(new Intent(getActivity(), ComplainHistory.class));
                                                  }
                                                  else if (bottomServiceNames[pos].equals("Credit Balance"))
                                                  {
                                                      startActivity(new Intent(getActivity(), CreditBalance.class));
                                                  }
                                                  else if (bottomServiceNames[pos].equals("Point Transfer"))
                                                  {
                                                      startActivity(new Intent(getActivity(), PointTransfer.class));
                                                  }
                                                  else if (bottomServiceNames[pos].equals("Payment Request"))
                                                  {
                                                      Intent intent=new Intent(getActivity(),Paymentreq.class);
                                                      intent.putExtra("rechargetype", "DTH");
                                                      startActivityForResult(intent, 2000);
                                                  }
                                                  else if (bottomServiceNames[pos].equals("Total Turnover"))
                                                      {
                                                      startActivity(new Intent(getActivity(), ActivityTotalTurnOver.class));
                                                  }
                                                  else if (bottomServiceNames[pos].equals("Bank Details"))
                                                  {
                                                      Intent intent=new Intent(getActivity(),Bankdetails.class);
                                                      intent.putExtra("rechargetype", "DTH");
                                                      startActivityForResult(intent, 2000);
                                                  }
                                                  else if (bottomServiceNames[pos].equals("Retailer List"))
                                                  {
                                                      Intent intent=new Intent(getActivity(), RetailerList.class);
                                                      startActivityForResult(intent, 2000);
                                                  }
                                                  else if (bottomServiceNames[pos].equals("Distributor List"))
                                                  {
                                                      Intent intent=new Intent(getActivity(), DistributorList.class);
                                                      startActivityForResult(intent, 2000);
                                                  }
                                                  else if (bottomServiceNames[pos].equals("Downline Transactions"))
                                                  {
                                                      Intent intent=new Intent(getActivity(), DownlineReport.class);
                                                      startActivityForResult(intent, 2000);
                                                  }
                                                  else if (bottomServiceNames[pos].equals("Add bank details"))
                                                  {
                                                     startActivity(new Intent(getActivity(), AddBankDetails.class));
                                                  }
                                                  else if (bottomServiceNames[pos].equals("Add bank"))
                                                  {
                                                      startActivity(new Intent(getActivity(), AddBank.class));
                                                  }
                                                  else if (bottomServiceNames[pos].equals("Bank list"))
                                                  {
                                                      Intent intent=new Intent(getActivity(), BankList.class);
                                                      startActivityForResult(intent, 2000);
                                                  }
                                                  else if (bottomServiceNames[pos].equals("Bank details list"))
                                                  {
                                                      Intent intent=new Intent(getActivity(), BankDetalisList.class);
                                                      startActivityForResult(intent, 2000);
                                                  }

                                                  else
                                                  {

                                                      Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();
                                                      return;
                                                  }
                                              }
                                          }
        );
        return  rootView;
    }

    /**
     * Re-reads name and email from prefs on every resume, so values committed while another screen
     * was in front appear in the drawer header.
     */
    @Override
    public void onResume() {
        nameView.setText(prefs.getString("Name", null));
        emailView.setText(prefs.getString("Email", null));
        super.onResume();
    }

    /**
     * Fires a full login on every start, including each return from a screen launched here, so
     * balances, flags and the slider are refreshed from the server each time. onCreateView has
     * already run by then, so the views the handler touches are bound.
     */
    @Override
    public void onStart() {
        requestLogin();
        super.onStart();
    }

}
