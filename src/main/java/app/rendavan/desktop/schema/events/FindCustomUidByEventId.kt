/*
 * Wraps one nullable customUid string; data class equality compares that value.
 */
package app.rendavan.desktop.schema.events

data class FindCustomUidByEventId(
    val customUid: String?,
)
