/*
 * Shows the home screen: a RecyclerView list of sound scenes with a header, an optional promo
 * carousel and a "more" row, above a banner ad. `onCreate` builds the list and banner, routes the
 * launch intent, and defers billing setup until `IvoryBootstrap` reports it is ready. Once billing
 * completes, a chain of startup prompts runs, and purchase callbacks hide ads and refresh the
 * list. The nested `SceneAdapter` maps a sealed `Item` list to four view holder types. It keeps
 * the created carousel view so the activity can pause and resume it on lifecycle and scroll
 * changes.
 */
package net.syvovel.relaxsounds

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import com.torverel.trumpet.ui.carousel.TrumpetCarouselView
import com.torverel.trumpet.ui.icon.TrumpetIconView
import io.torverel.marketing.promo.MM_MarketingPromo
import billing.BillingManager
import model.PresetConfig as Scene
import analytics.AnalyticsEvent
import analytics.ScreenName
import permissions.NotificationPermissions
import dialogs.DialogFactory
import app.trumpet.Ads
import ads.AdsManager
import net.syvovel.relaxsounds.ads.BannerAdView
import app.promo.TrumpetHelper
import app.sounds.AppEdition
import app.sounds.BaseActivity
import app.support.Analytics
import app.support.AppRater
import app.support.IvoryBootstrap
import app.support.LocaleHelper
import app.support.Preferences
import net.syvovel.relaxsounds.whatsnew.WhatsNewPopup
import app.support.FontHelper
import app.support.StatusBarStyler
import app.support.inflater
import emailprompt.EmailCollectionHelper
import net.syvovel.relaxsounds.modules.ModuleManager
import net.syvovel.relaxsounds.modules.EffectsModule
import net.syvovel.relaxsounds.v2.SubscriptionActivity
import net.syvovel.watersounds.R
import intents.IntentHandler
import notifications.DeepLinks
import util.DimensionUtils
import subscription.SubscriptionChecker

