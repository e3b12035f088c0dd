// PROVISIONAL (owner: screens)
package util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

object DimensionUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = dp.toInt()

    @JvmStatic
    fun tintedDrawable(context: Context, drawableRes: Int, color: Int): Drawable = context.getDrawable(drawableRes)!!

    @JvmStatic
    fun setTint(view: ImageView, color: Int) {}
}
