/*
 * Keeps dtstart_2445, dtend_2445 and timezone as nullable strings beside a required event_id.
 */
package app.rendavan.desktop.schema

data class SelectEventsRawTimes(
    val event_id: Long,
    val dtstart_2445: String?,
    val dtend_2445: String?,
    val timezone: String?,
)
