/*
 * Receives Firebase Cloud Messaging messages and passes any notification payload to
 * NotificationHelper for display.
 */
package net.syvovel.relaxsounds.push;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {}

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);

        RemoteMessage.Notification notification = message.getNotification();

        // Data-only messages have a null notification, so they are received but nothing is shown.
        if (notification != null) {
            NotificationHelper.showNotification(this, notification);
        }
    }
}
