/*
 * Saves every incoming push notification on the device, together with the time it arrived, for the
 * Notification screen to list.
 */
package com.mobile.androidapprecharge;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receives the app's push messages and keeps each one in the NotificationStore, which the Notification screen lists.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Data-only messages have no notification part, so nothing is stored for them.
        if (notification == null) {
            return;
        }
        // The arrival time is stored as text in day-month-year hours:minutes form, using the
        // device's locale.
        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date());
        new NotificationStore(this).addNotification(notification.getTitle(), notification.getBody(), date, "0");
    }
}
