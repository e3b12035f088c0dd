// PROVISIONAL (owner: screens)
package app.support

import android.view.View

fun List<View?>.hideAndSlideIn() {}
