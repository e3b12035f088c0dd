// Stand-in for the Ivory SDK's platform helper (see Ivory_Java): no activity is tracked, and the
// consent process ends at once.
package com.torverel.ivorysdk.core;

import android.app.Activity;

public class PlatformHelper {

    public static final PlatformHelper Instance = new PlatformHelper();

    public interface ConsentListener {
        void OnConsentProcessFinished(boolean shown);
    }

    public Activity GetActivity() {
        return null;
    }

    public void StartConsentProcess(ConsentListener listener) {
        listener.OnConsentProcessFinished(false);
    }
}
