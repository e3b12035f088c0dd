/*
 * Shows a row of five star images that the user can tap to choose a rating from 1 to 5.
 * onFinishInflate inflates the binding, puts a click listener on each star and draws the bar at
 * the full rating of 5. A tap calls updateStars to redraw the stars and then notifies
 * onStarClickedListener.
 */
package io.torverel.app.review.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import io.torverel.app.review.R.drawable

import ratingbinding.CustomRatingBarBinding

/**
 * Has only the (context, attrs) constructor, which is the one used when the view is inflated from
 * XML.
 */
class CustomRatingBar(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private var binding: CustomRatingBarBinding? = null
    /**
     * Starts at 5, the same value onFinishInflate draws.
     */
    private var rating = 5

    interface OnStarClickedListener {
        fun onRatingChanged(rating: Int)
    }

    /**
     * Called only for taps, never for the first draw in onFinishInflate.
     */
    var onStarClickedListener: OnStarClickedListener? = null

    /**
     * A star is filled when its position is at or below count. For example, count 3 fills stars 1
     * to 3, empties 4 and 5, and hides fullRatingImage.
     */
    private fun updateStars(count: Int) {
        rating = count

        binding?.run {
            // Star 1 is always filled, so the lowest rating shown is 1.
            star1?.setImageResource(drawable.star_filled)
        }

        binding?.run {
            star2?.setImageResource(when (rating >= 2) {
                true -> drawable.star_filled
                false -> drawable.star_empty
            })
        }

        binding?.run {
            star3?.setImageResource(when (rating >= 3) {
                true -> drawable.star_filled
                false -> drawable.star_empty
            })
        }

        binding?.run {
            star4?.setImageResource(when (rating >= 4) {
                true -> drawable.star_filled
                false -> drawable.star_empty
            })
        }

        binding?.run {
            star5?.setImageResource(when (rating >= 5) {
                true -> drawable.star_filled
                false -> drawable.star_empty
            })
            // Only shown for a full five-star rating
            fullRatingImage?.visibility = if (rating >= 5) View.VISIBLE else View.GONE
        }
    }

    private fun attachClickListeners() {
        val stars: List<ImageView?> = listOf(binding?.star1, binding?.star2, binding?.star3, binding?.star4, binding?.star5)

        stars.forEachIndexed { index, star ->
            star?.setOnClickListener {
                // A tap on the star at index 2 gives rating 3.
                onStarClicked(index, this, it)
            }
        }
    }

    private fun onStarClicked(index: Int, bar: CustomRatingBar, view: View) {
        bar.updateStars(index + 1)
        // The stars are redrawn before the listener hears about the new rating.
        bar.onStarClickedListener?.onRatingChanged(index + 1)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Inflating after super.onFinishInflate adds the stars to any children that were already
        // inflated from XML.
        binding = CustomRatingBarBinding.inflate(LayoutInflater.from(context), this)

        attachClickListeners()
        updateStars(5)
    }
}
