/*
 * Wraps a single nullable Long account key in a data class compared by value.
 */
package app.rendavan.desktop.schema.calendars

data class GetUnlinkedAccountKey(
    val accountKey: Long?,
)
