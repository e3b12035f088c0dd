/*
 * Shows one promo as a full-screen dialog. The arguments carry a message id, a layout type and a
 * placement. The promo is looked up in PromoRepository; when it is missing and downloading is
 * allowed, the controller is prepared on a background executor and the result comes back on the
 * main executor. Binding fills the title, subtitle, app info and call-to-action, then a web page
 * or HTML message, and logs impressions. It then waits for the banner so it can fill the footer.
 * shownAtMillis and the scroll position feed the elapsed time and scroll percent sent with close
 * and CTA events.
 */
package com.torverel.trumpet.ui.expanded

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.torverel.mm_trumpet.R
import com.torverel.trumpet.model.CTAAction
import com.torverel.trumpet.model.CTAButton
import com.torverel.trumpet.model.Promo
import com.torverel.trumpet.model.Template
import cta.CtaActions
import data.PromoContentResolver
import data.PromoRepository
import databinding.ExpandedBinding
import display.DimensionUtils
import layout.LayoutType
import sdk.Ads
import sdk.Ads.AdsListener
import transform.RoundedCornersTransformation
import app.messages.AppUtils
import app.messages.ExecutorHolder
import webview.WebViewClientFactory
import webview.WebViewErrorHandler
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Instances get their arguments from newInstance or newDownloadInstance; every getter below reads
 * those keys back with its own default.
 */
class ExpandedPromoFragment : DialogFragment() {

    /**
     * Passed to emitEvent so each AdsListener gets refresh(), sent only after a promo has been
     * bound in showPromo.
     */
    private object RefreshHandler : (AdsListener) -> Unit {
        override fun invoke(listener: AdsListener) = listener.refresh()
    }

    /**
     * Emitted from onDestroyView, so listeners get dismiss() whenever the view is torn down, even
     * if no promo was ever shown.
     */
    private object DismissHandler : (AdsListener) -> Unit {
        override fun invoke(listener: AdsListener) = listener.dismiss()
    }

    companion object {
        /**
         * Read back with defaults: placement falls back to "" and the download flag to false.
         */
        private const val ARGS_MESSAGE_ID = "messageId"
        private const val ARGS_LAYOUT_TYPE = "layoutType"
        private const val ARGS_PLACEMENT = "placement"
        private const val ARGS_CAN_DOWNLOAD_PROMO = "canDownloadPromo"

        /**
         * Only the promo id is stored, so onViewCreated looks the promo up again from
         * PromoRepository; a null layoutType stores null under its key.
         */
        fun newInstance(promo: Promo, layoutType: LayoutType?, placement: String) =
            ExpandedPromoFragment().apply {
                arguments = bundleOf(
                    ARGS_MESSAGE_ID to promo.id,
                    ARGS_LAYOUT_TYPE to layoutType?.value,
                    ARGS_PLACEMENT to placement,
                )
            }

        /**
         * Stores no layout type or placement, so getPlacement returns "" for this screen and the
         * download path in onViewCreated is allowed.
         */
        fun newDownloadInstance(promoId: String?) =
            ExpandedPromoFragment().apply {
                arguments = bundleOf(
                    ARGS_MESSAGE_ID to promoId,
                    ARGS_CAN_DOWNLOAD_PROMO to true,
                )
            }

        fun show(
            fragmentActivity: FragmentActivity,
            promo: Promo,
            layoutType: LayoutType?,
            placement: String,
        ) {
            // A finishing activity gets no transaction, so nothing is added to a screen that is
            // going away.
            if (fragmentActivity.isFinishing) return

            val manager = fragmentActivity.supportFragmentManager
            val transaction = manager.beginTransaction()
            val fragment = newInstance(promo, layoutType, placement)
            // commitAllowingStateLoss lets the add run even after the activity saved its state;
            // the dialog is then not restored with that state.
            transaction.add(fragment, "TrumpetExpandedScreen").commitAllowingStateLoss()
        }
    }

