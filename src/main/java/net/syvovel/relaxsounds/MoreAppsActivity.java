/*
 * Shows a screen of other apps to install. One row is inflated for each promoted app in the app
 * config, and three fixed entries in the layout are wired after those rows. Every tap goes through
 * openStorePage, which logs an analytics event with the package name and then opens that app's
 * store listing.
 */
package net.syvovel.relaxsounds;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.sounds.AppConfig;
import app.sounds.BaseActivity2;
import app.support.Analytics;
import app.support.FontHelper;
import app.support.Preferences;
import app.support.StatusBarStyler;

import apps.PromotedApp;

import analytics.AnalyticsEvent;
import analytics.ScreenName;

import net.syvovel.watersounds.R;

public class MoreAppsActivity extends BaseActivity2
{
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_apps);
        StatusBarStyler.setStatusBarColor(this, R.color.default_status_bar_color);

        // Records 3 as the last tab each time this screen is created.
        Preferences.set(Preferences.lastTabPreference, 3);

        ViewGroup rootLayout = findViewById(R.id.appsItemsRoot);
        LayoutInflater inflater = getLayoutInflater();
        final List<PromotedApp> apps = AppConfig.getInstance().getPromotedApps();

        // An empty promoted list leaves only the three fixed entries from the layout.
        for(final PromotedApp app : apps)
        {
            // attachToRoot is false, so the row takes its layout params from rootLayout without
            // being added to it; addView adds the row after it is bound.
            ViewGroup appItem = (ViewGroup) inflater.inflate( R.layout.app_propgation_item, rootLayout, false );
            bindAppItem(appItem, app);
            rootLayout.addView(appItem);
        }

        setupLullaboItem();
        setupBabySleepItem();
        setupRelaxioItem();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Logged on every resume, not only on creation, so returning from the store counts as
        // another view.
        Analytics.logScreenFromSource(ScreenName.MORE_APPS);
    }

    private void setupRelaxioItem()
    {
        FontHelper.applyBoldIfEnabled(findViewById(R.id.relaxio_name));

        findViewById(R.id.relaxio_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openStorePage("net.relaxio.relaxio");
            }
        });
    }

    private void setupLullaboItem()
    {
        FontHelper.applyBoldIfEnabled(findViewById(R.id.lullabo_name));

        findViewById(R.id.lullabo_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openStorePage("net.relaxio.lullabo");
            }
        });
    }

    private void setupBabySleepItem()
    {
        FontHelper.applyBoldIfEnabled(findViewById(R.id.baby_sleep_name));

        findViewById(R.id.baby_sleep_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openStorePage("net.relaxio.babysleep");
            }
        });
    }


    private void bindAppItem(ViewGroup appItem, final PromotedApp app)
    {
        TextView appName = appItem.findViewById(R.id.appName);
        FontHelper.applyBoldIfEnabled(appName);

        appName.setText(app.getAppName());

        // The app's icon goes in as the icon view's background, and the row's own background is
        // replaced by the app's resource.
        appItem.findViewById(R.id.appIcon).setBackgroundResource(app.getIconResId());
        appItem.setBackgroundResource(app.getBackgroundResId());

        appItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Uses the package name of the PromotedApp captured when this row was bound.
                openStorePage(app.getPackageName());
            }
        });
    }

    private void openStorePage(final String packageName)
    {
        // The click event is logged before the store is opened, so it is recorded even when no
        // store app handles the intent.
        Analytics.logEventWithParam(AnalyticsEvent.APP_PROPAGATION_CLICKED, packageName);
        // Builds a market details URI for packageName, which a store app on the device resolves to
        // that app's listing.
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            startActivity(storeIntent);
        } catch (ActivityNotFoundException e) {
            // No app store app is installed; the tap opens nothing.
        }
    }


}
