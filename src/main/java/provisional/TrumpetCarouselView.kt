// PROVISIONAL (owner: trumpet)
package com.torverel.trumpet.ui.carousel

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torverel.trumpet.ui.icon.TrumpetIconView

class TrumpetCarouselView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun G(placement: String) {}
    fun J() {}
    fun I() {}
    fun setTitleContainerStyle(style: (LinearLayout) -> Unit) {}
    fun setIconStyle(style: (TrumpetIconView) -> Unit) {}
    fun setTitleStyle(style: (TextView) -> Unit) {}
    fun setCarouselStyle(style: (RecyclerView) -> Unit) {}
}
