/*
 * Staggered entrance for a list of views: each view is hidden, then slid in from the right after a
 * delay that grows by 50 ms per view, and made visible when its animation ends.
 */
package app.support

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import net.syvovel.watersounds.R

/**
 * Hides all views, then slides the non-null ones in one after another, 50 ms apart.
 */
fun List<View?>.hideAndSlideIn() {
    for (view in this) {
        view?.visibility = View.INVISIBLE
    }
    var delay = 0L
    // Nulls are dropped before delays are assigned, so [a, null, b] gets delays of 0 and 50 ms,
    // not 0 and 100.
    filterNotNull().forEach {
        it.postDelayed({ slideInRight(it) }, delay)
        delay += 50L
    }
}

private fun slideInRight(view: View) {
    val animation =
        AnimationUtils.loadAnimation(view.context, R.anim.slide_in_right_fast).apply {
            setAnimationListener(ShowViewOnAnimationEnd(view))
        }
    view.startAnimation(animation)
}

private class ShowViewOnAnimationEnd(private val view: View) : AnimationAdapter() {

    override fun onAnimationEnd(animation: Animation?) {
        view.visibility = View.VISIBLE
    }
}
