/*
 * Collects a balance top-up payment request and posts it to the server. On view creation it fills
 * the payment-mode spinner, wires the amount buttons and calls loadBanks, whose XML reply
 * populateBanks turns into parallel lists for the bank spinner. The add button validates the form,
 * opens a loading dialog and builds the updatepayment URL on a new thread. submitPayment sends it,
 * stores the reply in response and signals handler, which parses status and message and resets the
 * form on Success. The listeners set selectedBankId, paymentMode and amount, and the submit step
 * reads them.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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

public class PaymentFragment extends Fragment
{
    /**
     * Returns the text of the first child of the first element named nodeName under element, or ""
     * when that element has no children, as with an empty <message/> tag.
     */
    private static String getXmlValue(String nodeName, Element element)
    {
        NodeList childNodes = element.getElementsByTagName(nodeName).item(0).getChildNodes();
        if(childNodes.item(0) != null)
            return childNodes.item(0).getNodeValue();
        return "";
    }

    /**
     * Views bound in onCreateView; the handler and the listeners read them later.
     */
    RadioButton mainBalanceRadio;
    LoadingDialog progressDialog;
    Spinner paymentModeSpinner, bankSpinner;
    EditText remarksInput, referenceInput;
    ImageView paymentModeArrow, bankArrow;
    LinearLayout bankLayout;
    TextView amountView;
    Button addButton;

    /**
     * Holds the stored Username and Password, which every request sends URL-encoded.
     */
    SharedPreferences prefs;
    private ProgressBar progressBar;
    /**
     * Starts the bank-list request; the progress bar is shown after the request is launched, and
     * either callback hides it.
     */
    private void loadBanks()
    {
        try
        {
            // Each credential is URL-encoded so reserved characters can't break the query string.
            String url = ApiConfig.baseUrl + "getbanks.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            new HttpRequestTask(
                    getActivity(),
                    url,
                    new SelectionListener()
                    {
                        @Override
                        public void onSelected(String result)
                        {
                            // A reply fills the bank spinner through populateBanks before the bar
                            // is hidden.
                            populateBanks(result);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCleared()
                        {
                            // onCleared is the failure path: no bank list is shown and the user
                            // gets a toast.
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                        }
                    }).execute();
            progressBar.setVisibility(View.VISIBLE);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Reply text from the last submitPayment call, written by its callback or its catch block and
     * read by handleMessage.
     */
    String response = "";
    // Handles the payment response on the UI thread
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Only message 0 is handled; both submitPayment paths send it after setting response.
            if(msg.what == 0)
            {
                // The loading dialog opened by the add button is closed before parsing, so it goes
                // away even if parsing throws.
                progressDialog.dismiss();

                try
                {
                    System.out.println("OUTPUT:........" + response);
                    DocumentBuilder documentBuilder = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    org.w3c.dom.Document document = documentBuilder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                    // normalize merges adjacent text nodes, so getXmlValue reads a tag's whole
                    // text as its first child.
                    document.getDocumentElement().normalize();

                    // Only the first <data> element is read; with none, nothing is shown and the
                    // form stays as it was.
                    NodeList lst = document.getElementsByTagName("data");
                    if(lst.getLength() > 0)
                    {
                        Element element = (Element) lst.item(0);
                        String status = getXmlValue("status", element);
                        String message = getXmlValue("message", element);

                        // Case-sensitive match: only exactly "Success" resets the form, and any
                        // other status just shows the server message.
                        if(status.equals("Success"))
                        {
                            showMessage(message);

                            // Returns the form to its defaults (cleared text, Main balance,
                            // placeholder entries at index 0 and amount 0), so the next submit
                            // needs fresh input.
                            remarksInput.setText("");
                            referenceInput.setText("");
                            mainBalanceRadio.setChecked(true);
                            paymentModeSpinner.setSelection(0);
                            bankSpinner.setSelection(0);

                            amount = 0;
                            amountView.setText(amount + "");
                            // The history refresh runs only when the host activity is a
                            // Paymentreq.
                            if (getActivity() instanceof Paymentreq) {
                                ((Paymentreq) getActivity()).loadPaymentHistory();
                            }
                        }
                        else
                        {
                            showMessage(message);
                        }
                    }
                }
                catch(Exception ex)
                {
                    // Parse failures, including a reply that isn't XML, are shown as the exception
                    // message.
                    showMessage(ex.getMessage());
                }
            }
        }
    };

    /**
     * Both start empty and are set by the spinner listeners: paymentMode holds the selected label
     * text, selectedBankId the Id of the selected bank.
     */
    String selectedBankId = "", paymentMode = "";

    /**
     * Parallel lists: bankNames feeds the spinner and bankEntries holds the Id, in its validity,
     * at the same index, so a spinner position maps straight to an Id.
     */
    ArrayList<OfferPlan> bankEntries;
    ArrayList<String> bankNames;
    private void populateBanks(String xml)
    {
        try
        {
            System.out.println(xml);
            // Each call rebuilds both lists from scratch, so loading again doesn't append
            // duplicates.
            bankEntries = new ArrayList<>();
            bankNames = new ArrayList<>();

            // Index 0 is a placeholder with Id "0"; the add button rejects position 0, so this Id
            // is never submitted.
            OfferPlan offerPlan = new OfferPlan();
            offerPlan.setDescription(" - Select Bank - ");
            offerPlan.setValidity("0");
            bankEntries.add(offerPlan);
            bankNames.add(" - Select Bank - ");

            DocumentBuilder documentBuilder;
            Document document;
            try
            {
                documentBuilder = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder();
                document = documentBuilder.parse(new InputSource(new ByteArrayInputStream(xml.getBytes())));
                document.getDocumentElement().normalize();

                // Each <Recharge> element describes one bank account.
                NodeList nList = document.getElementsByTagName("Recharge");
                if(nList.getLength() > 0)
                {
                    for(int i = 0; i < nList.getLength(); i++)
                    {
                        Node nNode = nList.item(i);
                        if(nNode.getNodeType() == Node.ELEMENT_NODE)
                        {
                            Element element = (Element) nNode;

                            offerPlan = new OfferPlan();
                            String bank = getXmlValue("Bank", element);
                            String accountNo = getXmlValue("AccountNo", element);
                            String id = getXmlValue("Id", element);
                            // The label is the bank name and account number joined by a space, so
                            // Bank "ABC" with AccountNo "123" shows as "ABC 123"; the same text
                            // goes to bankNames to keep the two lists aligned.
                            offerPlan.setDescription(bank + " " + accountNo);
                            offerPlan.setValidity(id);
                            bankEntries.add(offerPlan);
                            bankNames.add(bank + " " + accountNo);
                        }
                    }

                    // The bank section is shown and the adapter attached only when at least one
                    // bank came back; otherwise the spinner keeps no adapter.
                    bankLayout.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, bankNames);
                    aa.setDropDownViewResource(R.layout.simple_dialog);
                    bankSpinner.setAdapter(aa);
                }
                else
                {
                    Toast.makeText(getActivity(), "No bank found", Toast.LENGTH_LONG).show();
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the built URL. A reply is stored and message 0 is posted to handler, so parsing and
     * view updates run in handleMessage and not in the calling thread.
     */
    private void submitPayment(String url)
    {
        try
        {
            new HttpRequestTask(
                    getActivity(),
                    url,
                    new SelectionListener()
                    {
                        @Override
                        public void onSelected(String result)
                        {
                            response = result;
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onCleared()
                        {
                            // The failure callback closes the dialog itself, since handler isn't
                            // signalled on this path.
                            progressDialog.dismiss();
                            showMessage("Server Error");
                        }
                    }).execute();
        }
        catch(Exception ex)
        {
            // If starting the request throws, the exception text becomes the response;
            // handleMessage then tries to parse it as XML and reports the result through its own
            // catch.
            response = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Root of the inflated layout; showMessage and loadBanks look up views through it, so it must
     * be set before they run.
     */
    View rootView;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Every view is bound first, because loadBanks and the listeners rely on these fields.
        rootView = inflater.inflate(R.layout.fragment_one, container, false);

        // The same preference store and keys that loadBanks and the submit thread read.
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        paymentModeSpinner = (Spinner) rootView.findViewById(R.id.spPaymentMode);
        paymentModeArrow = (ImageView) rootView.findViewById(R.id.imgErrow);
        bankSpinner = (Spinner) rootView.findViewById(R.id.spBanks);
        remarksInput = (EditText) rootView.findViewById(R.id.etRemarks);
        bankArrow = (ImageView) rootView.findViewById(R.id.imgpack);
        bankLayout = (LinearLayout) rootView.findViewById(R.id.lin);
        referenceInput = (EditText) rootView.findViewById(R.id.etReference);
        mainBalanceRadio = (RadioButton) rootView.findViewById(R.id.rbMain);
        RadioButton dmrBalanceRadio = (RadioButton) rootView.findViewById(R.id.rbDMR);
        amountView = (TextView) rootView.findViewById(R.id.et_amount);
        addButton = (Button) rootView.findViewById(R.id.bttnAdd);

        // Position 0 is a placeholder that the add button rejects.
        String[] paymentModes = {" - Select PaymentMode - ", "Cash", "IMPS", "NEFT", "Online", "RTGS"};

        ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, paymentModes);
        aa.setDropDownViewResource(R.layout.simple_dialog);
        paymentModeSpinner.setAdapter(aa);

        // Each arrow icon opens its spinner's drop-down, giving a second tap target.
        bankArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                bankSpinner.performClick();
            }
        });

        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes bankEntries, which has the same order as the spinner's
                // bankNames, so this reads that bank's Id; the placeholder gives "0".
                selectedBankId = bankEntries.get(position).getValidity();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        paymentModeArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                paymentModeSpinner.performClick();
            }
        });
        // Each amount button adds its value to the amount shown
        for(buttonIndex = 0; buttonIndex < amountButtonIds.length; buttonIndex++)
        {
            // Each button is stored and gets its own listener, which tells the buttons apart by
            // view id.
            amountButtons[buttonIndex] = (Button) rootView.findViewById(amountButtonIds[buttonIndex]);
            amountButtons[buttonIndex].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    for(int k = 0; k < amountButtonIds.length; k++)
                    {
                    }
                    // The number already in the amount field; anything that isn't a number,
                    // including empty text, counts as 0.
                    int typed;
                    try
                    {
                        typed = Integer.parseInt(amountView.getText().toString().trim());
                    }
                    catch(NumberFormatException ex)
                    {
                        typed = 0;
                    }
                    // Each button sets amount to its fixed value plus the typed number, so taps
                    // add up: with 300 shown, the 500 button shows 800, and a second tap shows
                    // 1300.
                    switch(v.getId())
                    {
                        case R.id.upi100:
                            amount = 200;
                            amount = amount + typed;
                            amountView.setText(amount + "");
                            break;

                        case R.id.upi200:
                            amount = 500;
                            amount = amount + typed;
                            amountView.setText(amount + "");
                            break;

                        case R.id.upi500:
                            amount = 1000;
                            amount = amount + typed;
                            amountView.setText(amount + "");
                            break;
                    }
                }
            });
        }

        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                System.out.println("Usertype: " + parent.getItemAtPosition(position).toString());
                // Stores the label text itself, which is sent as the mode parameter; the
                // placeholder label is stored too but submit blocks it.
                paymentMode = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // Requests the bank list once per view creation, after the bank spinner listener is in
        // place.
        loadBanks();

        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Checks run in order and stop at the first failure: payment mode, bank, amount,
                // reference number; remarks are optional. The amount check blocks only when the
                // field reads exactly "0" and amount is also 0.
                if(paymentModeSpinner.getSelectedItemPosition() == 0)
                {
                    paymentModeSpinner.requestFocus();
                    showMessage("Please select payment mode");
                }
                else if(bankSpinner.getSelectedItemPosition() == 0)
                {
                    bankSpinner.requestFocus();
                    showMessage("Please select bank");
                }
                else if(amountView.getText().toString().equalsIgnoreCase("0") && amount == 0)
                {
                    showMessage("Please Select Amount");
                }
                else if(referenceInput.getText().toString().equals(""))
                {
                    referenceInput.requestFocus();
                    showMessage("Please enter reference no");
                }
                else
                {
                    // The dialog stays open until handleMessage or the failure callback dismisses
                    // it.
                    progressDialog = LoadingDialog.getInstance();
                    progressDialog.show(getActivity(), getString(R.string.app_name), false);

                    // The URL is built on this new thread and passed to submitPayment from there.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // Text inputs are URL-encoded, while the bank Id, mode label and
                                // amount are appended as they are; balancetype is "Main" when
                                // mainBalanceRadio is checked and "DMR" otherwise.
                                String url = ApiConfig.baseUrl
                                        + "updatepayment.aspx?UserName="
                                        + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                                        + "&Password="
                                        + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                                        + "&bankid="
                                        + selectedBankId
                                        + "&mode="
                                        + paymentMode
                                        + "&balancetype="
                                        + (mainBalanceRadio.isChecked() ? "Main" : "DMR")
                                        + "&android=1&amount="
                                        + amountView.getText().toString()
                                        + "&refno="
                                        + URLEncoder.encode(referenceInput.getText().toString(), "UTF-8")
                                        + "&message="
                                        + URLEncoder.encode(remarksInput.getText().toString(), "UTF-8");
                                submitPayment(url);
                            }
                            catch(Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
        paymentModeSpinner.setFocusable(true);

        return rootView;
    }

    /**
     * Loop index for the button setup in onCreateView; the click listeners don't read it.
     */
    int buttonIndex;
    /**
     * The three amount button ids matched in the click switch; amountButtons holds their views at
     * the same indexes.
     */
    int[] amountButtonIds = {R.id.upi100, R.id.upi200, R.id.upi500};
    Button[] amountButtons = new Button[amountButtonIds.length];
    /**
     * Last total set by an amount button; it goes back to 0 after a successful submit.
     */
    int amount = 0;

    /**
     * Shows message in a custom dialog whose OK button closes it; used for validation errors,
     * server replies and failures.
     */
    private void showMessage(String message)
    {
        ViewGroup viewGroup = rootView.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.my_dialog, viewGroup, false);
        TextView textView = (TextView) dialogView.findViewById(R.id.tvDialogText);
        textView.setText(message);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });
    }
}
