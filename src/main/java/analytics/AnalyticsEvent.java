/*
 * Lists the events the app reports as a fixed set of enum constants. Callers read each event's
 * reported name and its optional default parameter from the two accessors below.
 */
package analytics;

import java.util.Locale;

/**
 * The app's analytics events. The event name is the constant's name in lower case; no event
 * carries a default parameter.
 */
public enum AnalyticsEvent {
    ADD_EFFECT_BUTTON_CLICKED,
    ADD_EFFECT_FROM_DIALOG_BUTTON_CLICKED,
    APP_PROPAGATION_CLICKED,
    CUSTOM_TIMER_SELECTED,
    EFFECT_ADDED,
    EFFECT_BUTTON_CLICKED,
    EFFECT_REMOVED,
    GONG_PLAYED,
    GONG_TIME_SET,
    GONG_TURNED_OFF,
    IAP_PREMIUM_LOST,
    IAP_PREMIUM_PURCHASED,
    IAP_PREMIUM_PURCHASE_NOT_FOUND,
    IAP_PREMIUM_RESTORED,
    IAP_QUERY_SKU_DETAILS_ERROR,
    LANG_DIALOG_SHOWN,
    LANG_SELECTED,
    MORE_FREE_APPS_CLICKED,
    NOTIFICATION_CLEARED,
    NOTIFICATION_CLICKED,
    PAUSE_CLICKED,
    PLAY_CLICKED,
    PRIVACY_POLICY_CLICKED,
    RATE_US_CLICKED,
    RATING_DIALOG_BUTTON_CLICKED,
    RATING_DIALOG_SHOWN,
    REMOVE_ADS_CLICKED,
    REMOVE_ADS_RESTORED_FROM_WELCOME,
    SCENE_STARTED,
    SUBSCRIPTION_SCREEN_SHOWN,
    TERMS_OF_USE_CLICKED,
    TIMER_CANCELLED,
    TIMER_CLICKED,
    TIMER_RUNNING_CLICKED,
    TIMER_SELECTED;

    /**
     * Uses Locale.US so the lower-casing does not depend on the device language. For example,
     * TIMER_SELECTED gives timer_selected.
     */
    public String getEventName() {
        return name().toLowerCase(Locale.US);
    }

    /**
     * No constant overrides this, so callers must handle a null parameter for every event.
     */
    public String getDefaultParam() {
        return null;
    }
}
