/*
 * Wraps one nullable mailboxKey, so data-class equality compares only that value.
 */
package app.rendavan.desktop.schema

data class SelectByAccountAndMailboxAndState(
    val mailboxKey: Long?,
)
