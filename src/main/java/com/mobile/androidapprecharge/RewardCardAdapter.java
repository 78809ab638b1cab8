/*
 * Shows reward scratch cards in a RecyclerView and carries a scratch through to the server.
 * Scratched cards show their result; the rest show a cover chosen by category and an expiry label.
 * Tapping an unexpired card opens a dialog whose ScratchView hides a result filled in before
 * scratching. At 40% revealed, handleReveal starts a thread calling fetchScratchResult, whose
 * callback passes the reply to parseScratchResponse, which updates the redeem screen's total and
 * the card. The dialog views and revealStatus live in adapter fields, so they describe only the
 * most recently opened dialog.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.mobile.mybestpay.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RewardCardAdapter extends RecyclerView.Adapter<RewardCardAdapter.RewardViewHolder> {

    private ArrayList<AffiliateItem> items;
    private Context context;
    /**
     * These four views belong to the dialog opened last by showScratchDialog, not to any row.
     * handleReveal reads scratchView, so a dialog must be shown first.
     */
    ImageView congratsImage;
    ImageView rewardImage;
    ScratchView scratchView;
    TextView codeText;
    /**
     * Holds the last server reply. The callback in fetchScratchResult sets it just before calling
     * parseScratchResponse, which parses this field.
     */
    String responseXml = "";
    SharedPreferences prefs;
    LoadingDialog loadingDialog;
    /**
     * 0 until the current dialog has triggered its reveal, then 1, so the server update is
     * requested once per dialog.
     */
    int revealStatus = 0;

    private ItemClickListener listener;

    private ActivityRedeem redeemActivity;

    public RewardCardAdapter(Context context,  ArrayList<AffiliateItem> items , ItemClickListener listener,  ActivityRedeem redeemActivity){
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.redeemActivity = redeemActivity;
    }

    public class RewardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private CardView scratchCard;
        private ImageView scratchImage;
        private ImageView congratsIcon;
        private ImageView rewardIcon;
        private TextView codeText;

        private TextView titleText;
        private FrameLayout expireLayout;
        private TextView expireDateText;
        private FrameLayout expireCardLayout;

        public RewardViewHolder(View itemView, ItemClickListener listener ) {
            super(itemView);

            RewardCardAdapter.this.listener = listener;
            itemView.setOnClickListener(this);

            // Every new holder reloads the preferences and the LoadingDialog instance into adapter
            // fields. handleReveal later reads the stored Username and Password from these
            // preferences.
            prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            loadingDialog = LoadingDialog.getInstance();

            scratchCard = (CardView) itemView.findViewById(R.id.scratchCard);
            scratchImage = (ImageView) itemView.findViewById(R.id.img_scratch);
            congratsIcon = (ImageView) itemView.findViewById(R.id.la_congrats);
            rewardIcon = (ImageView) itemView.findViewById(R.id.iv_reward);
            codeText = (TextView) itemView.findViewById(R.id.codeTxt);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            expireLayout = (FrameLayout) itemView.findViewById(R.id.fl_Expire);
            expireDateText = (TextView) itemView.findViewById(R.id.tvExpiredate);
            expireCardLayout = (FrameLayout) itemView.findViewById(R.id.fl_Expire_card);


        }

        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public RewardCardAdapter.RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reward_card_layout, parent, false);

        return new RewardCardAdapter.RewardViewHolder(layoutView, listener);
    }

    @Override
    public void onBindViewHolder(RewardCardAdapter.RewardViewHolder holder, int position) {

        // Amount must be an integer string, or parseInt throws during binding. The value is passed
        // on to the dialog, where it decides between a win and a no-luck message.
        final int amount = Integer.parseInt(items.get(position).getAmount());

        // The scratched flag is a string compared ignoring case. A scratched card hides the cover
        // and both expiry views, and shows the type as its title, with an Rs. prefix only for
        // Cashback.
        if(items.get(position).getScratched().equalsIgnoreCase("true")){
            holder.expireLayout.setVisibility(View.GONE);
            holder.expireCardLayout.setVisibility(View.GONE);
            holder.scratchCard.setVisibility(View.GONE);
            holder.congratsIcon.setVisibility(View.VISIBLE);
            holder.rewardIcon.setImageResource(R.drawable.ic_rewards_scratched_wc_3);
            holder.titleText.setText(""+items.get(position).getType());
            if (items.get(position).getType().equalsIgnoreCase("Cashback")){
                holder.codeText.setText("Rs." + items.get(position).getAmount());
            } else {
                holder.codeText.setText("" + items.get(position).getAmount());

            }
        }
        else{
            // Categories are matched ignoring case; any category not listed gets the default
            // cover.
            if(items.get(position).getCategory().equalsIgnoreCase("Recharge")){
                holder.scratchImage.setImageResource(R.drawable.scratch_card_cover_1);
            } else if (items.get(position).getCategory().equalsIgnoreCase("Add Money")){
                holder.scratchImage.setImageResource(R.drawable.scratch_card_cover_2);
            } else if (items.get(position).getCategory().equalsIgnoreCase("Total Earning")){
                holder.scratchImage.setImageResource(R.drawable.scratch_card_cover_3);
            } else {
                holder.scratchImage.setImageResource(R.drawable.scratch_card_cover_0);
            }
            holder.scratchCard.setVisibility(View.VISIBLE);
            // Expiry is a count of seconds. A negative value shows the expired overlay and
            // disables the card, so its click listener does not fire.
            int expiretime = Integer.parseInt(items.get(position).getExpiry());
            if(expiretime<0){
                holder.expireLayout.setVisibility(View.GONE);
                holder.expireCardLayout.setVisibility(View.VISIBLE);
                holder.scratchCard.setEnabled(false);
            } else {
                holder.scratchCard.setEnabled(true);
                holder.expireLayout.setVisibility(View.VISIBLE);
                holder.expireCardLayout.setVisibility(View.GONE);

                // seconds to whole days
                long diffhour = expiretime / 60 / 60;
                // Integer division truncates. 100000 s gives 27 hours and 1 day, so Expiry in 1
                // Day; 80000 s gives 22 hours and 0 days, so Expiry On Today.
                long diffday = diffhour / 24;

                if(diffday!=0){
                    holder.expireDateText.setText("Expiry in "+diffday + " Day");
                } else {
                    holder.expireDateText.setText("Expiry On Today");
                }


            }
        }

        holder.scratchCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is checked again at tap time, so a card marked scratched since binding
                // does not reopen the dialog.
                if(items.get(position).getScratched().equalsIgnoreCase("false")){
                    showScratchDialog(holder, position, items.get(position), amount);
                }



            }
        });


    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Expects a reply whose first data element holds status, message and, on Success, TotalReward.
     * Any exception, including a missing tag that makes getXmlValue throw, ends in the generic
     * retry toast.
     */
    private void parseScratchResponse(String responseXml, RewardCardAdapter.RewardViewHolder holder, int position, AffiliateItem item) {
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = null;
            db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new ByteArrayInputStream(this.responseXml.getBytes()));

            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();
            NodeList nodes = doc.getElementsByTagName("data");

            if(nodes.getLength()>0) {
                Element e = (Element) nodes.item(0);
                String status = getXmlValue("status", e);
                String message = getXmlValue("message", e);

                // Success is matched case-sensitively. Any other status shows the server's message
                // as a toast and leaves the card unchanged.
                if(status.equals("Success")){
                    String total = getXmlValue("TotalReward", e);
                    redeemActivity.updateTotal(""+total);

                    int amt = Integer.parseInt(items.get(position).getAmount());
                    // Marking the item scratched before any rebind makes onBindViewHolder take its
                    // scratched branch for this row.
                    items.get(position).setScratched("true");
                    holder.scratchCard.setVisibility(View.GONE);
                    holder.expireLayout.setVisibility(View.GONE);
                    holder.expireCardLayout.setVisibility(View.GONE);


                    // A zero or negative amount removes the card after 100 ms. The runnable looks
                    // up the holder's current adapter position, and notifyItemRangeChanged rebinds
                    // the following rows so their click listeners capture their new positions.
                    if(amt<=0){
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int position = holder.getAdapterPosition();

                                items.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, items.size());
                            }
                        }, 100);


                        // These texts are set immediately, before the delayed removal, so the row
                        // shows the 0 result until it is removed.
                        if(items.get(position).getType().equalsIgnoreCase("Cashback")){
                            holder.codeText.setText("Rs.0");
                        } else {
                            holder.codeText.setText("0");
                        }
                        holder.congratsIcon.setVisibility(View.GONE);
                        holder.rewardIcon.setImageResource(R.drawable.ic_rewards_no_luck);
                    } else {
                        if(items.get(position).getType().equalsIgnoreCase("Cashback")){
                            holder.codeText.setText("Rs." + amt);
                        } else {
                            holder.codeText.setText("" + amt);
                        }
                        holder.congratsIcon.setVisibility(View.VISIBLE);
                        holder.rewardIcon.setImageResource(R.drawable.ic_rewards_scratched_wc_3);
                        // The item is put back at the same index, and notifyItemChanged rebinds
                        // the row through the scratched branch of onBindViewHolder.
                        item.setScratched("true");
                        items.remove(position);
                        items.add(position, item);
                        notifyItemChanged(position);
                    }

                } else {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }



            }
        }

        catch (Exception e) {
            Toast.makeText(context, "Not updated, Try After Some Time..", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The request runs through HttpRequestTask. onSelected forwards the reply to
     * parseScratchResponse, onCleared shows the same retry toast, and exceptions from starting the
     * task are swallowed.
     */
    private void fetchScratchResult(String url, RewardCardAdapter.RewardViewHolder holder, int position, AffiliateItem item){
        try
        {
            new HttpRequestTask(context, url, new SelectionListener() {

                @Override
                public void onSelected(String response) {
                    responseXml = response;
                    parseScratchResponse(response, holder, position, item);
                }

                @Override
                public void onCleared() {
                    Toast.makeText(context, "Not updated, Try After Some Time..", Toast.LENGTH_LONG).show();
                }

            }).execute();
        }
        catch (Exception e) { }
    }

    /**
     * Returns the text of the first child of the first tagName element under e, or an empty string
     * when that element has no children. A missing element makes item(0) return null and throws.
     */
    private static String getXmlValue(String tagName, Element e) {
        NodeList nl = e.getElementsByTagName(tagName).item(0).getChildNodes();
        Node node = nl.item(0);


        if(node != null)
        {
            return node.getNodeValue();
        }

        return "";
    }

    /**
     * Called with true once the reveal threshold is reached. It sets revealStatus so later percent
     * callbacks skip it, hides the scratch overlay and requests the server update off the main
     * thread; false shows the overlay again.
     */
    private void handleReveal(final RewardCardAdapter.RewardViewHolder holder, final int position, final AffiliateItem item, boolean reveal) {
        if (reveal) {
            revealStatus = 1;
            scratchView.setVisibility(View.INVISIBLE);

            System.out.println("url");
            class InternetServicesTask extends Thread {

                @Override
                public void run() {
                    try {
                        // Username and Password come from MyPrefs and are URL-encoded as UTF-8. If
                        // either is missing, encode receives null and throws; the exception is
                        // printed and no request is made.
                        fetchScratchResult(ApiConfig.baseUrl + "updatescratchcard.aspx?"
                                +"UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                                +"&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                                +"&id=" + items.get(position).getId(), holder, position, item);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            new InternetServicesTask().start();




        } else {
            scratchView.setVisibility(View.VISIBLE);
        }
    }

    private void showScratchDialog(final RewardCardAdapter.RewardViewHolder holder, final int position, final AffiliateItem item, final int amount){

        // The context must be an Activity. Its content view is passed only so the inflated layout
        // gets parent layout parameters, with attachToRoot false.
        ViewGroup viewGroup = ((Activity) context).findViewById(android.R.id.content);

        Rect displayRectangle = new Rect();
        Window window = ((Activity) context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        final View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_reward_card_details, viewGroup, false);

        // Resets the once-only guard and rebinds the dialog view fields, replacing those of any
        // earlier dialog.
        revealStatus = 0;
        rewardImage = (ImageView) dialogView.findViewById(R.id.iv_reward);
        congratsImage = (ImageView) dialogView.findViewById(R.id.la_congrats);
        scratchView = (ScratchView) dialogView.findViewById(R.id.scratchCard);
        codeText = (TextView) dialogView.findViewById(R.id.codeTxt);



        // The result text is set before scratching, so the ScratchView overlay is what hides it.
        // An amount of 0 or less shows no win; otherwise Cashback shows Rs. and other types show
        // Point.
        if(amount<=0){
            codeText.setText("Better luck\nnext time!");
            congratsImage.setVisibility(View.GONE);
            rewardImage.setImageResource(R.drawable.ic_rewards_no_luck);
        } else {
            if(items.get(position).getType().equalsIgnoreCase("Cashback")){
                codeText.setText("You Won\nRs."+amount);
            } else {
                codeText.setText("You Won\n"+amount+" Point");
            }

            congratsImage.setVisibility(View.VISIBLE);
            rewardImage.setImageResource(R.drawable.ic_rewards_scratched_wc_3);
        }




        // get dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.NewDialog);
        // set cancelable
        builder.setCancelable(true);
        // set the custom layout
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        // show
        alertDialog.show();


        scratchView.setRevealListener(new ScratchView.IRevealListener(){

            @Override
            public void onRevealed(ScratchView scratchView) {
                System.out.println("reveled");
            }

            @Override
            public void onRevealPercentChangedListener(ScratchView scratchView, float visiblePercent) {

                // The threshold is 0.4: a call at 0.35 does nothing, and the first call at 0.42
                // reveals. revealStatus then blocks any further calls.
                if (visiblePercent >= 0.4) {
                    Log.d("Reveal Percentage", "onRevealPercentChangedListener: " + String.valueOf(visiblePercent));
                    if (revealStatus == 0) {
                        // only reveal view once.
                        handleReveal(holder, position, item, true);

                    }
                }
            }
        });

    }


}
