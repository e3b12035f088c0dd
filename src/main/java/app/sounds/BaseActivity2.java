/*
 * Base class for activities that prepares each one before it runs. On attach it checks that the
 * application is initialized, logging an exception if it was not, and wraps the context through
 * LocaleHelper. On each start it may show the email collection dialog.
 */
package app.sounds;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import net.syvovel.relaxsounds.MyApplication;
import net.syvovel.relaxsounds.v2.SubscriptionActivity;

import app.support.Analytics;
import app.support.LocaleHelper;
import app.support.Preferences;
import emailprompt.EmailCollectionHelper;

public abstract class BaseActivity2 extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Reports activities that start before the application was initialized
        if (MyApplication.initialize(newBase.getApplicationContext())) {
            Analytics.logException(new IllegalStateException("App needed to be initialized from " + getClass().getSimpleName()));
        }

        // The super call must get the wrapped context, since attachBaseContext is where an
        // activity's base context is set.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // SubscriptionActivity is left out, so the email dialog is never opened from it.
        if (!(this instanceof SubscriptionActivity)) {
            if (Preferences.needsEmailPrompt()) {
                // The preference is written before the dialog call, so it is stored even if
                // showing the dialog throws.
                Preferences.setEmailPromptShown(false);
                EmailCollectionHelper.showEmailDialog(this);
            }
        }
    }
}
