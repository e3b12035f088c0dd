/*
 * Categories that tag each event; EventFactory picks between the two upgrade values by discount.
 */
package app.analytics

enum class EventCategory { SYSTEM, USER_ACTION, SAW_UPGRADE_STANDARD, SAW_UPGRADE_DISCOUNT }
