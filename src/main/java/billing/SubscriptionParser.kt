package billing

import com.google.gson.Gson
import paywall.SubscriptionOffer

object SubscriptionParser {
    /** Throws on malformed or empty JSON. */
    @JvmStatic
    fun parse(json: String): SubscriptionOffer = Gson().fromJson(json, SubscriptionOffer::class.java)
}