class HomeActivity : BaseActivity(), Ads.AdsListener, MM_MarketingPromo.EventsListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var bannerAdView: BannerAdView
    /**
     * Captured in `onCreate` so `onResume` can tell whether the UI language changed while the
     * activity was in the background.
     */
    private lateinit var languageCode: String
    /**
     * Stays null until `initBilling` runs, and is kept so `onDestroy` can remove the same listener
     * instance it added.
     */
    private var purchaseListener: BillingManager.BillingListener? = null
    /**
     * Last known on-screen state of the carousel; `onScrollChanged` acts only when the fresh value
     * differs from this.
     */
    private var carouselVisible: Boolean = false

    override fun getRequiredPlan() = AppEdition.AD_FREE

    override fun getAdFreeFlag()
        = Preferences.IS_AD_FREE_VERSION_PURCHASED

    /**
     * The callbacks are function references to this activity, so the adapter can be built during
     * property initialization and they are only invoked later from clicks.
     */
    private val adapter = SceneAdapter(
        onOpenTrumpetClicked = ::onOpenTrumpetClicked,
        onSettingsClicked = ::onSettingsClicked,
        onSceneClicked = ::onSceneClicked,
        onMoreMenuClicked = ::onMoreMenuClicked
    )

    /**
     * Read once when the activity is constructed; it can only change from true to false later, in
     * `refreshPurchaseState`.
     */
    private var trumpetEnabled = TrumpetHelper.isPromoAllowed()
    /**
     * A single stored instance, so `removeOnScrollChangedListener` removes exactly the listener
     * that was added.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { onScrollChanged() }

    private fun updateScrollListener(enable: Boolean) {
        if (enable) {
            recyclerView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        } else {
            recyclerView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        StatusBarStyler.setStatusBarColor(this, R.color.notification_tray_color)
        recyclerView = findViewById(R.id.recyclerView)!!
        bannerAdView = findViewById(R.id.bannerAdView)!!

        languageCode = LocaleHelper.getLanguageCode()

        // Volume keys on this screen adjust the music stream rather than the ringer.
        volumeControlStream = AudioManager.STREAM_MUSIC

        setupRecyclerView()
        setupBannerAd()

        handleIntent(intent)

        // The first start after an update shows what's new, once.
        if (Preferences.isAppUpdated()) {
            Preferences.setAppUpdated(false)
            WhatsNewPopup().show(this)
        }

        // Billing starts only after `IvoryBootstrap` has initialized, which may be after this
        // activity has finished; `initBilling` checks for that.
        IvoryBootstrap.whenInitialized { initBilling() }

        Analytics.logHomeOpened()
    }

    /**
     * Each handler gets the intent only if the previous one declined it. The upgrade action is the
     * last fallback, and its action is cleared on this Intent object so handling the same object
     * again does not reopen the subscription screen.
     */
    private fun handleIntent(intent: Intent?) {
        if (!IntentHandler.handle(this, intent)) {
            if (!DeepLinks.handle(this, intent)) {
                if (intent?.action == ACTION_OPEN_UPGRADE_SCREEN) {
                    intent.setAction(null)
                    SubscriptionActivity.start(this)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        handleIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()

        // These calls mirror `attachActivity` and `addListener` in `initBilling`.
        BillingManager.detachActivity(this)
        BillingManager.removeListener(purchaseListener)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Forwarded so the permission helper can react to the result of its own request.
        NotificationPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()

        // Both calls notify the adapter only if the cached badge or ad-free flags actually changed
        // since the last check.
        adapter.updateBadgeState()
        adapter.updatePremiumState()

        // The UI language changed while the activity was in the background.
        if (languageCode != LocaleHelper.getLanguageCode()) {
            // Posted rather than called directly, so `recreate()` runs after `onResume` has
            // returned.
            Handler(Looper.getMainLooper()).post({ recreate() })
        }

        // When a scene is already playing, the user is sent straight to its sound screen and the
        // banner is not loaded on this pass.
        if (!openSelectedScene()) {
            if (!TrumpetHelper.hasShownBanner() && AdsManager.canShowAds()) {
                bannerAdView.loadAd()
            }
        }

        Analytics.logScreenFromSource(ScreenName.HOME)

        if (trumpetEnabled) {
            updateScrollListener(true)

            // `resume()` is called only when the carousel is actually visible inside the list, and the
            // flag follows it. Scroll changes handle it after that.
            carouselVisible = isCarouselOnScreen()
            if (carouselVisible) {
                adapter.carouselView?.resume()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Registered in `onStart` and removed in `onStop`, so ad callbacks reach this activity
        // only while it is visible.
        Ads.getInstance().addListener(this)
    }

    override fun onPause() {
        // The scroll listener is removed before `pause()` so a scroll event cannot call `resume()` while
        // the activity is paused.
        updateScrollListener(false)
        adapter.carouselView?.pause()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()

        Ads.getInstance().removeListener(this)
    }

    /**
     * Ads are turned off in the ads manager as well as hidden here, so later `canShowAds` checks
     * reflect the purchase.
     */
    private fun hideBannerAd() {
        AdsManager.disableAds()
        bannerAdView.visibility = View.GONE
    }

    override fun emitIvoryEvent(event: String) {
        IvoryBootstrap.emitEvent(event)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshPurchaseState() {
        var refreshed = false

        if (trumpetEnabled && !TrumpetHelper.isPromoAllowed()) {
            trumpetEnabled = false
            updateAdapterItems()
            refreshed = true
        }

        if (!TrumpetHelper.isDeeplinkAllowed() || refreshed) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns false while the promo is disabled or before the adapter has created a carousel view,
     * for example when its row has never been scrolled into view.
     */
    private fun isCarouselOnScreen(): Boolean {
        if (!trumpetEnabled) {
            return false
        }

        val carousel = adapter.carouselView ?: return false

        return DimensionUtils.isVisibleIn(carousel, recyclerView)
    }

    private val scenesModule: EffectsModule
        get() = ModuleManager.getInstance().getEffects()

    /**
     * Returns true when it navigated away, which tells `onResume` to skip loading the banner.
     */
    private fun openSelectedScene(): Boolean {
        if (scenesModule.isPlaying()) {
            val activeScene = scenesModule.getSelectedPreset()
            openScene(activeScene)
            return true
        }
        return false
    }

    private fun openScene(scene: Scene) {
        val sceneId: Int = scene.getPreset().getId()
        val intent = Intent(this, SoundActivity::class.java)
        // Only the preset id travels in the intent, under the "scene_id" key.
        intent.putExtra("scene_id", sceneId)
        startActivity(intent)
    }

    private fun initBilling() {
        // Guards the deferred callback from `IvoryBootstrap`, which can arrive after the activity
        // is finishing or destroyed.
        if (isDestroyed() || isFinishing()) return

        val listener = object : BillingManager.BillingListener {
            override fun onCompleted() {
                // At most one startup prompt is shown: subscription first, then the rating
                // request, then the startup dialog, and the email prompt only if that dialog
                // reports it was not shown. The notification permission request below runs in
                // every case.
                if (!SubscriptionChecker.showIfNeeded(this@HomeActivity)) {
                    if (!AppRater.showRatingIfNeeded(this@HomeActivity)) {
                        DialogFactory.showStartupDialog(this@HomeActivity, { shown ->
                            if (!shown) {
                                // The dialog callback can come back later, so the activity's state
                                // is checked again before showing the email prompt.
                                if (!isDestroyed() && !isFinishing()) {
                                    EmailCollectionHelper.showEmailPrompt(this@HomeActivity)
                                }
                            }
                        })
                    }
                }

                NotificationPermissions.requestIfNeeded(this@HomeActivity)
            }
        }
        purchaseListener = listener

        BillingManager.addListener(listener)
        // The listener is registered before the activity is attached and billing is started, so
        // the listener is in place before `start` is called.
        BillingManager.attachActivity(this)
        BillingManager.start(AdsManager.isAdsDisabled())
    }

    override fun onPremiumPurchased() {
        // A new purchase takes the same path as a restore, including logging the restored event.
        onPremiumRestored()
    }

    override fun onPremiumRestored() {
        hideBannerAd()

        adapter.updatePremiumState()
        // `updatePremiumState` runs first so the "more" row reflects the now ad-free state before
        // `refreshPurchaseState` may rebuild the list.
        refreshPurchaseState()

        Analytics.logEventWithParam(AnalyticsEvent.IAP_PREMIUM_RESTORED, "HomeActivity")
        Analytics.flushLogs()
    }

    override fun onPurchase(productId: String) {
        purchase(productId)
    }

    override fun onPreparePurchase(productId: String) {
    }

    override fun onProductDetails(productDetails: ProductDetails?) {
    }

    override fun onFinishedLoading() {
        // Banner setup is repeated here, after `onCreate`'s first call, once loading finishes.
        setupBannerAd()

        adapter.updatePremiumState()
    }

    override fun onRestorePurchase() {
    }

    override fun onNetworkErrorDuringPurchase() {
        Log.d("HomeActivity", "onNetworkErrorDuringPurchase")
    }

    override fun onErrorDuringPurchase(errorCode: Int) {
        Log.d("HomeActivity", "onErrorDuringPurchase: " + errorCode)
    }

    override fun onAdsInitialized() {
        bannerAdView.loadAd()
    }

    override fun onAdsConfigUpdated() {
        bannerAdView.loadAd()
    }

    override fun onPromoLoaded() {
    }

    override fun onPromoFailed() {
    }

    override fun onPromoOpened() {
    }

    override fun onPromoClosed() {
    }

    override fun onPromoClicked() {
    }

    override fun onBadgeUpdated() {
    }

    override fun onContentUpdated() {
    }

    override fun onFeedOpened() {
    }

    override fun onFeedClosed() {
    }

    private fun onOpenTrumpetClicked() {
        Analytics.logTrumpetIcon()

        Ads.getInstance().markAsSeen()
        Ads.getInstance().open(this, "home")
    }

    private fun onSceneClicked(scene: Scene) {
        // Premium scenes open the subscription screen instead, and no scene-started event is
        // logged for them.
        if (scene.getPreset().isPremium()) {
            SubscriptionActivity.startWithFlags(this, false, false)
            return
        }

        if (AdsManager.canShowAds()) {
            // When ads may show, opening is handed to the ads manager as a callback, while the
            // analytics event below is logged right away.
            AdsManager.notifySoundClicked({ openScene(scene) })
        } else {
            openScene(scene)
        }

        Analytics.logEventWithParam(AnalyticsEvent.SCENE_STARTED, scene.getPreset().name)
    }

    private fun onScrollChanged() {
        // Example: if the carousel was on screen and a scroll moves it out, `onScreen` is false,
        // so the flag flips and the carousel is paused. Further scrolls while it stays off screen
        // change nothing.
        val carousel = adapter.carouselView ?: return
        val onScreen = isCarouselOnScreen()
        if (carouselVisible != onScreen) {
            carouselVisible = onScreen
            if (onScreen) {
                carousel.resume()
            } else {
                carousel.pause()
            }
        }
    }

    private fun updateAdapterItems() {
        val items: MutableList<SceneAdapter.Item> = mutableListOf()
        items.add(SceneAdapter.Item.HeaderItem)

        val sceneItems = scenesModule.getPresets()
            .map(SceneAdapter.Item::SceneItem)
        items.addAll(sceneItems)

        items.add(SceneAdapter.Item.MoreSoundsItem)

        // The promo carousel goes between the first scenes.
        if (trumpetEnabled) {
            // Index 4 places the carousel after the header and the first three scenes. `add` at
            // that index needs at least three presets, because with fewer the index lies past the
            // end of the list. Example with presets A to D: Header, A, B, C, Carousel, D, More.
            items.add(4, SceneAdapter.Item.CarouselItem)
        }

        adapter.setItems(items)
    }

    private fun setupBannerAd() {
        AdsManager.initAds()

        // The callback passed to the banner opens the subscription screen.
        bannerAdView.setup { SubscriptionActivity.start(this@HomeActivity) }
    }

    private fun setupRecyclerView() {
        // The items are set before the adapter is attached, so the first layout already has the
        // full list.
        updateAdapterItems()

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    private fun onMoreMenuClicked() {
        startActivity(Intent(this, MoreAppsActivity::class.java))
    }

    private fun onSettingsClicked() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    companion object {
        private const val ACTION_OPEN_UPGRADE_SCREEN = "ACTION_OPEN_UPGRADE_SCREEN"

        /**
         * The action set here is recognized in `handleIntent` only when `IntentHandler` and
         * `DeepLinks` both decline the intent.
         */
        fun createUpgradeIntent(context: Context): Intent {
            val intent = Intent(context, HomeActivity::class.java)
            intent.setAction(ACTION_OPEN_UPGRADE_SCREEN)
            return intent
        }
    }

    class SceneAdapter(
        private val onOpenTrumpetClicked: () -> Unit,
        private val onSettingsClicked: () -> Unit,
        private val onSceneClicked: (Scene) -> Unit,
        private val onMoreMenuClicked: () -> Unit
        ) : RecyclerView.Adapter<BaseViewHolder>() {

        /**
         * Set when the carousel holder is created and never cleared, so the activity can pause or
         * resume that view later.
         */
        var carouselView: TrumpetCarouselView? = null
            private set

        /**
         * Cached flags let the update methods below redraw only when a value really changes.
         */
        private var adFree = AdsManager.isAdsDisabled()
        private var showBadge = shouldShowBadge()

        private var items: List<Item> = emptyList()

        fun updatePremiumState() {
            val adsDisabled = AdsManager.isAdsDisabled()
            if (adFree != adsDisabled) {
                adFree = adsDisabled
                notifyDataSetChanged()
            }
        }

        fun updateBadgeState() {
            val shouldShow = shouldShowBadge()
            if (showBadge != shouldShow) {
                showBadge = shouldShow
                notifyDataSetChanged()
            }
        }

        /**
         * The badge shows while the stored count is below 3.
         */
        private fun shouldShowBadge() = Preferences.readValue(Preferences.PREFERENCE_BADGE_SHOWN_COUNT) < 3

        /**
         * Replaces the whole list and redraws every row, with no item-level diffing.
         */
        fun setItems(newItems: List<Item>) {
            items = newItems

            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int): Int {
            // The `when` covers every subclass of the sealed `Item`, so each position maps to
            // exactly one view type.
            return when (items[position]) {
                is Item.HeaderItem -> TYPE_HEADER
                is Item.SceneItem -> TYPE_SCENE
                is Item.CarouselItem -> TYPE_CAROUSEL
                is Item.MoreSoundsItem -> TYPE_MORE_ITEM
            }
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return when (viewType) {
                TYPE_HEADER -> HeaderViewHolder(
                    parent.inflater
                        .inflate(R.layout.sounds_list_header, parent, /* attachToRoot = */ false),
                    onOpenTrumpetClicked,
                    onSettingsClicked
                )

                TYPE_CAROUSEL -> CarouselViewHolder(
                    (
                            parent.inflater.inflate(
                                R.layout.list_item_trumpet_carousel,
                                parent,
                                /* attachToRoot = */ false
                            ) as TrumpetCarouselView
                            ).apply {
                            // Recorded at creation, so it is available as soon as the carousel row
                            // is first laid out.
                            carouselView = this
                        }
                )

                TYPE_MORE_ITEM -> MoreViewHolder(
                    parent.inflater.inflate(
                        R.layout.list_item_more_sounds,
                        parent,
                        /* attachToRoot = */ false
                    ),
                    onMoreMenuClicked
                )

                else -> SceneViewHolder(
                    parent.inflater
                        .inflate(R.layout.list_item_sound, parent, /* attachToRoot = */ false),
                    onSceneClicked
                            )
            }
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // Header and carousel holders are configured once in `init`; only the header's promo
            // button follows the deep-link rule again.
            when (holder) {
                is HeaderViewHolder -> holder.itemView.findViewById<View>(R.id.open_trumpet_button)?.visibility =
                    if (TrumpetHelper.isDeeplinkAllowed()) View.VISIBLE else View.GONE

                is SceneViewHolder -> {
                    (items[position] as? Item.SceneItem)?.scene?.let { scene ->
                        holder.bind(scene)
                    }
                }

                is MoreViewHolder -> {
                    // The "more" row stays in the list even when ad-free; `bindState` hides its
                    // view instead.
                    holder.bindState(adFree, showBadge)
                }
            }
        }

        /**
         * Objects stand for the single-instance rows; `SceneItem` is a data class, so two items
         * with equal scenes compare equal.
         */
        sealed class Item {

            object HeaderItem : Item()

            data class SceneItem(val scene: Scene) : Item()

            object CarouselItem : Item()

            object MoreSoundsItem : Item()
        }

        companion object {
            /**
             * Distinct values so that `onCreateViewHolder` can pick a layout from the view type
             * alone.
             */
            private const val TYPE_HEADER = 0
            private const val TYPE_SCENE = 1
            private const val TYPE_CAROUSEL = 2
            private const val TYPE_MORE_ITEM = 3
        }
    }

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class HeaderViewHolder(
        itemView: View,
        onOpenTrumpetClicked: () -> Unit,
        onSettingsClicked: () -> Unit
    ) : BaseViewHolder(itemView) {
        init {
            FontHelper.applyBoldIfEnabled(itemView.findViewById<TextView>(R.id.app_title))

            // The `!!` calls throw at creation if the header layout lacks these views.
            val settingsButton = itemView.findViewById<View>(R.id.settings_button)!!
            val openTrumpetButton = itemView.findViewById<TrumpetIconView>(R.id.open_trumpet_button)!!

            settingsButton.setOnClickListener { onSettingsClicked() }
            openTrumpetButton.setVisibility(
                if (TrumpetHelper.isDeeplinkAllowed()) View.VISIBLE else View.GONE
            )
            // The badge and icon styling are applied once per holder; only visibility is refreshed
            // again in `onBindViewHolder`.
            openTrumpetButton.setNotificationBadgeEnabled(true)
            openTrumpetButton.setIconColor(
                openTrumpetButton.getResources().getColor(R.color.home_header_text_color)
            )
            openTrumpetButton.setIconDrawableResource(R.drawable.ic_open_trumpet)
            // The icon keeps its natural width and gets a fixed height, scaled with FIT_CENTER so
            // it fits inside those bounds.
            openTrumpetButton.setIconStyle(({ icon: ImageView ->
                (icon.getLayoutParams()).apply {
                    this.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    this.height = DimensionUtils.dpToPx(icon.getContext(), 22.97f)
                    icon.setLayoutParams(this)
                }

                icon.setScaleType(ImageView.ScaleType.FIT_CENTER)
            }))
            // The notification dot's layout params are cast to `MarginLayoutParams` to set its top
            // and end margins.
            openTrumpetButton.setNotificationDotStyle(({ dot: View ->
                (dot.getLayoutParams() as ViewGroup.MarginLayoutParams).apply {
                    this.topMargin = DimensionUtils.dpToPx(dot.getContext(), 13.5f)
                    this.setMarginEnd(DimensionUtils.dpToPx(dot.getContext(), 10.5f))
                    dot.setLayoutParams(this)
                }
            }))
            openTrumpetButton.setOnClickListener { onOpenTrumpetClicked() }
        }
    }

    class SceneViewHolder(
        itemView: View,
        private val onClick: (Scene) -> Unit
    ) : BaseViewHolder(itemView) {

        private val background = itemView.findViewById<View>(R.id.item_background)!!
        private val titleView = itemView.findViewById<TextView>(R.id.textTitle)!!
        private val previewView = itemView.findViewById<View>(R.id.circlePreview)!!
        private val lockView = itemView.findViewById<View>(R.id.imageLock)!!

        /**
         * Stays null until the first `bind`, so a click before binding does nothing.
         */
        private var scene: Scene? = null

        init {
            FontHelper.applyBoldIfEnabled(titleView)

            itemView.setOnClickListener {
                scene?.let(onClick::invoke)
            }
        }

        fun bind(scene: Scene) {
            this.scene = scene

            val theme = scene.getTheme()
            previewView.setBackgroundResource(theme.circleRes)

            titleView.setTextColor(theme.primaryColor)
            titleView.setText(theme.nameRes)

            // `mutate()` gives this row its own drawable state, so changing its color does not
            // recolor other rows that share the same background. The cast requires the background
            // to be a `GradientDrawable`.
            val drawable = background.background.mutate() as GradientDrawable
            drawable.setColor(theme.accentColor)

            lockView.visibility = if (scene.getPreset().isPremium()) View.VISIBLE else View.GONE
        }
    }

    class MoreViewHolder(
        itemView: View,
        onMoreMenuClicked: () -> Unit
    ) : BaseViewHolder(itemView) {

        private val newAppBadge = itemView.findViewById<View>(R.id.new_app_badge)!!

        init {
            FontHelper.applyBoldIfEnabled(itemView.findViewById<TextView>(R.id.text_more))

            itemView.setOnClickListener { onMoreMenuClicked() }
        }

        fun bindState(adFree: Boolean, showBadge: Boolean) {
            // Hiding the whole item view is how the ad-free state removes this row from sight.
            itemView.visibility = if (adFree) View.GONE else View.VISIBLE
            newAppBadge.visibility = if (showBadge) View.VISIBLE else View.GONE
        }
    }

    class CarouselViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The cast always succeeds for holders built by `SceneAdapter`, which inflates this layout
         * as a `TrumpetCarouselView`.
         */
        init {
            (itemView as TrumpetCarouselView).apply {
                setPlacement("home")

                setTitleContainerStyle(({ container: LinearLayout ->
                    container.setPaddingRelative(
                        DimensionUtils.dpToPx(container.getContext(), 16f),
                        DimensionUtils.dpToPx(container.getContext(), 12f),
                        DimensionUtils.dpToPx(container.getContext(), 16f),
                        0
                    )
                }))
                setIconStyle(({ icon: TrumpetIconView ->
                    TrumpetHelper.styleIcon(icon)
                }))
                setTitleStyle(({ title: TextView ->
                    TrumpetHelper.styleText(title)
                    FontHelper.applyBoldIfEnabled(title)
                }))
                // Start, top and bottom padding are set here, while the carousel's existing end
                // padding is kept.
                setCarouselStyle(({ carousel: RecyclerView ->
                    carousel.setPaddingRelative(
                        DimensionUtils.dpToPx(carousel.getContext(), 2f),
                        DimensionUtils.dpToPx(carousel.getContext(), 12f),
                        carousel.getPaddingEnd(),
                        DimensionUtils.dpToPx(carousel.getContext(), 18f)
                    )
                }))
            }
        }
    }
}
