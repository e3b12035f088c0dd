// Stand-in for the maker's Ivory SDK (ads, consent, analytics, notifications), which no registry
// serves. It initializes, answers consent, has no ads to show, and its analytics log nothing; its
// privacy screens open the privacy-policy page in the browser. It counts the app's launches and
// keeps the user's e-mail profile on the device, sending nothing.
package com.torverel.ivorysdk.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import net.syvovel.relaxsounds.MyApplication;
import support.UrlOpener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Ivory_Java {

    public static final Ivory_Java Instance = new Ivory_Java();

    public enum SystemEvents {
        ADS_Initialized, ADS_BANNER_Loaded, ADS_INTERSTITIAL_Loaded, DEBUG_RenderDebug, NOTIFICATIONS_MESSAGE_Received
    }

    public enum SystemMetrics { APPLICATION_LaunchCount }

    public enum ConsentCategory { Performance }

    public enum ConsentStatus { Unknown, ConsentGiven }

    public enum PurchaseStatus { Free, IAP, Subscriber }

    public interface EventListener {
        void OnEvent(String type, String payload);
    }

    public interface RemovableEventListener {
        /** Returns true to be removed. */
        boolean OnEvent(String type, String payload);
    }

    public final AdsBinding Ads = new AdsBinding();
    public final AnalyticsBinding Analytics = new AnalyticsBinding();
    public final NotificationsBinding Notifications = new NotificationsBinding();
    public final EventsBinding Events = new EventsBinding();
    public final DebugBinding Debug = new DebugBinding();
    public final ConsentsBinding Consents = new ConsentsBinding();
    public final UserProfileBinding UserProfile = new UserProfileBinding();
    public final SurusBinding SURUS = new SurusBinding();
    public final MetricsBinding Metrics = new MetricsBinding();

    /**
     * The stand-in has no settings to read from the config; the app loads it once a launch, which is
     * counted, and from here on it keeps the resumed activity.
     */
    public void LoadConfig(String json) {
        SharedPreferences store = store();
        String key = SystemMetrics.APPLICATION_LaunchCount.name();
        store.edit().putLong(key, store.getLong(key, 0) + 1).apply();
        PlatformHelper.Instance.trackActivities((Application) MyApplication.getAppContext());
    }

    /** The values the stand-in keeps on the device, in the application's preferences. */
    static SharedPreferences store() {
        return MyApplication.getAppContext().getSharedPreferences("ivory", Context.MODE_PRIVATE);
    }

    public static class AdsBinding {
        public void Initialize() {
            Instance.Events.fire(SystemEvents.ADS_Initialized, "");
        }

        /** No ads here, so there is never a banner view. */
        public View GetBannerView(String placement) {
            return null;
        }

        public void ShowBanner(String placement) {
        }

        public boolean IsInterstitialLoaded(String placement) {
            return false;
        }

        public void Disable() {
        }
    }

    public static class AnalyticsBinding {
        public void Initialize() {
        }

        public void SetUserProperty(String key, String value) {
        }
    }

    public static class NotificationsBinding {
        public void Initialize() {
        }
    }

    public static class EventsBinding {
        private static class Entry {
            final SystemEvents event;
            final Object listener;
            final boolean once;

            Entry(SystemEvents event, Object listener, boolean once) {
                this.event = event;
                this.listener = listener;
                this.once = once;
            }
        }

        private final List<Entry> listeners = new ArrayList<>();

        public synchronized void AddOneTimeListener(SystemEvents event, EventListener listener) {
            listeners.add(new Entry(event, listener, true));
        }

        public synchronized void AddSystemEventListener(SystemEvents event, EventListener listener) {
            listeners.add(new Entry(event, listener, false));
        }

        public synchronized void SystemAddRemovableListener(SystemEvents event, RemovableEventListener listener) {
            listeners.add(new Entry(event, listener, false));
        }

        /** No ad or other action is configured for app events. */
        public void Emit(String event) {
        }

        /** Nothing is shown for the event, so the callback runs at once. */
        public void Emit(String event, EventListener onDone) {
            onDone.OnEvent(event, "");
        }

        void fire(SystemEvents event, String payload) {
            List<Entry> matching = new ArrayList<>();
            synchronized (this) {
                for (Entry entry : listeners) {
                    if (entry.event == event) matching.add(entry);
                }
            }
            for (Entry entry : matching) {
                boolean remove = entry.once;
                if (entry.listener instanceof RemovableEventListener) {
                    remove = ((RemovableEventListener) entry.listener).OnEvent(event.name(), payload);
                } else {
                    ((EventListener) entry.listener).OnEvent(event.name(), payload);
                }
                if (remove) {
                    synchronized (this) {
                        listeners.remove(entry);
                    }
                }
            }
        }
    }

    /** There is no debug overlay: buttons are never pressed and checkboxes keep their value. */
    public static class DebugBinding {
        public boolean ImGuiButton(String label) {
            return false;
        }

        public boolean ImGuiCheckbox(String label, boolean value) {
            return value;
        }

        public void ImGuiText(String text) {
        }
    }

    /** No consent dialog is shown, so no consent is given. */
    public static class ConsentsBinding {
        public ConsentStatus GetUserConsentStatus(ConsentCategory category) {
            return ConsentStatus.Unknown;
        }

        public String GetConsentJSForWebView() {
            return "";
        }
    }

    public static class UserProfileBinding {
        private final String userId = UUID.randomUUID().toString();

        public String GetUserId() {
            return userId;
        }

        /** The profile is kept on the device and not sent anywhere. */
        public void SetUserEmail(String email) {
            store().edit().putString("email", email).apply();
        }

        public void SetUserEmailConsent(boolean consent) {
            store().edit().putBoolean("email_consent", consent).apply();
        }

        public void SetUserEmailSendConsent(boolean consent) {
            store().edit().putBoolean("email_send_consent", consent).apply();
        }
    }

    public static class SurusBinding {
        public void RefreshUserInformation() {
        }
    }

    public static class MetricsBinding {
        public long GetValueLong(SystemMetrics metric) {
            return store().getLong(metric.name(), 0);
        }
    }

    public static class AnalyticsHelper {
        public static void LogEvent(String event) {
        }

        public static void LogEvent(String event, Bundle params) {
        }

        public static void SetPurchaseStatusUserProperty(PurchaseStatus status) {
        }
    }

    public static class ConsentHelper {
        public static String GetPrivacyPolicyURL() {
            return "https://publisher.example/privacy-policy/";
        }

        /** Opens the privacy-policy page in the browser from the resumed activity. */
        public static void ShowPrivacyPolicyWebView() {
            UrlOpener.INSTANCE.openUrl(PlatformHelper.Instance.GetActivity(), GetPrivacyPolicyURL());
        }

        /** The consent SDK's own screen is not rebuilt: it opens the privacy-policy page. */
        public static void ShowPrivacyCenter() {
            ShowPrivacyPolicyWebView();
        }

        public static String GetPrivacyCenterText() {
            return "Privacy Center";
        }
    }
}
