/*
 * Groups a timezone name with lower and upper instance bounds, all of which may be null.
 */
package app.rendavan.desktop.schema

data class GetCalendarMetaData(
    val local_timezone: String?,
    val min_instance: Long?,
    val max_instance: Long?
)
