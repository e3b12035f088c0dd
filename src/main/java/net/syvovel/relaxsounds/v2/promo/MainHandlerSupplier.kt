/*
 * Supplies a new Handler bound to the main looper each time it is invoked.
 */
package net.syvovel.relaxsounds.v2.promo

import android.os.Handler
import android.os.Looper

internal object MainHandlerSupplier : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
