/*
 * Pairs a non-null _id with a flags value that may be null.
 */
package app.rendavan.desktop.schema

data class ForMessageIdAndFlags(
    val _id: Long,
    val flags: Long?
)
