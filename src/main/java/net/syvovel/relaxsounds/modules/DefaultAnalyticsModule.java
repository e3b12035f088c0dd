/*
 * Routes analytics calls to the analytics SDK binding and crash data to Firebase Crashlytics, with
 * every call gated by a single enabled check. Constructing the module sets the license user
 * property once. trackEvent and trackEventWithLabel fill in null label or value and hand off to
 * trackEventFull, which builds a parameter bundle and a snake_case event name. When the module is
 * disabled, trackEventFull writes a debug log line instead. Screen names and user clearing are
 * accepted and ignored.
 */
package net.syvovel.relaxsounds.modules;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.torverel.ivorysdk.core.Ivory_Java;

import analytics.EventDimension;
import analytics.UserProperty;
import controllers.AnalyticsModule;
import app.support.IvoryBootstrap;
import app.support.Preferences;

public class DefaultAnalyticsModule implements AnalyticsModule {

    /**
     * Read only through isEnabled; while true, no SDK or Crashlytics call is made and
     * trackEventFull falls back to the debug log.
     */
    private boolean disabled = false;

    /**
     * Package-private, so instances come from ModuleManager.getAnalytics, which creates one
     * lazily; creating it already talks to the analytics SDK.
     */
    DefaultAnalyticsModule() {
        if (isEnabled()) {
            setLicenseProperty();
        }
    }

    private void setLicenseProperty() {
        Ivory_Java.AnalyticsBinding analytics = Ivory_Java.Instance.Analytics;
        UserProperty license = UserProperty.LICENSE;
        // The stored license value is formatted by the UserProperty entry before it is sent under
        // that entry's key.
        analytics.SetUserProperty(license.getKey(), license.formatValue(Preferences.getLicense()));
    }

    @Override
    public void logEvent(String event, Bundle params) {
        if (isEnabled()) {
            // A null bundle uses the single-argument overload instead of passing null through.
            if (params != null) {
                Ivory_Java.AnalyticsHelper.LogEvent(event, params);
            } else {
                Ivory_Java.AnalyticsHelper.LogEvent(event);
            }
        }
    }

    @Override
    public void logCrashMessage(String message) {
        if (isEnabled()) {
            // Without performance consent the message is dropped rather than kept for later.
            if (IvoryBootstrap.hasPerformanceConsent()) {
                FirebaseCrashlytics.getInstance().log(message);
            }
        }
    }

    @Override
    public void logException(Throwable tr) {
        if (isEnabled()) {
            // Same consent rule as logCrashMessage: exceptions reach Crashlytics only when consent
            // is given.
            if (IvoryBootstrap.hasPerformanceConsent()) {
                FirebaseCrashlytics.getInstance().recordException(tr);
            }
        }
    }

    @Override
    public void setScreenName(String screenName) {
        //nothing here
    }

    @Override
    @SuppressLint("InvalidAnalyticsName")
    public void trackEventFull(String category, String action, @Nullable String label, @Nullable Long value, EventDimension... dimensions) {
        // Example: category "Main Screen", action "Play Sound", label "rain", value null gives
        // event "main_screen_play_sound" with a bundle holding only label "rain".
        if (isEnabled()) {
            Bundle bundle = new Bundle();
            if (label != null) bundle.putString("label", label);
            if (value != null) bundle.putLong("value", value);
            if (dimensions.length > 0) {
                StringBuilder b = new StringBuilder();
                for (EventDimension dimension : dimensions) {
                    // Each dimension is preceded by a space, so two dimensions give a string like
                    // " a b" with a leading space.
                    b.append(" ").append(dimension);
                }
                bundle.putString("dimensions", b.toString());
            }
            //event name format: [category]_[action]
            category = category.trim().toLowerCase().replace(" ", "_");
            // Category must be non-null, while a null or empty action is allowed; only single
            // spaces become underscores, and lowercasing uses the default locale.
            if (action != null && !TextUtils.isEmpty(action)) {
                action = action.trim().toLowerCase().replace(" ", "_");
                action = category + "_" + action;
            } else {
                // With no action the event name is the normalized category alone.
                action = category;
            }
            Ivory_Java.AnalyticsHelper.LogEvent(action, bundle);
        } else {
            // The debug line keeps the raw, unnormalized category and action.
            String log = "EVENT: " + category + " | " + action;
            if (label != null) log += " | LABEL: " + label;
            if (value != null) log += " | VALUE: " + value;
            if (dimensions.length > 0) log += "    | DIMS:";
            for (EventDimension eventDimension : dimensions) {
                log += " " + eventDimension;
            }

            Log.d("ANALYTICS_MODULE", log);
        }
    }

    @Override
    public void trackEvent(String eventCategory, String eventAction, EventDimension... dimensions) {
        // Passes a null label, so this ends in trackEventFull with neither label nor value.
        trackEventWithLabel(eventCategory, eventAction, null, dimensions);
    }

    @Override
    public void trackEventWithLabel(String eventCategory, String eventAction, String title, EventDimension... dimensions) {
        // Passes a null value, so only the label can be added to the bundle.
        trackEventFull(eventCategory, eventAction, title, null, dimensions);
    }

    @Override
    public void clearUser() {

    }

    private boolean isEnabled() {
        return !disabled;
    }
}
