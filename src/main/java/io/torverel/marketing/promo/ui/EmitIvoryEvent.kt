/*
 * Wraps an event string in a function object that, when invoked with an EventsListener, passes the
 * string to that listener's emitIvoryEvent.
 */
package io.torverel.marketing.promo.ui

import io.torverel.marketing.promo.MM_MarketingPromo

private class EmitIvoryEvent(private val event: String) : (MM_MarketingPromo.EventsListener) -> Unit {
    override fun invoke(listener: MM_MarketingPromo.EventsListener) = listener.emitIvoryEvent(event)
}
