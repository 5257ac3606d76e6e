/*
 * Immutable record with a required _id and four nullable fields, two strings and two longs.
 */
package app.rendavan.desktop.schema

data class RuleVip(
    val _id: Long,
    val displayName: String?,
    val emailAddress: String?,
    val color: Long?,
    val flags: Long?,
)
