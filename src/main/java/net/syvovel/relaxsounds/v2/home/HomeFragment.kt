/*
 * Shows the home screen as a two-column grid: a full-width header, one tile per scene and, when
 * TrumpetHelper.isPromoAllowed() was true at creation, a full-width carousel placed among the
 * tiles. HomeFragment builds the item list and hands it to HomeAdapter, which creates the holders
 * and keeps the carousel view it inflates. The fragment uses that view to resume or pause the
 * carousel as it scrolls in and out of sight, listening only between onResume and onPause.
 * onDataChanged can drop the carousel for good and rebind the header. Scene taps lead to the
 * subscription screen for premium scenes, or to the sound screen, possibly after
 * AdsManager.notifySoundClicked.
 */
package net.syvovel.relaxsounds.v2.home

import ads.AdsManager
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.AdapterHeaderHomeBinding
import app.binding.AdapterSceneBinding
import app.binding.FragmentHomeBinding
import app.promo.TrumpetHelper
import app.support.Analytics
import app.support.SystemBarsHelper
import app.support.inflater
import app.support.navigateSafely
import com.torverel.trumpet.ui.carousel.TrumpetCarouselView
import app.trumpet.Ads
import net.syvovel.relaxsounds.v2.SubscriptionActivity
import net.syvovel.watersounds.R
import util.dpToPx
import util.isVisibleIn

class HomeFragment : Fragment(R.layout.fragment_home) {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentHomeBinding? = null
    /**
     * Last carousel visibility acted on, so resume() and pause() run only when it changes; written
     * in onResume and updateCarouselVisibility.
     */
    private var carouselVisible = false
    /**
     * The adapter lives as long as the fragment, not its view. Its items carry over when the view
     * is recreated; the list and the carousel reference are let go with the view.
     */
    private val adapter = HomeAdapter(::onOpenTrumpetClicked, ::onSettingsClicked, ::onSceneClicked)
    /**
     * Read once per fragment instance. refreshItems can turn it from true to false, but nothing
     * turns it back on.
     */
    private var trumpetEnabled = TrumpetHelper.isPromoAllowed()
    /**
     * One stored instance, so removeOnScrollChangedListener in onPause gets the same reference
     * that onResume added.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        updateCarouselVisibility()
    }

    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Items are built before the adapter is attached, so the first layout already holds the
        // full list.
        setupRecyclerView()
        setupBackground()
        Analytics.logHomeOpened()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so the adapter and binding are dropped to stop holding the
        // destroyed view tree.
        binding.recyclerView.adapter = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // While the carousel is disabled, no scroll listener is registered and carouselVisible is
        // left unchanged.
        if (trumpetEnabled) {
            setScrollListening(true)
            // Resuming fires no scroll event, so the resumed carousel is handled here and the
            // flag follows it; a carousel not laid out yet starts on its first scroll event.
            carouselVisible = isCarouselVisible()
            if (carouselVisible) {
                adapter.getTrumpetView()?.resume()
            }
        }
    }

    override fun onPause() {
        // The listener is removed first, so no scroll event can resume the carousel after it is
        // paused. pause() runs whether or not the carousel was visible, and the call is skipped
        // when no carousel was inflated.
        setScrollListening(false)
        adapter.getTrumpetView()?.pause()
        super.onPause()
    }

    fun onDataChanged() {
        // Skipped while the fragment is not attached to an activity.
        if (isAdded) {
            refreshItems()
        }
    }

    private fun setupBackground() {
        activity?.window?.setBackgroundDrawableResource(R.drawable.background_gradient)
    }

    private fun setupRecyclerView() {
        buildItems()
        // Two columns. The header and carousel take both spans, and scene tiles take one each, so
        // tiles pair up two per row.
        val layoutManager = GridLayoutManager(requireContext(), 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (adapter.getItemViewType(position)) {
                        HomeAdapter.VIEW_TYPE_HEADER,
                        HomeAdapter.VIEW_TYPE_TRUMPET -> 2
                        else -> 1
                    }
                }
            }
        }
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
    }

    private fun setScrollListening(enabled: Boolean) {
        if (enabled) {
            binding.recyclerView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        } else {
            binding.recyclerView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshItems() {
        var itemsRebuilt = false
        if (trumpetEnabled && !TrumpetHelper.isPromoAllowed()) {
            trumpetEnabled = false
            buildItems()
            itemsRebuilt = true
        }
        if (!TrumpetHelper.isDeeplinkAllowed() || itemsRebuilt) {
            adapter.notifyDataSetChanged()
        }
    }

    private fun isCarouselVisible(): Boolean {
        // False when the carousel is disabled or was never inflated; otherwise isVisibleIn decides
        // against the RecyclerView.
        if (!trumpetEnabled) return false
        val view = adapter.getTrumpetView() ?: return false
        return view.isVisibleIn(binding.recyclerView)
    }

    private fun updateCarouselVisibility() {
        // With no carousel view yet, the stored flag stays as it is.
        val view = adapter.getTrumpetView() ?: return
        val visible = isCarouselVisible()
        // Scroll events arrive many times while scrolling. Comparing with the stored flag makes
        // resume() and pause() run once per visibility change rather than once per event.
        if (carouselVisible != visible) {
            carouselVisible = visible
            if (visible) {
                view.resume()
            } else {
                view.pause()
            }
        }
    }

    private fun buildItems() {
        val items = buildList {
            add(HomeAdapter.Item.HeaderItem)
            addAll(SceneRepository.scenes.map { HomeAdapter.Item.Scene(it) })
            // The carousel sits between the scene tiles
            if (trumpetEnabled) {
                // Index 5 comes after the header and four scenes, that is, two full rows of tiles.
                // With eight scenes, the carousel lands at index 5 and scenes five to eight follow
                // it. Fewer than four scenes makes add throw IndexOutOfBoundsException.
                add(5, HomeAdapter.Item.TrumpetItem)
            }
        }
        adapter.submitItems(items)
    }

    private fun onSettingsClicked() {
        navigateSafely(HomeFragmentDirections.actionToSettings())
    }

    private fun onOpenTrumpetClicked() {
        // The controller is prepared before the paywall opens with the "home" placement.
        Analytics.logTrumpetIcon()
        Ads.controller.prepare()
        Ads.controller.openPaywall(requireActivity(), "home")
    }

    private fun openScene(scene: SceneRepository.Scene, imageView: ImageView) {
        // Navigates by scene id only.
        val action = HomeFragmentDirections.actionToSound(
            sceneId = scene.scene.id
        )
        navigateSafely(action)
    }

    private fun onSceneClicked(scene: SceneRepository.Scene, imageView: ImageView) {
        // Premium scenes open SubscriptionActivity, or do nothing if the fragment has no context.
        // With ads possible, navigation runs in the callback given to notifySoundClicked.
        // Otherwise it navigates at once.
        if (scene.isPremium) {
            SubscriptionActivity.start(context ?: return)
        } else if (AdsManager.canShowAds()) {
            AdsManager.notifySoundClicked {
                openScene(scene, imageView)
            }
        } else {
            openScene(scene, imageView)
        }
    }

    /**
     * Holds a flat list that is replaced whole and redrawn with full notifies, with no diffing.
     */
    class HomeAdapter(
        private val onOpenTrumpetClicked: () -> Unit,
        private val onSettingsClicked: () -> Unit,
        private val onSceneClicked: (SceneRepository.Scene, ImageView) -> Unit,
    ) : RecyclerView.Adapter<BaseViewHolder>() {

        sealed class Item {
            object HeaderItem : Item()
            object TrumpetItem : Item()
            data class Scene(val scene: SceneRepository.Scene) : Item()
        }

        companion object {
            const val VIEW_TYPE_HEADER = 0
            const val VIEW_TYPE_SCENE = 1
            const val VIEW_TYPE_TRUMPET = 2
        }

        private var items: List<Item> = emptyList()
        /**
         * Set when a carousel holder is created, so it refers to the latest one. Cleared when the
         * adapter is detached, which happens when onDestroyView sets the adapter to null.
         */
        private var trumpetView: TrumpetCarouselView? = null

        fun submitItems(value: List<Item>) {
            items = value
            notifyDataSetChanged()
        }

        fun getTrumpetView(): TrumpetCarouselView? = trumpetView

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            trumpetView = null
        }

