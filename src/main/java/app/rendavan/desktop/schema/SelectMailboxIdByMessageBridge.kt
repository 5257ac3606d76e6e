/*
 * Wraps a single nullable mailboxKey Long as an immutable, value-compared record.
 */
package app.rendavan.desktop.schema

data class SelectMailboxIdByMessageBridge(
    val mailboxKey: Long?,
)
