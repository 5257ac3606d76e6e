/*
 * Wraps a single nullable mailboxId Long as an immutable, value-compared record.
 */
package app.rendavan.desktop.schema

data class SelectMailboxIdsByCategoryIds(
    val mailboxId: Long?,
)
