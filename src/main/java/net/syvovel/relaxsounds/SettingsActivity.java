/*
 * Settings screen. onCreate wires each menu row to a click handler that opens a purchase screen, a
 * store page, another activity, a web page or a consent screen, and hides the ad-free and
 * more-apps rows when a purchase is already stored. A promo carousel is shown when the newsfeed is
 * allowed. While the activity is resumed, a scroll listener pauses and resumes the carousel as it
 * moves in and out of the visible scroll area. Purchase callbacks from the base class show or hide
 * the paid rows and can remove the carousel.
 */
package net.syvovel.relaxsounds;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.sounds.AppConfig;
import app.sounds.AppEdition;
import app.sounds.BaseActivity;
import app.support.Analytics;
import app.support.FontHelper;
import app.support.LocaleHelper;
import app.support.Preferences;
import app.support.StatusBarStyler;
import app.support.SupportMailer;
import support.UrlOpener;

import com.android.billingclient.api.ProductDetails;
import com.torverel.ivorysdk.core.Ivory_Java;
import com.torverel.trumpet.ui.carousel.TrumpetCarouselView;
import com.torverel.trumpet.ui.icon.TrumpetIconView;

import kotlin.Unit;

import analytics.AnalyticsEvent;
import analytics.ScreenName;

import app.config.LanguageProvider;

import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.relaxsounds.v2.SubscriptionActivity;
import net.syvovel.watersounds.R;

import app.promo.TrumpetHelper;

import util.DimensionUtils;

