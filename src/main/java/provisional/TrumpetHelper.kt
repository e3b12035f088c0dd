// PROVISIONAL (owner: trumpet)
package app.promo

import android.app.Application
import android.widget.TextView
import com.torverel.trumpet.ui.icon.TrumpetIconView

object TrumpetHelper {
    @JvmStatic fun initialize(application: Application) {}
    @JvmStatic fun isPromoAllowed(): Boolean = false
    @JvmStatic fun isDeeplinkAllowed(): Boolean = false
    @JvmStatic fun isNewsfeedAllowed(): Boolean = false
    @JvmStatic fun styleIcon(iconView: TrumpetIconView) {}
    @JvmStatic fun styleText(textView: TextView) {}
    @JvmStatic fun hasShownBanner(): Boolean = false
}
