// PROVISIONAL (owner: trumpet)
package io.torverel.marketing.promo

class MM_MarketingPromo {
    interface EventsListener {
        fun emitIvoryEvent(event: String)
    }
}
