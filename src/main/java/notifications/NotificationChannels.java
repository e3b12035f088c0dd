/*
 * Registers one channel for the sounds notifications at low importance, which the system shows
 * without sound. Calling create again does no harm, because re-creating an existing channel does
 * not change its importance.
 */
package notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import net.syvovel.watersounds.R;

/**
 * Creates the channel that the playback notification is posted to (API 26+).
 */
public class NotificationChannels {

    public static final String CHANNEL_SOUNDS = "channel_sounds";

    public static void create(Context context, String packageName) {
        // Channels do not exist before API 26, so nothing is needed there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationChannel channel = new NotificationChannel(CHANNEL_SOUNDS,
                context.getString(R.string.notification_channel_sounds), NotificationManager.IMPORTANCE_LOW);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }
}
