/*
 * Wraps one nullable mailboxKey Long, so a null result stays representable.
 */
package app.rendavan.desktop.schema

data class SelectMailboxKeyByAccountId(
    val mailboxKey: Long?,
)
