/*
 * Shows one AdMob native ad inside a rounded card, using either a small or a medium layout
 * binding. setCellType must run first: it inflates the chosen layout, and every asset getter picks
 * its view from that layout by the current cellType. loadAd saves its arguments and waits for the
 * shared ad initializer to be ready before it requests an ad. The loader callback then fills the
 * headline, call-to-action, icon and media views and hands the ad to the NativeAdView.
 */
package com.torverel.trumpet.ui.cell

import core.TrumpetCore

import layout.LayoutType

import ads.AdMobNativeAdLoader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.torverel.mm_trumpet.R

import cellbinding.AdMobMediumCellBinding
import cellbinding.AdMobSmallCellBinding

class MessageAdMobCellView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CardView(context, attrs, defStyle) {

    /**
     * Defaults to SMALL, but no binding exists until setCellType inflates one, so every getter
     * returns null before that call.
     */
    private var cellType: MessageSmallCellView.CellType = MessageSmallCellView.CellType.SMALL
    private var smallLayout: AdMobSmallCellBinding? = null
    private var mediumLayout: AdMobMediumCellBinding? = null

    private var layoutType: LayoutType = LayoutType.CAROUSEL
    private var placement: String = ""
    private var position: Int? = null

    fun setCellType(value: MessageSmallCellView.CellType) {
        cellType = value

        when (cellType) {
            MessageSmallCellView.CellType.SMALL -> {
                // Inflating with this as parent attaches the layout directly to the card.
                smallLayout = AdMobSmallCellBinding.inflate(LayoutInflater.from(context), this)
            }
            MessageSmallCellView.CellType.MEDIUM -> {
                mediumLayout = AdMobMediumCellBinding.inflate(LayoutInflater.from(context), this)
            }
            else -> {}
        }
        radius = resources.getDimension(R.dimen.cell_corner_radius)
    }

    /**
     * If setCellType has not been called yet, getNativeAdView returns null, nothing is loaded and
     * only an error is logged.
     */
    fun loadAd(layoutType: LayoutType, placement: String = "", position: Int? = null) {
        this.layoutType = layoutType
        this.placement = placement
        this.position = position

        getNativeAdView()?.let { it ->
            TrumpetCore
                .getInstance(context)
                .getAdInitializer()
                .runWhenReady {
                    // Runs only after the initializer reports ready, so a load is never started
                    // before the ads SDK is set up.
                    AdMobNativeAdLoader.loadNativeAd(context) { ad ->
                        populateAdViews(it, ad)
                    }
                }
            // Returns so the error log below runs only when there is no ad view to fill.
            return
        }
        android.util.Log.e("Trumpet", "Native ad view is null")
    }

    /**
     * Each asset view is registered on the NativeAdView before setNativeAd, so the SDK knows which
     * views belong to the ad when it is attached.
     */
    private fun populateAdViews(adView: NativeAdView, ad: NativeAd) {

        // Set the media view.
        getAdMedia()?.let { adView.mediaView = it }

        // Set other ad assets.
        getAdHeadline()?.let { adView.headlineView = it }
        getAdCallToAction()?.let { adView.callToActionView = it }
        getAdAppIcon()?.let { adView.iconView = it }


        getAdHeadline()?.text = ad.headline


        // INVISIBLE keeps the button's space in the layout, so the cell keeps its size when an ad
        // has no call-to-action.
        if (ad.callToAction == null) {
            getAdCallToAction()?.visibility = View.INVISIBLE
        } else {
            getAdCallToAction()?.visibility = View.VISIBLE
            getAdCallToAction()?.text = ad.callToAction
        }

        // GONE removes the icon's space, unlike the call-to-action above, so neighbouring views
        // can take its room.
        if (ad.icon == null) {
            getAdAppIcon()?.visibility = View.GONE
        } else {
            getAdAppIcon()?.setImageDrawable(
                ad.icon?.drawable
            )
            getAdAppIcon()?.visibility = View.VISIBLE
        }

        // Called only after all assets are filled and registered.
        adView.setNativeAd(ad)

        val mediaContent = ad.mediaContent
        val vc = mediaContent?.videoController

        // Callbacks are attached only when the media has a video controller and actually holds
        // video.
        if (vc != null && mediaContent.hasVideoContent()) {
            vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
                override fun onVideoEnd() {
                    super.onVideoEnd()
                }
            }
        }
    }

    /**
     * Every getter uses this same pattern: pick the binding that matches cellType and return null
     * when that binding was never inflated.
     */
    private fun getNativeAdView(): NativeAdView? {
        return when (cellType) {
            MessageSmallCellView.CellType.SMALL -> smallLayout?.nativeAdView
            MessageSmallCellView.CellType.MEDIUM -> mediumLayout?.nativeAdView
        }
    }

    private fun getAdAppIcon(): ImageView? {
        return when (cellType) {
            MessageSmallCellView.CellType.SMALL -> smallLayout?.adAppIcon
            MessageSmallCellView.CellType.MEDIUM -> mediumLayout?.adAppIcon
        }
    }

    private fun getAdCallToAction(): TextView? {
        return when (cellType) {
            MessageSmallCellView.CellType.SMALL -> smallLayout?.adCallToAction
            MessageSmallCellView.CellType.MEDIUM -> mediumLayout?.adCallToAction
        }
    }

    private fun getAdHeadline(): TextView? {
        return when (cellType) {
            MessageSmallCellView.CellType.SMALL -> smallLayout?.adHeadline
            MessageSmallCellView.CellType.MEDIUM -> mediumLayout?.adHeadline
        }
    }

    private fun getAdMedia(): MediaView? {
        return when (cellType) {
            MessageSmallCellView.CellType.SMALL -> smallLayout?.adMedia
            MessageSmallCellView.CellType.MEDIUM -> mediumLayout?.adMedia
        }
    }
}
