/*
 * Builds and updates the single media-style notification for playback and the sleep timer, and
 * turns its button presses into playback and timer actions. Every rebuild reads live state from
 * the playback and timer modules through ModuleManager to choose play or pause, the timer action
 * and the subtext. As a TimerListener it updates the remaining time on each tick on API 24+. Older
 * versions show a fixed "timer set" text once, and the notification is cancelled when the timer
 * finishes. The visible flag, cleared by hide and onCleared, stops later ticks from posting it
 * again.
 */
package net.syvovel.relaxsounds.modules;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import net.syvovel.relaxsounds.SoundActivity;
import net.syvovel.relaxsounds.receivers.NotificationActionsReceiver;
import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.watersounds.R;

import analytics.AnalyticsEvent;
import controllers.NotificationController;
import notifications.NotificationChannels;
import permissions.NotificationPermissions;
import app.support.Analytics;
import app.support.Preferences;
import app.support.TimeFormatter;
import util.PendingIntentFlags;

class NotificationModule
        implements NotificationController, TimerModule.TimerListener {

    /**
     * The same id is used for notify and cancel and is given to SoundService for its foreground
     * notification, so each post replaces the previous one.
     */
    private static final int NOTIFICATION_ID = 1;

    private Context context;

    /**
     * The last built builder; tick updates reuse it to change only the subtext.
     */
    private NotificationCompat.Builder builder;
    //whether timer subtext has been shown
    private boolean timerShown = false;
    /**
     * Set true by every createBuilder and false by hide and onCleared; ticks are ignored while it
     * is false.
     */
    private boolean visible;


    NotificationModule(Context context) {
        // The application context lets this long-lived module outlive any activity.
        this.context = context.getApplicationContext();//Init context
        // Constructing the module also creates the timer module if needed and registers itself as
        // a listener for life.
        getTimerModule().addListener(this);//Add this as listener
    }

    private NotificationCompat.Builder createBuilder() {
        // Building marks the notification visible, so show and createNotification both switch tick
        // updates back on.
        visible = true;
        NotificationCompat.Builder notificationBuilder;

        notificationBuilder = new NotificationCompat.Builder(context,
                NotificationChannels.CHANNEL_SOUNDS);

        //show on lockscreen
        notificationBuilder
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setColor(ContextCompat
                        .getColor(context, R.color.notif_icon_background))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1))
                .setContentTitle(context.getString(R.string.app_name))
                .setWhen(0)
                .setLargeIcon(BitmapFactory
                        .decodeResource(context.getResources(),
                                R.drawable.ic_notification_large_colored));

        //Add actions for controlling service
        populateActions(notificationBuilder);

        Intent resultIntent;
        //if still opened from old UI - go to it. Otherwise, else go to new UI
        if (Preferences.get(Preferences.USE_LEGACY_UI)) {
            //open sound activity
            resultIntent = new Intent(context, SoundActivity.class).putExtra(
                    "EXTRA_OPENED_FROM_NOTIFICATION", true);
        } else {
            //open new UI
            resultIntent = new Intent(context, MainActivity.class);
        }
        // With request code 0 and FLAG_CANCEL_CURRENT, passed through PendingIntentFlags.adjust,
        // each rebuild cancels the previous tap intent and creates a new one.
        PendingIntent resultPendingIntent = PendingIntent
                .getActivity(context, 0, resultIntent,
                        PendingIntentFlags.adjust(PendingIntent.FLAG_CANCEL_CURRENT));
        notificationBuilder.setContentIntent(resultPendingIntent);
        //Register an intent (receiver) triggered when the notification is deleted
        notificationBuilder.setDeleteIntent(NotificationActionsReceiver.getDeleteIntent(context));
        return notificationBuilder;
    }

    private void populateActions(NotificationCompat.Builder builder) {

        // Action order matters for the compact view: play or pause first, then stop, then the
        // timer action, then the blank one.
        if (getPlaybackModule().isPlaying()) {
            //show stuff and name - that items are playing
            builder.setContentText(context.getString(R.string.notification_sounds_playing));
            //Add action
            builder.addAction(R.drawable.ic_notification_pause,
                    getStringRes(R.string.notification_pause),
                    NotificationActionsReceiver.getPauseIntent(context));
            builder.setSmallIcon(R.drawable.ic_notification_small_playing);

        } else {
            //text that sounds are paused
            builder.setContentText(
                    context.getString(R.string.notification_sounds_paused));
            //Add action
            builder.addAction(R.drawable.ic_notification_play, getStringRes(R.string.notification_play),
                    NotificationActionsReceiver.getPlayIntent(context));
            builder.setSmallIcon(R.drawable.ic_notification_small_paused);
        }

        builder.addAction(R.drawable.ic_notification_stop, getStringRes(R.string.notification_stop),
                NotificationActionsReceiver.getStopIntent(context));

        //Add action for timer
        if (getTimerModule().isRunning()) {
            //if timer is running
            builder.addAction(R.drawable.ic_notification_timer_cancel,
                    getStringRes(R.string.notification_cancel_timer),
                    NotificationActionsReceiver.getCancelTimerIntent(context));
            // With a running timer the subtext shows the remaining time and the next ticks only
            // refresh it.
            builder.setSubText(formatTimer(getTimerModule().getRemainingTime()));
            timerShown = true;
        } else {
            builder.addAction(R.drawable.ic_notification_timer, getStringRes(R.string.notification_set_timer),
                    NotificationActionsReceiver.getSetTimerIntent(context));
            builder.setSubText(getStringRes(R.string.notification_timer_not_set));
            timerShown = false;
        }

        //Add last action with blank icon and no intent
        builder.addAction(R.drawable.ic_notification_blank, getStringRes(R.string.notification_stop), null);
    }

    private String formatTimer(int secondsLeft) {
        // Below API 24 the remaining seconds are not shown, only a fixed "timer is set" text.
        if (isApi24OrNewer()) return TimeFormatter.formatDuration(secondsLeft);
        else return getStringRes(R.string.notification_timer_is_set);
    }

    private void updateTimer(int secondsLeft) {
        // Example: the notification was built with no timer, so the first tick at 599 seconds
        // rebuilds it with the timer actions; the tick at 598 only updates the subtext.
        if (!timerShown) builder = createBuilder();
        else
            builder.setSubText(formatTimer(secondsLeft));
        showNotification(builder);
    }

    private void showNotification(NotificationCompat.Builder builder) {
        // With notifications disabled nothing is posted, although the builder is still kept.
        if (NotificationPermissions.areEnabled(context)) {
            getNotificationManager().notify(NOTIFICATION_ID, builder.build());
        }
    }

    private void showNotificationIfNeeded() {
        // Used before API 24: the notification is rebuilt once when the timer shows up, and later
        // ticks do nothing.
        if (!timerShown) {
            builder = createBuilder();
            showNotification(builder);
        }
    }

    private void cancelNotification() {
        getNotificationManager().cancel(NOTIFICATION_ID);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private PlaybackModule getPlaybackModule() {
        return ModuleManager.getInstance().getPlayback();
    }

    private String getStringRes(int resId) {
        return context.getResources().getString(resId);
    }

    private TimerModule getTimerModule() {
        return ModuleManager.getInstance().getTimer();
    }

    private boolean isApi24OrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /*Notification controller method implementation */
    @Override
    public int getNotificationId() {
        return NOTIFICATION_ID;
    }

    @Override
    public void show() {
        builder = createBuilder();
        showNotification(builder);
    }

    @Override
    public void onPlay() {
        // Play does not rebuild the notification here, while pause calls show so the button
        // switches to play.
        getPlaybackModule().play();
        Analytics.logEventWithParam(AnalyticsEvent.NOTIFICATION_CLICKED, "PLAY");
    }

    @Override
    public void onPause() {
        getPlaybackModule().pause();
        show();
        Analytics.logEventWithParam(AnalyticsEvent.NOTIFICATION_CLICKED, "PAUSE");
    }

    @Override
    public void onStop() {
        // The timer is cancelled before pausing, and then the notification is removed.
        getTimerModule().cancelTimer();
        getPlaybackModule().pause();
        cancelNotification();
        Analytics.logEventWithParam(AnalyticsEvent.NOTIFICATION_CLICKED, "STOP");
    }

    @Override
    public void hide() {
        // Clearing visible stops the next tick from posting the notification again.
        visible = false;
        cancelNotification();
    }

    @Override
    public void onCancelTimer() {
        getTimerModule().cancelTimer();
        Analytics.logEventWithParam(AnalyticsEvent.NOTIFICATION_CLICKED, "CANCEL TIMER");
    }

    @Override
    public void onCleared() {
        // The user already dismissed it, so only the flag changes and nothing is cancelled.
        visible = false;
        Analytics.logEvent(AnalyticsEvent.NOTIFICATION_CLEARED);
    }

    @Override
    public Notification createNotification() {
        // Used by SoundService for startForeground; this also replaces the stored builder and
        // marks the notification visible.
        builder = createBuilder();
        return builder.build();
    }

    /* Timer listener method implementation */
    @Override
    public void onTimerStarted() {
        //create new notification
        builder = createBuilder();
        show();

    }

    @Override
    public void onTimerTick(int secondsLeft) {
        // Ticks while hidden are ignored, so a dismissed notification stays gone until the next
        // show or timer start.
        if (visible) {
            //on api24+ update the remaining time
            if (isApi24OrNewer()) {
                updateTimer(secondsLeft);
            } else {
                showNotificationIfNeeded();
            }
        }
    }

    @Override
    public void onTimerFinished() {
        // Cancels the notification even if it is marked visible, without changing the flags.
        cancelNotification();
    }
}
