package io.torverel.marketing.promo.ui

import io.torverel.marketing.promo.MM_MarketingPromo
import kotlin.jvm.functions.Function1

/**
 * Holds one event name and forwards it to whichever listener it is invoked with.
 */
private class EmitIvoryEvent(private val event: String) : Function1<MM_MarketingPromo.EventsListener, Unit> {
    override fun invoke(e: MM_MarketingPromo.EventsListener) = e.emitIvoryEvent(event)
}
