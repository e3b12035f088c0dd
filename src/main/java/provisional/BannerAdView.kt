// PROVISIONAL (owner: sdk)
package net.syvovel.relaxsounds.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class BannerAdView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun setup(onClick: (View) -> Unit) {}
    fun refresh() {}
}
