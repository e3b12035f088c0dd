/*
 * Static entry points, callable from Java, that configure the promo controller at startup and
 * style its icon and text views. initialize calls Ads.init, then builds an App description from
 * the device locale and ad status and passes it with the analytics forwarder and banner provider
 * to the controller's setup. It then sets the title and subtitle and starts the controller. The
 * remaining helpers combine feature flags with subscription state to decide which promo surfaces
 * may appear.
 */
package app.promo

import ads.AdsManager
import android.app.Application
import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import flags.FeatureFlags
import app.support.Preferences
import app.trumpet.Ads
import util.dpToPx
import com.torverel.trumpet.model.App
import com.torverel.trumpet.ui.icon.TrumpetIconView
import net.syvovel.watersounds.R

object TrumpetHelper {

    @JvmStatic
    fun initialize(application: Application) {
        Ads.init(application)
        // Country and language come from the primary locale, so a device set to English (US)
        // passes US and en into the App record.
        val locale = application.resources.configuration.locale

        // Mature promos only for users who don't get ads
        val isMatureAudience = !AdsManager.canShowAds()
        val controller = Ads.getInstance()
        val countryCode = locale.country
        val languageCode = locale.language
        controller.setup(
            application,
            App(
                "Rain Sounds",
                "com.example.soundsapp",
                isMatureAudience,
                countryCode,
                languageCode
            ),
            AnalyticsForwarder,
            BannerAdProvider
        )
        // The same string serves as both title and subtitle, and start runs only after both are
        // set.
        val drawerTitle = application.getString(R.string.discover_tips_and_deals)
        controller.setTitle(drawerTitle)
        controller.setSubtitle(drawerTitle)
        controller.start()
    }

    @JvmStatic
    fun styleIcon(iconView: TrumpetIconView) {
        iconView.setNotificationBadgeEnabled(false)
        iconView.setIconDrawableResource(R.drawable.ic_open_trumpet)
        iconView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        iconView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        (iconView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd = iconView.context.dpToPx(10f)
        iconView.setIconStyle {
            it.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            it.scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }

    @JvmStatic
    fun styleText(textView: TextView) {
        textView.setTypeface(textView.typeface, Typeface.BOLD)
        // Size is in scaled pixels, so it follows the user's font-size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.5f)
        textView.setTextColor(textView.resources.getColor(R.color.white))
    }

    @JvmStatic
    fun hasShownBanner(): Boolean {
        return BannerAdProvider.isBannerShown
    }

    @JvmStatic
    fun setAnalyticsConsent(consentGiven: Boolean) {
        val controller = Ads.getInstance()
        controller.setConsent(consentGiven)
    }

    @JvmStatic
    fun isPromoAllowed(): Boolean {
        // Each of the three checks requires its own feature flag and no active subscription, so a
        // subscriber is allowed none of these surfaces.
        return FeatureFlags.promoEnabled() && !Preferences.hasSubscription()
    }

    @JvmStatic
    fun isNewsfeedAllowed(): Boolean {
        return FeatureFlags.newsfeedEnabled() && !Preferences.hasSubscription()
    }

    @JvmStatic
    fun isDeeplinkAllowed(): Boolean {
        return FeatureFlags.deeplinkEnabled() && !Preferences.hasSubscription()
    }
}
