/*
 * Immutable quick-response record; every field except _id may be null.
 */
package app.rendavan.desktop.schema

data class QuickResponse(
    val _id: Long,
    val quickResponse: String?,
    val accountKey: Long?,
    val kind: Long?,
    val orderItem: Long?
)
