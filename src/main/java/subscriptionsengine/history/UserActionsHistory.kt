package subscriptionsengine.history

import android.content.Context
import app.analytics.AnalyticsEvent
import app.analytics.EventCategory
import app.analytics.EventFactory
import com.google.gson.Gson
import utils.BackgroundExecutor
import java.util.concurrent.TimeUnit

/**
 * The engine's history, oldest first, kept in shared preferences. Events added before load()
 * has finished are kept and saved once the stored ones are in.
 */
class UserActionsHistory {
    private val events = mutableListOf<AnalyticsEvent>()
    private var loaded = false

    fun load(context: Context, onLoaded: () -> Unit) {
        BackgroundExecutor.background().execute {
            val json = prefs(context).getString(KEY_EVENTS, null)
            val stored = json?.let { Gson().fromJson(it, Array<AnalyticsEvent>::class.java) }.orEmpty()
            BackgroundExecutor.main().execute {
                synchronized(events) {
                    events.addAll(0, stored.toList())
                    loaded = true
                }
                save(context)
                onLoaded()
            }
        }
    }

    fun addEvent(context: Context, event: AnalyticsEvent) {
        synchronized(events) { events.add(event) }
        if (loaded) save(context)
    }

    /** The most recent event of one of the categories. */
    fun findLatestOfCategories(categories: List<EventCategory>): AnalyticsEvent? =
        snapshot().lastOrNull { it.category in categories }

    /**
     * Days since the start of the latest unbroken run of events like this one among the events of
     * the categories; null when there is none.
     */
    fun daysSinceLastMatch(event: AnalyticsEvent, categories: List<EventCategory>): Int? {
        var start: AnalyticsEvent? = null
        for (e in snapshot().asReversed().filter { it.category in categories }) {
            if (e.name == event.name) start = e else if (start != null) break
        }
        return start?.let { daysAgo(it) }
    }

    /** Events named like this one, up to the given number of days ago. */
    fun countSimilar(event: AnalyticsEvent, days: Int): Int =
        snapshot().count { it.name == event.name && daysAgo(it) <= days }

    fun countByCategories(categories: List<EventCategory>, days: Int): Int =
        snapshot().count { it.category in categories && isWithin(it, days) }

    fun countByCategory(category: EventCategory, days: Int): Int = countByCategories(listOf(category), days)

    fun getSessions(days: Int): List<AnalyticsEvent> {
        val session = EventFactory.appActive().name
        return snapshot().filter { it.name == session && isWithin(it, days) }
    }

    private fun snapshot(): List<AnalyticsEvent> = synchronized(events) { events.toList() }

    private fun save(context: Context) {
        prefs(context).edit().putString(KEY_EVENTS, Gson().toJson(snapshot())).apply()
    }

    private fun daysAgo(event: AnalyticsEvent): Int =
        TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - event.time).toInt()

    private fun isWithin(event: AnalyticsEvent, days: Int): Boolean =
        System.currentTimeMillis() - event.time < TimeUnit.DAYS.toMillis(days.toLong())

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private companion object {
        const val PREFS = "subscriptions_engine_history"
        const val KEY_EVENTS = "events"
    }
}
