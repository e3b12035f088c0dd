/*
 * Static helpers forward app events, screen names, crash messages and exceptions to the analytics
 * module that ModuleManager returns, looking it up again on every call so the class itself holds
 * no state. Named events go through logEventBundle, AnalyticsEvent values go through the track
 * methods with the event's name and default parameter, and string maps are turned into a Bundle
 * first. updatePurchaseStatus separately sets the purchase-status user property through the SDK's
 * analytics helper.
 */
package app.support;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torverel.ivorysdk.core.Ivory_Java;

import java.util.List;
import java.util.Map;

import analytics.AnalyticsEvent;
import analytics.EventDimension;
import analytics.ScreenName;
import controllers.AnalyticsModule;
import net.syvovel.relaxsounds.modules.ModuleManager;
import subscription.AppInfoProvider;

public class Analytics {

    /**
     * Never returns null: a null map yields an empty Bundle, and each entry is stored as a string
     * under its own key.
     */
    private static Bundle toBundle(@Nullable Map<String, String> map) {
        final Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    /**
     * These fixed-name events pass a null bundle straight to the module.
     */
    public static void logHomeOpened() {
        logEventBundle("home_page", null);
    }

    public static void logPushAllowed() {
        logEventBundle("push_prompt_allow", null);
    }

    public static void logPushNotEnabled() {
        logEventBundle("push_prompt_not_enabled", null);
    }

    public static void logPushPrompt() {
        logEventBundle("push_prompt", null);
    }

    /**
     * Adds one source_app string parameter before logging.
     */
    public static void logTrumpetIcon() {
        Bundle params = new Bundle();
        params.putString("source_app", "net.syvovel.watersounds");
        logEventBundle("trumpet_icon", params);
    }

    /**
     * In-app purchases take precedence over subscriptions: a user with one of each is reported as
     * IAP, and only a user with neither is reported as Free.
     */
    public static void updatePurchaseStatus() {
        AppInfoProvider appInfoProvider = AppInfoProvider.INSTANCE;
        List<String> iapPurchases = appInfoProvider.getInAppPurchases();
        List<String> subscriptions = appInfoProvider.getSubscriptions();
        if (!iapPurchases.isEmpty()) {
            Ivory_Java.AnalyticsHelper.SetPurchaseStatusUserProperty(Ivory_Java.PurchaseStatus.IAP);
        } else if (!subscriptions.isEmpty()) {
            Ivory_Java.AnalyticsHelper.SetPurchaseStatusUserProperty(Ivory_Java.PurchaseStatus.Subscriber);
        } else {
            Ivory_Java.AnalyticsHelper.SetPurchaseStatusUserProperty(Ivory_Java.PurchaseStatus.Free);
        }
    }

    public static void recordMessage(String message) {
        getLogger().logCrashMessage(message);
    }

    public static void logEvent(AnalyticsEvent event) {
        // The event's default parameter is sent as the parameter value, with no dimensions.
        logEventWithParam(event, event.getDefaultParam());
    }

    public static void logEventWithValue(AnalyticsEvent event, long value) {
        // Here the default parameter is used as the parameter name, paired with the numeric value.
        logEventWithParams(event, event.getDefaultParam(), value);
    }

    public static void logEventWithParams(AnalyticsEvent event, String paramName, long value,
                                          EventDimension... dimensions) {
        // The label slot is left null, so the numeric value and any dimensions carry the data.
        getLogger().trackEventFull(event.getEventName(), paramName, null, value, dimensions);
    }

    public static void logEventWithText(AnalyticsEvent event, String paramName, String paramValue,
                                        EventDimension... dimensions) {
        getLogger().trackEventWithLabel(event.getEventName(), paramName, paramValue, dimensions);
    }

    public static void logEventWithParam(AnalyticsEvent event, String paramValue,
                                         EventDimension... dimensions) {
        getLogger().trackEvent(event.getEventName(), paramValue, dimensions);
    }

    public static void logCustomEvent(@NonNull String eventName, @Nullable Map<String, String> parameters) {
        getLogger().logEvent(eventName, toBundle(parameters));
    }

    public static void logException(Throwable throwable) {
        getLogger().logException(throwable);
    }

    private static AnalyticsModule getLogger() {
        // Fetched on each call rather than cached in a field.
        return ModuleManager.getInstance().getAnalytics();
    }

    public static void flushLogs() {
        getLogger().flush();
    }

    public static void logScreenFromSource(ScreenName screenName) {
        getLogger().setScreenName(screenName.getName());
    }

    public static void logScreenName(String screenName) {
        getLogger().setScreenName(screenName);
    }

    public static void logEventBundle(@NonNull String eventName, @Nullable Bundle bundle) {
        getLogger().logEvent(eventName, bundle);
    }
}
