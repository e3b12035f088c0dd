/*
 * Narrows a text view to its widest laid-out line. onMeasure reads the existing Layout, takes its
 * longest line width and passes a tighter AT_MOST width to the normal measure.
 */
package io.torverel.marketing.promo.ui

import android.content.Context
import android.text.Layout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.ceil

class WrapWidthTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    /**
     * Scans every line and keeps the largest width, so a layout with zero lines gives 0.
     */
    private fun getMaxLineWidth(layout: Layout): Float {
        var max = 0f
        for (i in 0 until layout.lineCount) {
            if (layout.getLineWidth(i) > max) {
                max = layout.getLineWidth(i)
            }
        }
        return max
    }

    // Limits an AT_MOST width to the widest laid-out line, so wrapped text doesn't leave trailing space
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var modifiedWidthMeasureSpec = widthMeasureSpec
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            // Layout is null before the first measure pass, so that pass uses the parent's spec
            // unchanged. Later passes reuse the previous layout's line widths.
            layout?.let {
                // Rounds up, so a 120.3 px line with 8 px compound padding on each side asks for
                // at most 137 px.
                modifiedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    ceil(getMaxLineWidth(it)).toInt() + compoundPaddingLeft + compoundPaddingRight,
                    MeasureSpec.AT_MOST
                )
            }
        }
        super.onMeasure(modifiedWidthMeasureSpec, heightMeasureSpec)
    }
}
