/*
 * Holds one nullable Long in the uppercase-named property MIN.
 */
package app.rendavan.desktop.schema

data class ForMinTimestampByMailboxKey(
    val MIN: Long?
)
