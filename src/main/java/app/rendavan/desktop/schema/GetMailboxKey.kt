/*
 * Groups three nullable Long keys, one each for the mailbox, main mailbox and source mailbox, and
 * each may be null on its own.
 */
package app.rendavan.desktop.schema

data class GetMailboxKey(val mailboxKey: Long?,
                         val mainMailboxKey: Long?,
                         val sourceMailboxKey: Long?)
