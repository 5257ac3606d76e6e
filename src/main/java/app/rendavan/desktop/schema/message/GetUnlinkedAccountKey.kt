/*
 * Wraps a single nullable Long, accountKey, in an immutable data class compared by value.
 */
package app.rendavan.desktop.schema.message

data class GetUnlinkedAccountKey(
    val accountKey: Long?,
)
