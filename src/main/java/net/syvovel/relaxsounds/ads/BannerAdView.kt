package net.syvovel.relaxsounds.ads

import ads.AdsManager
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Holds the ad SDK's banner once it has loaded; a tap on it opens the upgrade screen given to
 * setup. Without a banner it has no content and takes no space.
 */
class BannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun setup(onUpgradeClick: View.OnClickListener) {
        setOnClickListener(onUpgradeClick)
    }

    fun initialize() {
        AdsManager.initAds()
    }

    fun loadAd() {
        if (!AdsManager.canShowAds()) return
        AdsManager.whenBannerReady { banner -> show(banner) }
        AdsManager.showBanner()
    }

    fun refresh() {
        loadAd()
    }

    fun destroy() {
        removeAllViews()
    }

    private fun show(banner: View) {
        (banner.parent as? ViewGroup)?.removeView(banner)
        removeAllViews()
        addView(banner)
    }
}