public class SettingsActivity extends BaseActivity
{
    private LanguageProvider languageManager;
    private ScrollView scrollView;
    private TrumpetCarouselView carousel;
    private View carouselContainer;
    /**
     * Read once when the activity is constructed; later, only refreshPremiumState changes it, and
     * only from true to false.
     */
    private boolean showCarousel = TrumpetHelper.isNewsfeedAllowed();
    /**
     * Last visibility seen by updateCarouselPlayback, so the carousel is resumed or paused only
     * when that visibility flips, not on every scroll event.
     */
    private boolean carouselInView = false;
    /**
     * Kept in a field so that onPause removes the same listener object that onResume added;
     * removal needs that same object.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = this::updateCarouselPlayback;

    @Override
    public void onCreate(Bundle pSavedInstanceState)
    {
        super.onCreate(pSavedInstanceState);

        // The app config serves as the language provider; setupLanguageItem asks it how many
        // languages exist.
        languageManager = AppConfig.getInstance();

        setContentView(R.layout.activity_settings);
        StatusBarStyler.setStatusBarColor(this, R.color.default_status_bar_color);

        scrollView = findViewById(R.id.scroll_view);
        carouselContainer = findViewById(R.id.trumpet_carousel_container);
        carousel = findViewById(R.id.trumpet_carousel);

        // setupMenuItems must come after the findViewById calls and languageManager above, because
        // setupCarousel uses carouselContainer and carousel and setupLanguageItem uses
        // languageManager.
        applyTextStyles();
        setupMenuItems();
        setupHelpAndFaq();
        setupTermsOfService();
        setupPrivacyPolicy();
        setupPrivacyCenter();
        setupAcknowledgements();

        // isAdFree reads the stored purchase flag, so this reflects the last known state before
        // entitlements load. onFinishedLoading later sets both items visible again.
        if (isAdFree())
        {
            hideAdFreeItem();
            hideMoreFreeAppsItem();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Analytics.logScreenFromSource(ScreenName.SETTINGS);
        if (showCarousel) {
            // The listener is added on each resume and removed in onPause, so scrolling is tracked
            // only while this screen is in front.
            setScrollListening(true);
            // Resumes at once if the carousel is already visible, without waiting for a scroll.
            if (isCarouselInView()) {
                carousel.resume();
            }
        }
    }

    @Override
    protected void onPause() {
        setScrollListening(false);
        // Paused whether or not the carousel is shown.
        carousel.pause();
        super.onPause();
    }

    private boolean isCarouselInView() {
        // showCarousel and the null views are checked first, so the result is false without
        // calling isVisibleIn when the carousel is off or a view is missing.
        return showCarousel && scrollView != null && carousel != null
                && DimensionUtils.isVisibleIn(carousel, scrollView);
    }

    // Resumes or pauses the carousel whenever scrolling moves it into or out of view.
    private void updateCarouselPlayback() {
        if (scrollView == null || carousel == null) {
            return;
        }
        boolean isInView = isCarouselInView();
        // For example, scrolling the carousel into view flips false to true and calls resume once;
        // further scrolls while it stays visible change nothing.
        if (carouselInView != isInView) {
            carouselInView = isInView;
            if (isInView) {
                carousel.resume();
            } else {
                carousel.pause();
            }
        }
    }

    @Override
    public void onErrorDuringPurchase(int errorCode) {

    }

    @Override
    public void onNetworkErrorDuringPurchase() {

    }

    @Override
    protected void onProductDetails(ProductDetails pProductDetails)
    {

    }

    private void showAdFreeItem()
    {
        findViewById(R.id.menu_item_ad_free_version).setVisibility(View.VISIBLE);
    }

    private void hideAdFreeItem()
    {
        findViewById(R.id.menu_item_ad_free_version).setVisibility(View.GONE);
    }

    private void showMoreFreeAppsItem()
    {
        findViewById(R.id.menu_item_more_free_apps).setVisibility(View.VISIBLE);
        // Also shows the text_more_sounds label, which hideMoreFreeAppsItem leaves unchanged.
        findViewById(R.id.text_more_sounds).setVisibility(View.VISIBLE);
    }

    private void hideMoreFreeAppsItem()
    {
        findViewById(R.id.menu_item_more_free_apps).setVisibility(View.GONE);
    }

    private void onRemoveAdsClicked(View pView)
    {
        // Opens the subscription screen for the purchase; the click event is logged after the
        // start call.
        SubscriptionActivity.start(this);

        Analytics.logEvent(AnalyticsEvent.REMOVE_ADS_CLICKED);
    }

    private void onRateUsClicked(View pView)
    {
        // Points the market URI at this app's own package, so a store app opens this app's
        // listing.
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
        try {
            startActivity(storeIntent);
        } catch (ActivityNotFoundException e) {
            // No app store app is installed; the tap opens nothing.
        }

        Analytics.logEvent(AnalyticsEvent.RATE_US_CLICKED);
    }

    private void onMoreAppsClicked(View pView)
    {
        Intent intent = new Intent(this, MoreAppsActivity.class );
        startActivity(intent);

        Analytics.logEvent(AnalyticsEvent.MORE_FREE_APPS_CLICKED);
    }

    private void onNewUiClicked(View pView)
    {
        // The legacy-UI flag is cleared before the main activity starts. NEW_TASK together with
        // CLEAR_TASK discards the current task, this screen included, so the new activity starts a
        // fresh task.
        Preferences.set(Preferences.USE_LEGACY_UI, false);
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

        finish();

        System.gc();
    }

    private void onContactUsClicked(View pView)
    {
        SupportMailer.sendSupportEmail(getApplicationContext());
    }

    private void onLanguageClicked(View pView)
    {
        // The picker gets the same provider whose language count setupLanguageItem checked.
        LocaleHelper.showLanguagePicker(this, languageManager);
    }

    private void setupMenuItems()
    {
        setupCarousel();
        setupLanguageItem();

        // Method references tie each row to its handler; the handlers take a View only to match
        // OnClickListener.
        this.findViewById(R.id.menu_item_ad_free_version).setOnClickListener(this::onRemoveAdsClicked);
        this.findViewById(R.id.menu_item_rate_us).setOnClickListener(this::onRateUsClicked);
        this.findViewById(R.id.menu_item_more_free_apps).setOnClickListener(this::onMoreAppsClicked);
        this.findViewById(R.id.menu_item_contact_us).setOnClickListener(this::onContactUsClicked);
        this.findViewById(R.id.menu_item_new_ui).setOnClickListener(this::onNewUiClicked);
    }

    private void setScrollListening(boolean listen) {
        if (listen) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        } else {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
    }

    /**
     * Declared with a Unit return so it can be passed to the carousel as a Kotlin function; the
     * same holds for the other style callbacks below.
     */
    private static Unit applyIconStyle(TrumpetIconView icon) {
        TrumpetHelper.styleIcon(icon);
        return null;
    }

