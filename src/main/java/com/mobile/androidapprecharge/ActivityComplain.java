/*
 * Lets the user file a complaint against a recharge reference and posts it to the dispute
 * endpoint. The complaint holds remarks, an optional screenshot and, for AddMoney complaints, a
 * UTR number. onCreate reads the Type and Id extras and wires the buttons. Picking an image goes
 * through a storage-permission check, the system chooser and onActivityResult, which shrinks the
 * picture and puts it in the preview ImageView. That ImageView and the imageAttached flag are the
 * shared state submitComplain later reads to build a Base64 JPEG, and the XML reply decides
 * between an error dialog and a success dialog that closes the screen.
 */
package com.mobile.androidapprecharge;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mobile.mybestpay.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityComplain extends AppCompatActivity {
    LoadingDialog loadingDialog;
    TextView detailsText;
    TextView warningText;
    Button submitButton;
    Button attachImageButton;
    EditText remarksInput;
    EditText utrInput;
    ImageView imagePreview;
    /**
     * String flag that stays "no" until onActivityResult loads a picture and sets "yes";
     * submitComplain compares it case-insensitively to decide whether to read the bitmap back out
     * of imagePreview.
     */
    String imageAttached = "no";
    SharedPreferences prefs;
    /**
     * Filled from the Type and Id intent extras in onCreate and sent as the Type and rechargeId
     * fields; Type also decides whether the UTR input is shown and required.
     */
    String complainType = "";
    String rechargeId = "";
    /**
     * Request code for the image chooser; onActivityResult matches it with the literal case 1, so
     * the two values must change together.
     */
    private static int pickImageRequestCode = 1;

    /**
     * Shows the loading dialog, then builds the form fields and starts an asynchronous
     * PostRequestTask. Only the listener callbacks or the catch block dismiss the dialog, so every
     * exit path here must reach one of them.
     */
    private void submitComplain() {
        loadingDialog.show(this, getString(R.string.app_name), false);
        try {
            String baseUrl = ApiConfig.baseUrl;
            baseUrl += "dispute.aspx";
            String imageString = "";
            // Encoding happens only when a picture was picked; otherwise Image is sent as an empty
            // string. The cast relies on onActivityResult having set a plain bitmap on
            // imagePreview.
            if (imageAttached.equalsIgnoreCase("yes")) {
                BitmapDrawable drawable = (BitmapDrawable) imagePreview.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                byte[] imageBytes = compressBitmapBytes(bitmap);
                imageString = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            }

            HashMap<String, String> postData = new HashMap<String, String>();
            // Only the credentials are URL-encoded; message and Utr go in as typed.
            // URLEncoder.encode throws on a null value, so missing stored credentials end in the
            // catch block and an error dialog showing the exception text.
            postData.put("UserName", URLEncoder.encode(prefs.getString("Username", null), "UTF-8"));
            postData.put("Password", URLEncoder.encode(prefs.getString("Password", null), "UTF-8"));
            postData.put("message", remarksInput.getText().toString());
            postData.put("Utr", utrInput.getText().toString());
            postData.put("rechargeId", rechargeId);
            postData.put("Type", complainType);
            postData.put("Image", imageString);
            // onSelected hands the response body to handleSubmitResponse, which dismisses the
            // loader itself; onCleared is the failure path and dismisses it here before the toast.
            PostRequestTask task = new PostRequestTask(this, baseUrl, postData, new SelectionListener() {
                @Override
                public void onSelected(String output) {
                    handleSubmitResponse(output);
                }

                @Override
                public void onCleared() {
                    loadingDialog.dismiss();
                    Toast.makeText(ActivityComplain.this, "Server Error!", Toast.LENGTH_SHORT).show();
                }
            });
            task.execute();

        } catch (Exception e) {
            System.out.println(e);
            loadingDialog.dismiss();
            showErrorDialog("" + e);
        }
    }

    // Lowers the JPEG quality step by step until the encoded image is at most 100 KB
    private byte[] compressBitmapBytes(Bitmap bitmap) {
        int compressLevel = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, compressLevel, baos);

        // Size is counted in whole kilobytes by integer division, so an encoding of 100.9 KB
        // counts as 100 and already passes the limit.
        int originalSize = baos.toByteArray().length / 1024;
        int maxSize = 100;
        int factor = 10;

        while (originalSize > maxSize) {
            // reset empties the stream so each pass measures only the new encoding; without it the
            // bytes of every attempt would pile up and the size would only grow.
            baos.reset();
            // Each pass drops quality by 10 and re-encodes the same source bitmap. Example: a 260
            // KB encoding at 100 is retried at 90, then 80, and so on until the result is 100 KB
            // or less.
            compressLevel = compressLevel - factor;
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressLevel, baos);
            originalSize = baos.toByteArray().length / 1024;
        }
        return baos.toByteArray();
    }

    // Re-encodes the bitmap with lower JPEG quality until it is at most 200 KB
    private Bitmap downscaleBitmap(Bitmap bitmap) {
        int compressLevel = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, compressLevel, baos);

        int originalSize = baos.toByteArray().length / 1024;
        int maxSize = 200;
        int factor = 10;

        // Same loop as compressBitmapBytes with a 200 KB limit, again measured in whole kilobytes
        // after each 10-point quality step.
        while (originalSize > maxSize) {
            baos.reset();
            compressLevel = compressLevel - factor;
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressLevel, baos);
            originalSize = baos.toByteArray().length / 1024;
        }

        // The accepted JPEG bytes are decoded into a new Bitmap, so the preview, and any later
        // submit, start from the recompressed image rather than the picked original.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    /**
     * Returns the text of the first descendant element with the given tag, or an empty string when
     * that element has no child. When no such element exists, item(0) is null and the call throws,
     * which handleSubmitResponse turns into an error dialog.
     */
    private static String getXmlValue(String name, Element element) {
        NodeList node = element.getElementsByTagName(name).item(0).getChildNodes();
        String output = "";
        if (node.item(0) != null) {
            output = node.item(0).getNodeValue();
        }
        return output;
    }

    /**
     * Reads status and message from the first data element of the XML reply; only a status equal
     * to Success, ignoring case, counts as success. A reply with no data element closes the loader
     * and shows nothing.
     */
    private void handleSubmitResponse(String output) {
        try {
            // Dismissed before parsing so the loader closes even when the reply is not valid XML.
            loadingDialog.dismiss();

            System.out.println("OUTPUT:.........." + output);

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder;
            builder = factory.newDocumentBuilder();
            Document doc;

            // getBytes uses the platform default charset, and the parser reads those bytes as a
            // complete XML document.
            doc = builder.parse(new InputSource(new ByteArrayInputStream(output.getBytes())));

            doc.getDocumentElement().normalize();

            NodeList nl = doc.getElementsByTagName("data");

            if (nl.getLength() > 0) {
                Element element = (Element) nl.item(0);

                String status, message;
                status = getXmlValue("status", element);
                message = getXmlValue("message", element);


                if (status.equalsIgnoreCase("Success")) {
                    showSuccessDialog(message);
                } else {
                    showErrorDialog(message);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog("" + e);
        }

    }

    /**
     * Scales so the longer side becomes exactly maxImageSize while keeping the aspect ratio;
     * smaller images are enlarged too. Example: 3000x2000 with 1024 gives ratio min(0.341, 0.512)
     * = 0.341, so 1024x683; 500x400 gives ratio 2.048 and 1024x819.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float maxImageSize,
                                     boolean filter) {
        float ratio = Math.min(
                maxImageSize / bitmap.getWidth(),
                maxImageSize / bitmap.getHeight());
        int width = Math.round(ratio * bitmap.getWidth());
        int height = Math.round(ratio * bitmap.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width,
                height, filter);
        return newBitmap;
    }

    /**
     * Shows the message in the my_dialog layout; OK only closes the dialog and leaves the form
     * filled so the user can try again.
     */
    private void showErrorDialog(String message) {

        ViewGroup viewGroup = findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml
        View dialogView = LayoutInflater.from(ActivityComplain.this).inflate(R.layout.my_dialog, viewGroup, false);


        TextView textView = dialogView.findViewById(R.id.tvDialogText);
        Button bttnOk = dialogView.findViewById(R.id.buttonOk);
        textView.setText(message);

        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityComplain.this);
        builder.setView(dialogView);

        // The OK listener is attached after show and captures alertDialog, which is why the
        // variable is final.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        bttnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });

    }

    /**
     * Uses the same layout as showErrorDialog, but OK also reports RESULT_OK to the launching
     * activity and finishes this screen.
     */
    private void showSuccessDialog(String message) {

        ViewGroup viewGroup = findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml
        View dialogView = LayoutInflater.from(ActivityComplain.this).inflate(R.layout.my_dialog, viewGroup, false);


        TextView textView = dialogView.findViewById(R.id.tvDialogText);
        Button bttnOk = dialogView.findViewById(R.id.buttonOk);
        textView.setText(message);

        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityComplain.this);
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        bttnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the image chooser result is handled; a cancelled pick or missing data leaves the
        // previous preview and imageAttached unchanged.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    Uri chosenImageUri = data.getData();

                    Bitmap bitmap = null;
                    try {
                        // The picked image is first scaled so its longer side is 1024 pixels, then
                        // recompressed to at most 200 KB. imageAttached turns "yes" only after the
                        // preview holds the result, so a failure at any step keeps the old state
                        // and shows the exception text.
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), chosenImageUri);
                        Bitmap scaledBitmap = scaleBitmap(bitmap, 1024, true);
                        Bitmap downscaledBitmap = downscaleBitmap(scaledBitmap);
                        imagePreview.setImageBitmap(downscaledBitmap);
                        imageAttached = "yes";

                    } catch (Exception e) {
                        System.out.println("exception:" + e);
                        showErrorDialog("" + e);
                    }

                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Complain Register");
        loadingDialog = LoadingDialog.getInstance();
        prefs = this.getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        detailsText = (TextView) findViewById(R.id.tvDetails);
        submitButton = (Button) findViewById(R.id.bttnSubmit);
        attachImageButton = (Button) findViewById(R.id.bttnSSImage);
        TextView imgNameText = (TextView) findViewById(R.id.tv_imagename);
        remarksInput = (EditText) findViewById(R.id.etRemarks);
        utrInput = (EditText) findViewById(R.id.etUtr);
        imagePreview = (ImageView) findViewById(R.id.ivSSImage);
        warningText = (TextView) findViewById(R.id.tv_warning);

        // Both extras are expected from the launching screen; Type is compared below without a
        // null check, so it must always be supplied.
        complainType = getIntent().getStringExtra("Type");
        rechargeId = getIntent().getStringExtra("Id");

        detailsText.setText("Complain For Ref. Id: " + rechargeId);
        // warningText and utrInput share one visibility: shown only for AddMoney, hidden for every
        // other type.
        int visibility = View.GONE;
        if (complainType.equalsIgnoreCase("AddMoney")) {
            visibility = View.VISIBLE;
            warningText.setVisibility(visibility);
        } else {
            visibility = View.GONE;
            warningText.setVisibility(visibility);
        }
        utrInput.setVisibility(visibility);


        attachImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 33 the picker waits for WRITE_EXTERNAL_STORAGE, and request code 2001
                // resumes in onRequestPermissionsResult; from 33 on the chooser opens straight
                // away.
                if (Build.VERSION.SDK_INT < 33 && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(
                            ActivityComplain.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2001);

                } else {


                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode);
                }


            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Remarks are always required, UTR only for AddMoney, matching when its field is
                // visible. A missing value gets an inline error and focus, and nothing is sent.
                if (remarksInput.getText().toString().length() == 0) {
                    remarksInput.requestFocus();
                    remarksInput.setError("Enter Remarks");
                } else if (complainType.equalsIgnoreCase("AddMoney") && utrInput.getText().toString().length() == 0) {
                    utrInput.requestFocus();
                    utrInput.setError("Enter UTR Number");
                } else {
                    submitComplain();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow closes this screen without setting a result.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // A grant for request 2001 opens the same chooser the attach button would; a denial is
            // only logged, and the next tap on the button asks again.
            case 2001: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode);
                } else {
                    Log.d("PERMISSION", "DENIED");
                }
                return;
            }
        }
    }

}
