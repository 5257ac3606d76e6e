/*
 * Wraps one nullable string, and its equality and copy come from data class.
 */
package app.rendavan.desktop.schema

data class FindCalendarCacheByKey(
    val value_: String?,
)