    /**
     * Set only in bindPromo; while it is null, updateAdBanner returns early and onDestroyView
     * skips the close event.
     */
    private var promo: Promo? = null
    private var binding: ExpandedBinding? = null
    /**
     * Set at the start of showPromo and used as the start point for getElapsedSeconds.
     */
    private var shownAtMillis = 0L

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Window features must be requested before the dialog gets its content, so the title bar
        // is removed here in onCreateDialog.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)

        @Suppress("DEPRECATION")
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val binding = ExpandedBinding.inflate(inflater, container, false)
        // Kept in a field so later methods can reach the views; they all go through binding?. so
        // calls without a binding do nothing.
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // When no promo was bound, only the close event is skipped; the banner is still released
        // and the dismiss event emitted.
        context?.let { Ads.controller[it].analytics.logExpandedClose(promo ?: return@let, getElapsedSeconds(), getScrollPercent()) }
        context?.let { Ads.controller[it].banner.release() }
        context?.let { Ads.controller[it].emitEvent(DismissHandler) }
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so it is stretched to full screen here and the default
        // dialog frame is replaced by a white background.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // Runs on every start, so a banner already attached to the footer is resumed when the
        // screen comes back; before any promo is bound it returns at once.
        updateAdBanner()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val messageId = getMessageId()
        val promo = PromoRepository.get(messageId)

