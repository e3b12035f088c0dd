/*
 * Immutable value record for one analytics event.
 */
package app.analytics

data class AnalyticsEvent(
    val name: String,
    val category: EventCategory,
    val time: Long = System.currentTimeMillis(),
) {
    override fun toString(): String = "Event(name=$name, category=$category, time=$time)"
}
