/*
 * Performs one-time startup for the application. initialize runs the setup steps once per process
 * behind a synchronized flag, and onCreate calls it before setting up the dialog factory. A
 * lifecycle callback counts started activities to report when the app as a whole moves to the
 * foreground or background. A static application context is also kept for code that has none at
 * hand.
 */
package net.syvovel.relaxsounds;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import app.analytics.SubscriptionsEngine;
import app.promo.TrumpetHelper;
import app.support.Analytics;
import app.support.IvoryBootstrap;
import app.support.LocaleHelper;
import app.support.Preferences;

import emailprompt.EmailCollectionHelper;

import notifications.NotificationChannels;

import flags.FeatureFlags;

import net.syvovel.relaxsounds.modules.ModuleManager;

import dialogs.DialogFactory;

public class MyApplication extends MultiDexApplication
{
    /**
     * Read and set only inside the synchronized initialize, under the class lock.
     */
    private static boolean initialized = false;

    /**
     * Returns true only on the call that performs the setup. Any later call, from any thread,
     * returns false without repeating it.
     */
    public static synchronized boolean initialize(final Context context)
    {
        if(!initialized)
        {
            IvoryBootstrap.loadConfig(context);

            Analytics.updatePurchaseStatus();
            setupNotificationChannel(context);

            Preferences.init(context);
            ModuleManager.install(context);
            ModuleManager.getInstance().getPlayback();
            Preferences.setStartupComplete(false);

            // The ready callback is registered before load starts, so it is in place however soon
            // loading finishes. It then passes the subscriptions JSON from the flags to the
            // subscriptions engine.
            FeatureFlags.INSTANCE.whenReady(() -> updateSubscriptionsConfig(context));
            FeatureFlags.INSTANCE.load();

            EmailCollectionHelper.initAnalytics(context);
            TrumpetHelper.initialize((Application) context);

            initialized = true;
            return true;
        }
        else
        {
            return false;
        }
    }

    private static void updateSubscriptionsConfig(Context context) {
        SubscriptionsEngine.ConfigLoader.updateConfiguration(context, FeatureFlags.INSTANCE.getSubscriptionsConfigJson());
    }

    private static void setupNotificationChannel(final Context context)
    {
        // Notification channels exist only from Android 8.0 (API 26), so older devices skip
        // creating one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            return;
        }

        NotificationChannels.create(context, context.getPackageName());
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        // attachBaseContext runs before onCreate, so Preferences is initialised here ahead of the
        // locale wrapper, and again inside initialize.
        Preferences.init(base);
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    public void onCreate()
    {
        // Assigned before super.onCreate and initialize, so getAppContext already returns this
        // object while they run.
        appContext = this;
        super.onCreate();
        initialize(this);
        DialogFactory.init(this);
        registerLifecycleCallbacks();
        DialogFactory.initAds(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context appContext;

    private int startedActivities = 0;
    private boolean changingConfigurations = false;
    // Tracks when the app as a whole moves to the foreground or background, ignoring configuration changes.
    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                if (startedActivities == 1 && !changingConfigurations) {
                    DialogFactory.onForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Stored on stop and read at the next start. When a single activity is recreated
                // for rotation, its stop sees it changing and the count goes from 1 to 0 without
                // onBackground. The new activity's start then takes the count from 0 to 1 without
                // onForeground.
                changingConfigurations = activity.isChangingConfigurations();
                startedActivities--;
                if (startedActivities == 0 && !changingConfigurations) {
                    DialogFactory.onBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