    /**
     * Static because it uses no activity state; the "settings" parameter records where the privacy
     * policy was opened.
     */
    private static void onPrivacyPolicyClicked(View pView)
    {
        Analytics.logEventWithParam(AnalyticsEvent.PRIVACY_POLICY_CLICKED, "settings");
        Ivory_Java.ConsentHelper.ShowPrivacyPolicyWebView();
    }
    private void onTermsClicked(View pView)
    {
        Analytics.logEventWithParam(AnalyticsEvent.TERMS_OF_USE_CLICKED, "settings");
        UrlOpener.INSTANCE.openUrl(this, "https://publisher.example/terms-of-service/");
    }
    private void onHelpClicked(View pView)
    {
        UrlOpener.INSTANCE.openUrl(this, "https://help.example/hc/en-us");
    }
    private void onAcknowledgementsClicked(View pView)
    {
        UrlOpener.INSTANCE.openUrl(this, "https://publisher.example/sounds/acknowledgement.html");
    }
    private static void onPrivacyCenterClicked(View pView)
    {
        Ivory_Java.ConsentHelper.ShowPrivacyCenter();
    }

    private boolean isAdFree()
    {
        return Preferences.hasPurchased();
    }

    @Override
    protected Preferences.PreferenceKey<Boolean> getAdFreeFlag() {
        return  Preferences.IS_AD_FREE_VERSION_PURCHASED;
    }

    @Override
    protected AppEdition getRequiredPlan() {
        return AppEdition.AD_FREE;
    }

    private void applyTextStyles() {
        // Bold is applied view by view, so a text view added to the layout needs its own line here
        // to match.
        FontHelper.applyBoldIfEnabled(findViewById(R.id.text_settings_title));

        FontHelper.applyBoldIfEnabled(findViewById(R.id.text_language));
        FontHelper.applyBoldIfEnabled(findViewById(R.id.text_current_language));

        FontHelper.applyBoldIfEnabled(findViewById(R.id.text_more_free_apps));

        FontHelper.applyBoldIfEnabled(findViewById(R.id.text_please_support_us));
        FontHelper.applyBoldIfEnabled(findViewById(R.id.text_ad_free_version));
        FontHelper.applyBoldIfEnabled(findViewById(R.id.text_rate_us));

        FontHelper.applyBoldIfEnabled(findViewById(R.id.text_more_sounds));
        FontHelper.applyBoldIfEnabled(findViewById(R.id.text_more_free_apps));

        FontHelper.applyBoldIfEnabled(findViewById(R.id.help_and_faq));
        FontHelper.applyBoldIfEnabled(findViewById(R.id.text_terms_of_service));
        FontHelper.applyBoldIfEnabled(findViewById(R.id.text_privacy_policy));
        FontHelper.applyBoldIfEnabled(findViewById(R.id.acknowledgements));
        FontHelper.applyBoldIfEnabled(findViewById(R.id.text_contact_us));
        FontHelper.applyBoldIfEnabled(findViewById(R.id.text_new_ui));
        FontHelper.applyBoldIfEnabled(findViewById(R.id.text_privacy_center));

        FontHelper.applyBoldIfEnabled(findViewById(R.id.copyright));
    }

    private void setupPrivacyCenter() {
        TextView textView = findViewById(R.id.text_privacy_center);
        // The row's label comes from the consent helper at runtime, not from a string resource.
        textView.setText(Ivory_Java.ConsentHelper.GetPrivacyCenterText());
        textView.setOnClickListener(SettingsActivity::onPrivacyCenterClicked);
    }

    private void setupAcknowledgements() {
        findViewById(R.id.acknowledgements).setOnClickListener(this::onAcknowledgementsClicked);
    }

    private void setupPrivacyPolicy() {
        findViewById(R.id.text_privacy_policy).setOnClickListener(SettingsActivity::onPrivacyPolicyClicked);
    }

    private void setupTermsOfService() {
        findViewById(R.id.text_terms_of_service).setOnClickListener(this::onTermsClicked);
    }

    private void setupHelpAndFaq() {
        findViewById(R.id.help_and_faq).setOnClickListener(this::onHelpClicked);
    }

