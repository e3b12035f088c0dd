// Stand-in for the Ivory SDK's platform helper (see Ivory_Java): it keeps the resumed activity once
// the config is loaded, and the consent process ends at once.
package com.torverel.ivorysdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class PlatformHelper {

    public static final PlatformHelper Instance = new PlatformHelper();

    private Activity activity;

    public interface ConsentListener {
        void OnConsentProcessFinished(boolean shown);
    }

    public Activity GetActivity() {
        return activity;
    }

    void trackActivities(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity resumed) { activity = resumed; }
            @Override public void onActivityDestroyed(Activity destroyed) { if (activity == destroyed) activity = null; }
            @Override public void onActivityCreated(Activity created, Bundle state) {}
            @Override public void onActivityStarted(Activity started) {}
            @Override public void onActivityPaused(Activity paused) {}
            @Override public void onActivityStopped(Activity stopped) {}
            @Override public void onActivitySaveInstanceState(Activity saved, Bundle state) {}
        });
    }

    public void StartConsentProcess(ConsentListener listener) {
        listener.OnConsentProcessFinished(false);
    }
}
