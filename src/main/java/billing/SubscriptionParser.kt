package billing

import com.google.gson.Gson
import com.google.gson.JsonParseException
import paywall.SubscriptionOffer

object SubscriptionParser {
    /** Throws on malformed or empty JSON. */
    @JvmStatic
    fun parse(json: String): SubscriptionOffer =
        Gson().fromJson(json, SubscriptionOffer::class.java) ?: throw JsonParseException("Empty offer")
}