    private void setupLanguageItem() {
        // With a single language, the language label and row are hidden and no click handler is
        // attached. With two or more, the row shows the current language name and opens the
        // picker.
        if (languageManager.getLanguages().length > 1)
        {
            TextView languageName = findViewById(R.id.text_current_language);
            languageName.setText(getResources().getText(LocaleHelper.getCurrentLanguageNameRes()));
            findViewById(R.id.menu_item_language).setOnClickListener(this::onLanguageClicked);
        }
        else
        {
            findViewById(R.id.text_language).setVisibility(View.GONE);
            findViewById(R.id.menu_item_language).setVisibility(View.GONE);
        }
    }

    private void setupCarousel() {
        if (showCarousel) {
            // The placement string identifies this screen to the carousel; each style callback set
            // below is a static method of this class.
            carouselContainer.setVisibility(View.VISIBLE);
            carousel.setPlacement("settings");
            carousel.setTitleContainerStyle(SettingsActivity::applyTitleContainerStyle);
            carousel.setIconStyle(SettingsActivity::applyIconStyle);
            carousel.setTitleStyle(SettingsActivity::applyTitleStyle);
            carousel.setCarouselStyle(SettingsActivity::applyCarouselStyle);
        } else {
            carouselContainer.setVisibility(View.GONE);
        }
    }

    private static Unit applyTitleContainerStyle(LinearLayout titleContainer) {
        // Values named as margins are applied as padding: 16 dp at start and end, 34 dp on top and
        // 6 dp below, each converted to pixels through the view's context.
        int marginHorizontal = DimensionUtils.dpToPx(titleContainer.getContext(), 16);
        int marginTop = DimensionUtils.dpToPx(titleContainer.getContext(), 34);
        int marginBottom = DimensionUtils.dpToPx(titleContainer.getContext(), 6);
        titleContainer.setPaddingRelative(marginHorizontal, marginTop, marginHorizontal, marginBottom);
        return null;
    }

    private static Unit applyTitleStyle(TextView title) {
        TrumpetHelper.styleText(title);
        // getDimensionPixelSize returns whole pixels, so setTextSize is given COMPLEX_UNIT_PX and
        // does not scale the size a second time.
        int textSize = title.getResources().getDimensionPixelSize(R.dimen.settings_menu_item_section_text_size);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        FontHelper.applyBoldIfEnabled(title);
        return null;
    }

    private static Unit applyCarouselStyle(RecyclerView carousel) {
        carousel.setBackgroundColor(carousel.getResources().getColor(R.color.white_low_alpha));
        int marginStart = DimensionUtils.dpToPx(carousel.getContext(), 2);
        // Only the start padding changes; top, end and bottom keep their current values.
        carousel.setPaddingRelative(marginStart, carousel.getPaddingTop(),
                carousel.getPaddingEnd(), carousel.getPaddingBottom());
        return null;
    }

    // Hides the carousel once the newsfeed is no longer allowed, e.g. after a purchase.
    private void refreshPremiumState() {
        // Only ever turns the carousel off. If the newsfeed becomes allowed again, the carousel
        // stays hidden until the activity is created anew and the field initializer runs again.
        if (showCarousel && !TrumpetHelper.isNewsfeedAllowed()) {
            showCarousel = false;
            carouselContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishedLoading()
    {
        // Both rows are shown here without a purchase check of their own; the premium callbacks
        // below hide them again.
        showAdFreeItem();
        showMoreFreeAppsItem();
    }

    @Override
    protected void onPremiumPurchased()
    {
        // A completed purchase shows a thank-you toast, while a restore only logs its event. Both
        // hide the owner's items and recheck the carousel.
        hideAdFreeItem();
        hideMoreFreeAppsItem();
        refreshPremiumState();
        Toast.makeText(this, R.string.thank_you_for_your_support, Toast.LENGTH_LONG).show();
        Analytics.logEventWithParam(AnalyticsEvent.IAP_PREMIUM_PURCHASED, "SettingsActivity");
        // Called right after the purchase event, so that event is part of the flush.
        Analytics.flushLogs();
    }

    @Override
    protected void onPremiumRestored()
    {
        hideAdFreeItem();
        hideMoreFreeAppsItem();
        refreshPremiumState();
        Analytics.logEventWithParam(AnalyticsEvent.IAP_PREMIUM_RESTORED, "SettingsActivity");
        Analytics.flushLogs();
    }
}
