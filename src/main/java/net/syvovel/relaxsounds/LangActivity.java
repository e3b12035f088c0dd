/*
 * Base activity that makes sure the application is initialized and applies a locale-wrapped
 * context before any subclass builds its views.
 */
package net.syvovel.relaxsounds;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.support.Analytics;
import app.support.LocaleHelper;

public abstract class LangActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // A true result means initialization had not happened yet; it is reported as a logged
        // exception naming the subclass.
        boolean needToInitApplication = MyApplication.initialize(newBase.getApplicationContext());
        if (needToInitApplication) {
            Analytics.logException(new IllegalStateException("App needed to be initialized from " + getClass().getSimpleName()));
        }

        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }
}
