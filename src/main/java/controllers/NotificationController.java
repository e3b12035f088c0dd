package controllers;

import android.app.Notification;

/**
 * The media notification of the playing sounds and the actions taken from it.
 */
public interface NotificationController {
    int getNotificationId();

    void show();

    void onPlay();

    void onPause();

    void onStop();

    void hide();

    void onCancelTimer();

    void onCleared();

    Notification createNotification();
}
