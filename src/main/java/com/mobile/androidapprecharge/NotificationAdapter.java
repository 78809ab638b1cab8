/*
 * Lists CheckoutProduct items in rows built from a notification layout. The item's name goes in
 * bold into the title, its price into the message text and its quantity into the date text, each
 * passed through Html.fromHtml. The adapter keeps its own reference to the item list and both
 * counts and binds from it, so setItems changes what is shown. A Handler parses an XML reply held
 * in responseXml and reports its message in a dialog built by showDialog.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.mybestpay.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class NotificationAdapter extends ArrayAdapter<CheckoutProduct> {

    LoadingDialog loader;

    private Context context;
    private int layoutResId;

    private ArrayList<CheckoutProduct> items = new ArrayList<CheckoutProduct>();
    Activity activity;

    /**
     * References to one row's views, looked up once when the row is inflated and then kept as the
     * view's tag.
     */
    static class NotificationViewHolder {
        public   TextView title;
       public    TextView message;
        public TextView addDate;
    }

    public NotificationAdapter(Context context, int layoutResourceId, ArrayList<CheckoutProduct> items, Activity activity) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        // The same list is also given to super, so ArrayAdapter and this field start out pointing
        // at one list.
        this.items = items;
        this.activity = activity;

    }


    /**
     * Returns the text of the first child of the first descendant with that tag, or "" if it has
     * none. A missing tag makes node null and throws.
     */
    private static String getElementText(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag);
        Node node = nodeList.item(0);
        NodeList list = node.getChildNodes();
        String result = "";
        if (list.item(0) != null) {
            result = list.item(0).getNodeValue();
        }
        return result;
    }

    /**
     * A Handler built without a Looper binds to the creating thread, so the adapter must be
     * constructed on a thread that has one. Message 0 dismisses loader and then shows the reply's
     * message whether or not the status is Success. Parse errors show the exception message
     * instead.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0: {
                    loader.dismiss();
                    try {


                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = factory.newDocumentBuilder();

                        Document document = builder.parse(new InputSource
                                (new ByteArrayInputStream(responseXml.getBytes())));

                        document.getDocumentElement().normalize();

                        // Only the first data element is read, and a reply without one shows no
                        // dialog at all.
                        NodeList nodeList = document.getElementsByTagName("data");
                        if (nodeList.getLength() > 0) {

                            Element elem = (Element) nodeList.item(0);
                            String status = getElementText("status", elem);
                            String message = getElementText("message", elem);
                            if (status.equals("Success")) {

                                showDialog(message);

                            } else {

                                showDialog(message);

                            }

                        }


                    } catch (Exception ex) {
                        showDialog(ex.getMessage());
                    }
                    break;
                }
                default:
                    break;
            }

        }

    };
    String responseXml = "";

    private void showDialog(String msgText) {

        // The activity's content view is passed only so the inflated layout gets proper layout
        // parameters. attachToRoot is false, so the dialog view is not added to it.
        ViewGroup viewGroup =    activity.findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tv = (TextView) dialogView.findViewById(R.id.tvDialogText);
        tv.setText(msgText);
        Button buttonOk=(Button)dialogView.findViewById(R.id.buttonOk);

        // Building a Alert Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.show();
        // The listener is set after show() but still applies, because buttonOk belongs to the
        // dialog's own view. Tapping it only dismisses the dialog.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
    }

    /**
     * getCount and getView read this field, so after the call the new list is displayed while
     * super's original list is left unchanged.
     */
    public void setItems(ArrayList<CheckoutProduct> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final NotificationViewHolder viewHolder;

        // Views are inflated and looked up only for new rows; recycled rows reuse the holder
        // stored in the tag. The cast requires context to be an Activity.
        if(convertView == null){
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);
            viewHolder = new NotificationViewHolder();

            viewHolder.addDate =  (TextView)convertView.findViewById(R.id.tvAddDate);
            viewHolder.message =  (TextView) convertView.findViewById(R.id.tvMessage);
            viewHolder.title =  (TextView)convertView.findViewById(R.id.tvTitle);
            ImageView image =  (ImageView) convertView.findViewById(R.id.tvImage);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (NotificationViewHolder) convertView.getTag();
        }

        final CheckoutProduct notification = items.get(position);

        // The ""+ prefix turns a null price into the text "null" instead of throwing.
        viewHolder.message.setText(Html.fromHtml(""+notification.getPrice()));

        viewHolder.title.setText(Html.fromHtml("<b>"+notification.getName()+"</b>"));

        viewHolder.addDate.setText(Html.fromHtml(""+notification.getQuantity()));

        return convertView;
    }



}
