/*
 * Small view helpers: converting dp to pixels, testing whether a view overlaps a container
 * vertically on screen, tinting drawables and image views, and reporting the top system-bar inset.
 * The top-level extensions at the end forward to the object's methods so that Kotlin callers can
 * use receiver syntax.
 */
package util

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat

object DimensionUtils {

    /**
     * applyDimension scales by the display density and toInt truncates, so 10 dp at density 2.75
     * gives 27.5 and then 27 pixels.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    /**
     * Whether any part of [view] lies within the vertical bounds of [container] on screen.
     */
    @JvmStatic
    fun isVisibleIn(view: View, container: View): Boolean {
        // A view that is not shown, whether hidden itself or through an ancestor, counts as not
        // visible even when its bounds overlap the container.
        if (!view.isShown) return false
        val viewLocation = IntArray(2)
        val containerLocation = IntArray(2)
        view.getLocationOnScreen(viewLocation)
        container.getLocationOnScreen(containerLocation)
        // Index 1 holds the top y on screen. Both tests are strict, so a view whose top is 500,
        // against a container at 0 with height 500, only touches the edge and is not visible.
        return viewLocation[1] < containerLocation[1] + container.height &&
            viewLocation[1] + view.height > containerLocation[1]
    }

    @JvmStatic
    fun tintedDrawable(context: Context, @DrawableRes drawableRes: Int, @ColorInt color: Int): Drawable {
        // mutate gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource. The !! throws when the resource cannot be loaded.
        val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes)!!.mutate())
        DrawableCompat.setTint(drawable, color)
        return drawable
    }

    @JvmStatic
    fun setTint(view: ImageView, @ColorInt color: Int) {
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color))
    }

    /**
     * Reports the top system-bar inset of the activity's window each time it is applied.
     */
    @JvmStatic
    fun onTopMarginChanged(activity: Activity, onChanged: (Int) -> Unit) {
        // Setting the listener on the decor view replaces any listener set there before, including
        // one from an earlier call.
        ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView) { view, insets ->
            onChanged(insets.systemWindowInsetTop)
            // Passing the insets on lets the decor view still apply them as it would without this
            // listener.
            ViewCompat.onApplyWindowInsets(view, insets)
        }
    }
}

fun Context.dpToPx(dp: Float): Int = DimensionUtils.dpToPx(this, dp)

fun View.isVisibleIn(container: View): Boolean = DimensionUtils.isVisibleIn(this, container)
