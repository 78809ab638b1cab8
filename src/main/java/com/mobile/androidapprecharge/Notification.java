/*
 * Reads all stored notifications from NotificationStore into CheckoutProduct items and shows them
 * with NotificationAdapter on the shared list layout. The reading happens once, in onCreate, so
 * messages received while the screen is open only appear when it is opened again.
 */
package com.mobile.androidapprecharge;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.mybestpay.R;

import java.util.ArrayList;

/**
 * Notifications kept on the device (NotificationStore), newest first.
 */
public class Notification extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_list);
        setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ArrayList<CheckoutProduct> notifications = new ArrayList<>();
        Cursor cursor = new NotificationStore(this).getNotificationsDesc();
        // getNotificationsDesc has already moved the cursor to its first row.
        if (cursor.getCount() > 0) {
            do {
                CheckoutProduct notification = new CheckoutProduct();
                // CheckoutProduct's fields carry unrelated values here: Title goes to name,
                // Message to price and Adddate to quantity, and NotificationAdapter has to read
                // them from these same slots.
                notification.setName(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
                notification.setPrice(cursor.getString(cursor.getColumnIndexOrThrow("Message")));
                notification.setQuantity(cursor.getString(cursor.getColumnIndexOrThrow("Adddate")));
                notifications.add(notification);
            } while (cursor.moveToNext());
        }
        // The cursor is closed as soon as the rows are copied, since the list keeps only plain
        // strings.
        cursor.close();
        if (notifications.isEmpty()) {
            Toast.makeText(this, "No record(s) found", Toast.LENGTH_LONG).show();
        }
        ListView listView = findViewById(R.id.lvHost);
        listView.setAdapter(new NotificationAdapter(this, R.layout.notification_row, notifications, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
