/*
 * Pairs an account key with a mailbox key; either may be null on its own.
 */
package app.rendavan.desktop.schema

data class GetAccountAndMailboxKeyById(
    val accountKey: Long?,
    val mailboxKey: Long?
)
