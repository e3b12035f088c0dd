// PROVISIONAL (owner: trumpet)
package com.torverel.trumpet.ui.icon

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

class TrumpetIconView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var isNotificationBadgeEnabled = false
    var iconColor = 0
    fun setIconDrawableResource(resId: Int) {}
    fun setIconStyle(style: (ImageView) -> Unit) {}
    fun setNotificationDotStyle(style: (View) -> Unit) {}
}
