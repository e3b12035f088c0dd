/*
 * Builds one notification from a push message's title and body. A tap opens the legacy screen or
 * the current main screen, depending on the saved preference. It posts with id 2, the same id
 * DeepLinks uses, so a newer notification of either kind replaces the earlier one.
 */
package net.syvovel.relaxsounds.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;

import net.syvovel.relaxsounds.HomeActivity;
import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.watersounds.R;

import app.support.Preferences;

import notifications.NotificationChannels;

import util.PendingIntentFlags;

/**
 * Shows a push message's notification part; a tap opens the start screen of the UI in use.
 */
public class NotificationHelper {
    private static final int NOTIFICATION_ID = 2;

    public static void showNotification(Context context, RemoteMessage.Notification notification) {
        boolean useLegacyUi = Preferences.readValue(Preferences.USE_LEGACY_UI);
        // NEW_TASK is needed because the context may not be an activity; CLEAR_TOP removes any
        // activities above an existing instance of the target.
        Intent intent = new Intent(context, useLegacyUi ? HomeActivity.class : MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Because the request code is reused, FLAG_UPDATE_CURRENT updates the extras of the
        // existing PendingIntent instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntentFlags.adjust(PendingIntent.FLAG_UPDATE_CURRENT));
        // Falls back to the app's sounds channel when the message names no channel.
        String channelId = notification.getChannelId() != null ? notification.getChannelId() : NotificationChannels.CHANNEL_SOUNDS;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notif_playing)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
