/*
 * Wraps one nullable Long mailbox key, so callers must handle null.
 */
package app.rendavan.desktop.schema

data class FindSourceMailboxKeyById(
    val sourceMailboxKey: Long?,
)