        // A download starts only if the repository misses, the arguments allow it and the id is
        // non-empty; otherwise showPromo gets the lookup as is, and a null closes the dialog.
        if (promo == null && shouldDownloadPromo() && !messageId.isNullOrEmpty()) {
            binding?.loadingView?.visibility = VISIBLE
            downloadPromo(messageId)
        } else {
            showPromo(promo)
        }
    }

    private fun downloadPromo(messageId: String) {
        val executor = ExecutorHolder.backgroundExecutor
        executor.execute { loadPromoInBackground(messageId) }
    }

    private fun shouldDownloadPromo(): Boolean {
        return arguments?.getBoolean(ARGS_CAN_DOWNLOAD_PROMO, false) ?: false
    }

    private fun loadPromoInBackground(messageId: String) {
        // A dialog closed during the download has no context left; the download is then dropped.
        val context = context ?: return
        // The repository is read again after prepare(); a promo still missing then reaches
        // showPromo as null and the dialog closes.
        Ads.controller[context].prepare()
        val promo = PromoRepository.get(messageId)
        val executor = ExecutorHolder.mainThreadExecutor
        executor.execute { showPromoOnMain(promo) }
    }

    private fun showPromoOnMain(promo: Promo?) {
        // The fragment may have been removed while the background work ran; isAdded guards the
        // requireContext and view access in showPromo.
        if (isAdded) showPromo(promo)
    }

    private fun showPromo(promo: Promo?) {
        // Elapsed time counts from here, so any download time is not part of the seconds logged
        // later.
        shownAtMillis = System.currentTimeMillis()

        if (promo == null) {
            // Allowing state loss lets the dismiss run from the main-executor callback even after
            // the activity saved its state.
            dismissAllowingStateLoss()
            return
        }

        binding?.loadingView?.visibility = GONE

        setupButtons()
        bindPromo(promo)

        Ads.controller[requireContext()].emitEvent(RefreshHandler)
    }

    private fun updateAdBanner() {
        val promo = this.promo ?: return
        // A promo with a footer URL uses the footer web page instead of the banner, so there is no
        // banner to resume or hide.
        if (!promo.expanded.footerAdUrl.isNullOrEmpty()) return

        val banner = Ads.controller[requireContext()].banner
        if (banner.isEnabled && banner.isReady) {
            // The banner view was attached to the footer earlier and carries the "banner" tag.
            val bannerView = binding?.bannerContainer?.findViewWithTag<View>("banner") ?: return
            banner.resume(bannerView)
            return
        }
        // Reached when the banner is disabled or not ready, so the footer area and its divider
        // collapse.
        binding?.bannerContainer?.visibility = GONE
        binding?.footerDivider?.visibility = GONE
    }

    private fun bindPromo(promo: Promo) {
        this.promo = promo

        // Fields under expanded take precedence over the promo's general ones; title, subtitle,
        // icon and CTA follow the same fallback, and colors fall back to config.expanded.
        val backgroundImage = promo.expanded.backgroundImage ?: promo.backgroundImage
        val backgroundRequest = Glide.with(this)
            .load(backgroundImage)
            .i()
        // Without a binding, bindPromo stops here: the promo is already stored, but no text,
        // impressions or footer ad follow.
        backgroundRequest.into(binding?.backgroundImage ?: return)

        val promoStyle = Ads.controller[requireContext()].config.expanded

        val titleTextColor = promo.expanded.title?.textColor ?: promoStyle.title.textColor
        val title = promo.expanded.title ?: promo.title
        binding?.titleText?.text = title.text
        binding?.titleText?.setTextColor(titleTextColor.colorInt)

        val subtitleTextColor = promo.expanded.subtitle?.textColor ?: promoStyle.subtitle.textColor
        (promo.expanded.subtitle ?: promo.subtitle)?.let { subtitle ->
            binding?.subtitleText?.text = subtitle.text
            binding?.subtitleText?.setTextColor(subtitleTextColor.colorInt)
        }

        // App info and the CTA appear only for promos with an Android target app that are not
        // TEMPLATE_2; otherwise the app info is hidden and the message gets a 12 dp top margin.
        if (promo.templateId != Template.TEMPLATE_2 && promo.targetAppAndroid != null) {
            (promo.expanded.icon ?: promo.icon)?.let { icon ->
                val iconRequest = Glide.with(this)
                    .load(icon)
                    .i()
                val cornerRadius = DimensionUtils.dpToPx(requireContext(), 6f)
                // Because let is inline, the return on a missing appIcon leaves bindPromo itself,
                // not just the lambda.
                iconRequest.h0(RoundedCornersTransformation(cornerRadius))
                    .into(binding?.appIcon ?: return)
            }

            binding?.appNameText?.text = promo.targetAppAndroid!!.name
            binding?.taglineText?.text = promo.targetAppAndroid!!.tagline

            val ctaTextColor =
                promo.expanded.ctaButton?.textColor ?: promoStyle.ctaButton.textColor
            val ctaButtonColor =
                promo.expanded.ctaButton?.backgroundColor ?: promoStyle.ctaButton.backgroundColor
            val ctaButton = promo.expanded.ctaButton ?: promo.ctaButton
            // Available actions use the primary CTA and leave the secondary INVISIBLE, so it keeps
            // its space; otherwise the secondary is shown and the primary is GONE. Both get the
            // same label and colors, and both clicks reach onCtaClicked.
            if (CtaActions.isAvailable(requireContext(), promo)) {
                binding?.primaryCta?.visibility = VISIBLE
                binding?.secondaryCta?.visibility = INVISIBLE
                binding?.primaryCtaText?.text = CtaActions.getLabel(requireContext(), promo)
                binding?.primaryCtaText?.setTextColor(ctaTextColor.colorInt)
                binding?.primaryCta?.backgroundTintList = ColorStateList.valueOf(ctaButtonColor.colorInt)
                binding?.primaryCta?.setOnClickListener { onPrimaryCtaClick(promo, ctaButton, it) }
            } else {
                binding?.secondaryCta?.visibility = VISIBLE
                binding?.primaryCta?.visibility = GONE
                binding?.secondaryCta?.text = CtaActions.getLabel(requireContext(), promo)
                binding?.secondaryCta?.setTextColor(ctaTextColor.colorInt)
                binding?.secondaryCta?.backgroundTintList = ColorStateList.valueOf(ctaButtonColor.colorInt)
                binding?.secondaryCta?.setOnClickListener { onSecondaryCtaClick(promo, ctaButton, it) }
            }

            // Both checks must hold to hide the CTAs. Example: freeUser true, user not a
            // subscriber, and apps listing this package hides both buttons. A null apps list never
            // hides them.
            promo.expanded.ctaButton?.hide?.let { hide ->
                val isSubscriber = Ads.controller[requireContext()].user.isSubscriber
                val hideForUser = (hide.freeUser && !isSubscriber) ||
                    (hide.subscriber && isSubscriber)
                val hideForApp = hide.apps?.contains(Ads.controller[requireContext()].user.packageName) ?: false
                if (hideForUser && hideForApp) {
                    binding?.secondaryCta?.visibility = GONE
                    binding?.primaryCta?.visibility = GONE
                }
            }
        } else {
            binding?.appInfoContainer?.visibility = GONE
            binding?.messageText?.let { messageText ->
                val layoutParams = (messageText.layoutParams as ViewGroup.MarginLayoutParams)
                layoutParams.topMargin = DimensionUtils.dpToPx(requireContext(), 12f)
                messageText.layoutParams = layoutParams
            }
        }

        // A non-empty resolved URL shows the content web view and hides the message text;
        // otherwise the expanded message is shown as HTML and the web view is hidden.
        val contentUrl = PromoContentResolver.resolveWebUrl(promo)
        if (!contentUrl.isNullOrEmpty()) {
            binding?.contentWebView?.let { webView ->
                val clientFactory = WebViewClientFactory()
                val errorHandler = WebViewErrorHandler()
                AppUtils.configureWebView(webView, clientFactory, errorHandler)
                webView.loadUrl(contentUrl)
                webView.visibility = VISIBLE
            }
            binding?.messageText?.visibility = GONE
        } else {
            val textColor = promo.expanded.message.textColor ?: promoStyle.message.textColor
            val message = promo.expanded.message
            binding?.messageText?.text = message.text.toSpanned()
            binding?.messageText?.setTextColor(textColor.colorInt)
            binding?.messageText?.visibility = VISIBLE
            binding?.contentWebView?.visibility = GONE
        }

        Ads.controller[requireContext()].analytics.let { analytics ->
            val layoutType = getLayoutType()
            // At most one layout-specific impression is logged: carousel, newsfeed, or deeplink
            // when no layout type is read. Other types log none, and the all-impressions event
            // always follows.
            when {
                layoutType == LayoutType.CAROUSEL -> analytics.logExpandedImpressionCarousel(promo)
                layoutType == LayoutType.NEWSFEED -> analytics.logExpandedImpressionNewsfeed(promo)
                layoutType == null -> analytics.logExpandedImpressionDeeplink(promo)
            }
            analytics.logExpandedImpressionAll(promo, getLayoutType(), getPlacement())
        }

        loadFooterAd(promo)
    }

    private fun loadFooterAd(promo: Promo) {
        val controller = Ads.controller[requireContext()]
        // Subscribers get no footer at all: banner, divider and footer web view are hidden, and no
        // whenReady callback is registered.
        if (controller.user.isSubscriber) {
            binding?.bannerContainer?.visibility = GONE
            binding?.footerDivider?.visibility = GONE
            binding?.footerWebView?.visibility = GONE
            return
        }

        val onBannerReady: () -> Unit = ready@{
            // The callback can run after the fragment is removed; it then stops before
            // requireContext in updateFooterBanner is reached.
            if (!isAdded) return@ready

            val footerAdUrl = promo.expanded.footerAdUrl
            // A missing or empty footer URL falls back to the banner; otherwise the page is shown
            // in the footer web view.
            if (footerAdUrl.isNullOrEmpty()) {
                updateFooterBanner()
            } else {
                showFooterWebPage(footerAdUrl)
            }
        }
        controller.banner.whenReady(onBannerReady)
    }

    private fun onPrimaryCtaClick(promo: Promo, ctaButton: CTAButton?, view: View) {
        onCtaClicked(promo, ctaButton)
    }

    private fun onSecondaryCtaClick(promo: Promo, ctaButton: CTAButton?, view: View) {
        onCtaClicked(promo, ctaButton)
    }

    private fun onCtaClicked(promo: Promo, ctaButton: CTAButton?) {
        // Only a button with an androidAction does anything; a null button or action leaves the
        // click without any effect or analytics.
        val androidAction = ctaButton?.androidAction
        if (androidAction != null) {
            performAndroidAction(androidAction)
            // Both events are logged after the action has been performed, with the current elapsed
            // seconds and, for the first one, the scroll percent.
            context?.let { Ads.controller[it].analytics.logExpandedCta(promo, getElapsedSeconds(), getScrollPercent()) }
            context?.let { Ads.controller[it].analytics.logCtaAll(promo, getLayoutType(), getPlacement(), getElapsedSeconds()) }
        }
    }

    private fun performAndroidAction(androidAction: CTAAction) {
        CtaActions.perform(requireContext(), androidAction)
    }

    private fun setupButtons() {
        binding?.toolbar?.navigationIcon =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_close)
        binding?.toolbar?.setNavigationOnClickListener { dismissOnNavigate(it) }
    }

    private fun dismissOnNavigate(view: View) {
        dismissAllowingStateLoss()
    }

    private fun String.toSpanned(): Spanned {
        // API 24 and up use FROM_HTML_MODE_LEGACY; older versions fall back to the deprecated
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            return Html.fromHtml(this)
        }
    }

    private fun getLayoutType(): LayoutType? {
        return LayoutType.fromValue(arguments?.getString(ARGS_LAYOUT_TYPE))
    }

    private fun getMessageId(): String? {
        return arguments?.getString(ARGS_MESSAGE_ID, null)
    }

    private fun getPlacement(): String {
        return arguments?.getString(ARGS_PLACEMENT, "") ?: ""
    }

    private fun getElapsedSeconds(): Int {
        // toSeconds truncates; for example, 2,999 ms since showPromo gives 2.
        val elapsedMillis = System.currentTimeMillis() - shownAtMillis
        return TimeUnit.MILLISECONDS.toSeconds(elapsedMillis).toInt()
    }

    private fun getScrollPercent(): Int {
        val scrollView = binding?.scrollView ?: return 0
        // The percentage is scrollY over the scrollable range, e.g. scrollY 300, child bottom 1500
        // and height 900 give 300 / 600 * 100 = 50. Content that fits the screen has no range: 0.
        val range = scrollView.getChildAt(0).bottom - scrollView.height
        if (range <= 0) return 0
        val percent = scrollView.scrollY.toDouble() / range * 100.0
        return percent.roundToInt()
    }

    private fun updateFooterBanner() {
        val controller = Ads.controller[requireContext()]
        val banner = controller.banner
        if (banner.isEnabled && banner.isReady) {
            val bannerContainer = binding?.bannerContainer ?: return
            // The tag lets updateAdBanner find this view on a later start. Detaching it from any
            // earlier parent avoids an addView failure, and clearing the container keeps a single
            // banner.
            val bannerView = banner.createView(requireContext(), bannerContainer).apply {
                tag = "banner"
                (parent as? ViewGroup)?.removeView(this)
            }
            binding?.bannerContainer?.removeAllViews()
            binding?.bannerContainer?.addView(bannerView)

            binding?.bannerContainer?.visibility = VISIBLE
            binding?.footerDivider?.visibility = VISIBLE
        } else {
            binding?.bannerContainer?.visibility = GONE
            binding?.footerDivider?.visibility = GONE
        }
    }

    private fun showFooterWebPage(url: String) {
        // Only the web view and the divider are shown; the banner container's visibility is left
        // unchanged.
        binding?.footerWebView?.let { webView ->
            AppUtils.configureWebView(webView, WebViewClientFactory(), WebViewErrorHandler())
            webView.loadUrl(url)
            webView.visibility = VISIBLE
            binding?.footerDivider?.visibility = VISIBLE
        }
    }
}
