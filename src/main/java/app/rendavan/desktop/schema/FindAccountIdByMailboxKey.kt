/*
 * Wraps a single nullable Long key, so callers must handle null.
 */
package app.rendavan.desktop.schema

data class FindAccountIdByMailboxKey(
    val accountKey: Long?,
)
