package net.syvovel.relaxsounds;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import net.syvovel.relaxsounds.util.ErrorReporter;
import net.syvovel.relaxsounds.util.LocaleContext;

public abstract class LangActivity extends AppCompatActivity {

    /**
     * Runs before onCreate. If the application had not been initialised yet, it is initialised
     * here and that event is reported, then the context is wrapped for the locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        boolean needToInitApplication = MyApplication.initApplicationIfNeeded(newBase.getApplicationContext());
        if (needToInitApplication) {
            ErrorReporter.reportException(new IllegalStateException("App needed to be initialized from " + getClass().getSimpleName()));
        }

        super.attachBaseContext(LocaleContext.wrap(newBase));
    }
}