        override fun getItemViewType(position: Int): Int {
            // The when covers every subclass of the sealed Item, so no else branch is needed.
            return when (items[position]) {
                is Item.HeaderItem -> VIEW_TYPE_HEADER
                is Item.Scene -> VIEW_TYPE_SCENE
                is Item.TrumpetItem -> VIEW_TYPE_TRUMPET
            }
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            // Any view type other than header or carousel gets a scene holder.
            return when (viewType) {
                VIEW_TYPE_HEADER -> {
                    val binding = AdapterHeaderHomeBinding.inflate(parent.inflater, parent, false)
                    HeaderViewHolder(binding, onOpenTrumpetClicked, onSettingsClicked)
                }
                VIEW_TYPE_TRUMPET -> {
                    val carousel = parent.inflater
                        .inflate(R.layout.adapter_trumpet_carousel, parent, false) as TrumpetCarouselView
                    trumpetView = carousel
                    TrumpetViewHolder(carousel)
                }
                else -> {
                    val binding = AdapterSceneBinding.inflate(parent.inflater, parent, false)
                    SceneViewHolder(binding, onSceneClicked)
                }
            }
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // Scene tiles are bound, and the header's promo button follows the deeplink rule. The
            // rest of the header and the carousel are configured once in their holders' init blocks.
            when (holder) {
                is HeaderViewHolder -> holder.itemView.findViewById<View>(R.id.buttonOpenTrumpet)?.visibility =
                    if (TrumpetHelper.isDeeplinkAllowed()) View.VISIBLE else View.GONE
                is SceneViewHolder -> (items[position] as? Item.Scene)?.let {
                    // The safe cast skips the bind if the item at this position is not a scene.
                    holder.bind(it.scene)
                }
            }
        }
    }

    /**
     * Sets up both header buttons once, when the holder is created.
     */
    class HeaderViewHolder(
        private val binding: AdapterHeaderHomeBinding,
        onOpenTrumpetClicked: () -> Unit,
        onSettingsClicked: () -> Unit,
    ) : BaseViewHolder(binding.root) {

        init {
            val statusBarHeight = SystemBarsHelper.getStatusBarHeight(itemView.context)
            // When a status bar height is known, both buttons are pushed below it. For example, a
            // 16 px dimension and a 63 px bar give a 79 px top margin. A height of zero or less
            // keeps the layout's own margins.
            if (statusBarHeight > 0) {
                val offset = itemView.resources.getDimensionPixelSize(R.dimen.home_screen_header_setting_button_margin_top) + statusBarHeight
                (binding.buttonSettings.layoutParams as MarginLayoutParams).topMargin = offset
                (binding.buttonOpenTrumpet.layoutParams as MarginLayoutParams).topMargin = offset
            }
            binding.buttonSettings.setOnClickListener { onSettingsClicked() }
            binding.buttonOpenTrumpet.apply {
                // Only the initial state. onBindViewHolder applies the same rule again on every
                // bind, so refreshItems can change it later.
                visibility = if (TrumpetHelper.isDeeplinkAllowed()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                isNotificationBadgeEnabled = true
                iconColor = resources.getColor(R.color.colorSurface)
                setIconDrawableResource(R.drawable.ic_open_trumpet)
                setIconStyle { imageView ->
                    imageView.layoutParams = imageView.layoutParams.apply {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                        // The width wraps, so FIT_CENTER scales the icon to the fixed 22.97 dp
                        // height.
                        height = imageView.context.dpToPx(22.97f)
                    }
                    imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                }
                setNotificationDotStyle { dotView ->
                    dotView.layoutParams = (dotView.layoutParams as MarginLayoutParams).apply {
                        // Places the badge dot with margins from the top and end edges.
                        topMargin = dotView.context.dpToPx(13.5f)
                        marginEnd = dotView.context.dpToPx(10.5f)
                    }
                }
                setOnClickListener { onOpenTrumpetClicked() }
            }
        }
    }

    class SceneViewHolder(
        private val binding: AdapterSceneBinding,
        private val onClick: (SceneRepository.Scene, ImageView) -> Unit,
    ) : BaseViewHolder(binding.root) {

        /**
         * Null until bind, so a tap on an unbound tile does nothing.
         */
        private var scene: SceneRepository.Scene? = null

        /**
         * Time of the last accepted tap. Ignored taps do not move it.
         */
        private var lastClickTime = 0L

        init {
            itemView.setOnClickListener(::onItemClick)
        }

        private fun onItemClick(view: View) {
            // Ignore repeated taps within 500 ms
            val now = System.currentTimeMillis()
            // With an accepted tap at 1000 ms, a tap at 1300 ms is ignored (300 < 500), while one
            // at 1550 ms passes (550 ≥ 500).
            if (now - lastClickTime < 500L) return
            lastClickTime = now

            scene?.let { onClick(it, binding.image) }
        }

        fun bind(item: SceneRepository.Scene) {
            scene = item
            binding.image.setImageResource(item.image)
            binding.textName.text = itemView.context.getString(item.title)
            binding.imageLock.visibility = if (item.isPremium) View.VISIBLE else View.GONE
            // Each scene's name is used as the image's transition name.
            ViewCompat.setTransitionName(binding.image, item.scene.name)
        }
    }

    class TrumpetViewHolder(itemView: View) : BaseViewHolder(itemView) {

        init {
            // findViewById also checks itemView itself, so the carousel root can match
            // R.id.trumpet_carousel. If nothing matches, the !! throws.
            val carousel = itemView.findViewById<TrumpetCarouselView>(R.id.trumpet_carousel)!!
            carousel.setPlacement("home")
            // All styling is applied once per holder in init, since onBindViewHolder never binds
            // the carousel.
            carousel.setTitleContainerStyle { titleContainer ->
                val context = titleContainer.context
                titleContainer.setPaddingRelative(
                    context.dpToPx(20f),
                    context.dpToPx(6f),
                    context.dpToPx(20f),
                    0
                )
            }
            carousel.setIconStyle { icon ->
                TrumpetHelper.styleIcon(icon)
            }
            carousel.setTitleStyle { title ->
                TrumpetHelper.styleText(title)
            }
            carousel.setCarouselStyle { recyclerView ->
                val context = recyclerView.context
                // The end padding is left as it was, and only the start, top and bottom are set.
                recyclerView.setPaddingRelative(
                    context.dpToPx(6f),
                    context.dpToPx(12f),
                    recyclerView.paddingEnd,
                    context.dpToPx(10f)
                )
            }
        }
    }

    /**
     * Common supertype, so onCreateViewHolder can return any of the three holders.
     */
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
