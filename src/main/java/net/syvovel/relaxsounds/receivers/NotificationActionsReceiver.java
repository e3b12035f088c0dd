/*
 * Builds the PendingIntents for the playback notification's buttons and its removal. When one
 * fires, onReceive maps its action string to a NotificationController call. Every broadcast here
 * targets this receiver explicitly, so the action string alone chooses the call. The timer button
 * opens an activity instead.
 */
package net.syvovel.relaxsounds.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.syvovel.relaxsounds.SoundActivity;
import net.syvovel.relaxsounds.modules.ModuleManager;
import net.syvovel.relaxsounds.v2.MainActivity;

import app.support.Preferences;
import controllers.NotificationController;
import util.PendingIntentFlags;

/**
 * Receives the playback notification's actions and its removal, and hands them to the
 * notification controller.
 */
public class NotificationActionsReceiver extends BroadcastReceiver {

    /**
     * The getters and the switch in onReceive must use the same action strings.
     */
    private static final String ACTION_PLAY = "net.syvovel.relaxsounds.action.PLAY";
    private static final String ACTION_PAUSE = "net.syvovel.relaxsounds.action.PAUSE";
    private static final String ACTION_STOP = "net.syvovel.relaxsounds.action.STOP";
    private static final String ACTION_CANCEL_TIMER = "net.syvovel.relaxsounds.action.CANCEL_TIMER";
    private static final String ACTION_DELETE = "net.syvovel.relaxsounds.action.DELETE";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationController controller = ModuleManager.getInstance().getNotifications();
        // String.valueOf turns a null action into "null", because switching on a null String
        // throws NullPointerException. That value matches no case and is ignored, like any unknown
        // action.
        String action = String.valueOf(intent.getAction());
        switch (action) {
            case ACTION_PLAY:
                controller.onPlay();
                break;
            case ACTION_PAUSE:
                controller.onPause();
                break;
            case ACTION_STOP:
                controller.onStop();
                break;
            case ACTION_CANCEL_TIMER:
                controller.onCancelTimer();
                break;
            case ACTION_DELETE:
                controller.onCleared();
                break;
        }
    }

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, and each
     * action passes its own request code.
     */
    private static PendingIntent broadcast(Context context, String action, int requestCode) {
        Intent intent = new Intent(context, NotificationActionsReceiver.class).setAction(action);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntentFlags.adjust(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static PendingIntent getPlayIntent(Context context) {
        // Request codes 1 to 5 here, plus 6 for the timer screen, give one PendingIntent per
        // button.
        return broadcast(context, ACTION_PLAY, 1);
    }

    public static PendingIntent getPauseIntent(Context context) {
        return broadcast(context, ACTION_PAUSE, 2);
    }

    public static PendingIntent getStopIntent(Context context) {
        return broadcast(context, ACTION_STOP, 3);
    }

    public static PendingIntent getCancelTimerIntent(Context context) {
        return broadcast(context, ACTION_CANCEL_TIMER, 4);
    }

    public static PendingIntent getDeleteIntent(Context context) {
        return broadcast(context, ACTION_DELETE, 5);
    }

    /**
     * Opens the timer choice in whichever UI the notification itself opens.
     */
    public static PendingIntent getSetTimerIntent(Context context) {
        Intent intent;
        // The extra tells SoundActivity to open its timer dialog; the newer UI builds its own
        // intent for the same purpose.
        if (Preferences.get(Preferences.USE_LEGACY_UI)) {
            intent = new Intent(context, SoundActivity.class).putExtra("EXTRA_OPEN_TIMER_DIALOG", true);
        } else {
            intent = MainActivity.Companion.createOpenTimerIntent(context);
        }
        // Opens an activity directly instead of going through onReceive, which is why the switch
        // has no timer-setting action.
        return PendingIntent.getActivity(context, 6, intent,
                PendingIntentFlags.adjust(PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
