package util;

import android.app.PendingIntent;
import android.os.Build;

public class PendingIntentFlags {

    /**
     * Adds FLAG_IMMUTABLE, which API 31+ requires of every PendingIntent.
     */
    public static int adjust(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return flags | PendingIntent.FLAG_IMMUTABLE;
        return flags;
    }
}
