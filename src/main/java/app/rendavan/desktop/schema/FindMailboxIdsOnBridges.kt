/*
 * Wraps one nullable Long mailboxKey, compared by value as a data class.
 */
package app.rendavan.desktop.schema

data class FindMailboxIdsOnBridges(
  val mailboxKey: Long?,
)
