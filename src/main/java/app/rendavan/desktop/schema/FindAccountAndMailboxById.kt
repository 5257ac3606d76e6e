/*
 * Carries two nullable Long keys, and either one may be absent.
 */
package app.rendavan.desktop.schema

data class FindAccountAndMailboxById(
    val accountKey: Long?,
    val mailboxKey: Long?,
)
