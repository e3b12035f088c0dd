/*
 * Hosts a carousel from an inflated layout and ties its running state to window attachment. After
 * inflation the binding is created, and the carousel is set up for "home" with padding and default
 * icon and text styles. Public and attach or detach calls to pause and resume all go through
 * private helpers.
 */
package net.syvovel.relaxsounds.v2.home

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torverel.trumpet.ui.icon.TrumpetIconView
import databinding.TrumpetCarouselBinding
import styles.TrumpetStyles
import util.dpToPx

class HomeTrumpetCarousel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Null until onFinishInflate binds it, so pause or resume before then does nothing.
     */
    private var binding: TrumpetCarouselBinding? = null

    private fun configureCarousel() {
        binding?.carousel?.let { carousel ->
            carousel.setup("home")
            // Each helper takes a LinearLayout, TextView or RecyclerView, so `this` here is the
            // lambda's receiver view, not this carousel.
            carousel.setTitleContainerStyle { titleContainerStyle(this) }
            carousel.setIconStyle { iconStyle(this) }
            carousel.setTitleStyle { titleStyle(this) }
            carousel.setCarouselStyle { carouselStyle(this) }
        }
    }

    private fun titleContainerStyle(titleContainer: LinearLayout) {
        titleContainer.setPaddingRelative(
            titleContainer.context.dpToPx(20f),
            titleContainer.context.dpToPx(6f),
            titleContainer.context.dpToPx(20f),
            0
        )
    }

    private fun iconStyle(icon: TrumpetIconView) {
        TrumpetStyles.carouselIconDefaultStyle(icon)
    }

    private fun titleStyle(titleText: TextView) {
        TrumpetStyles.carouselTextDefaultStyle(titleText)
    }

    private fun carouselStyle(carousel: RecyclerView) {
        // Keeps the current end padding and sets the start to 6 dp, the top to 12 dp and the
        // bottom to 10 dp.
        carousel.setPaddingRelative(
            carousel.context.dpToPx(6f),
            carousel.context.dpToPx(12f),
            carousel.paddingEnd,
            carousel.context.dpToPx(10f)
        )
    }

    private fun pauseCarousel() {
        binding?.carousel?.pause()
    }

    private fun resumeCarousel() {
        // A resume requested while off-window is ignored, and the attach callback resumes the
        // carousel later.
        if (isAttachedToWindow) {
            binding?.carousel?.resume()
        }
    }

    fun pause() {
        pauseCarousel()
    }

    fun resume() {
        resumeCarousel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        resumeCarousel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pauseCarousel()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding comes after super, so the child views inflated from XML are present for bind to
        // look up.
        binding = TrumpetCarouselBinding.bind(this)
        configureCarousel()
    }
}
