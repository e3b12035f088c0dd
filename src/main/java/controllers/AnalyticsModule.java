/*
 * Interface an analytics back end implements so callers can report events, errors and screens
 * without knowing which back end runs; the three trackEvent forms differ in whether they carry a
 * label and value, and every method except flush must be implemented.
 */
package controllers;

import android.os.Bundle;

import androidx.annotation.Nullable;

import analytics.EventDimension;

public interface AnalyticsModule {
    void logEvent(String event, Bundle params);

    void logCrashMessage(String message);

    void logException(Throwable tr);

    void setScreenName(String screenName);

    void trackEventFull(String category, String action, @Nullable String label, @Nullable Long value, EventDimension... dimensions);

    void trackEvent(String eventCategory, String eventAction, EventDimension... dimensions);

    void trackEventWithLabel(String eventCategory, String eventAction, String title, EventDimension... dimensions);

    void clearUser();

    /** Events are sent as they come, so there is nothing to flush by default. */
    default void flush() {
    }
}
