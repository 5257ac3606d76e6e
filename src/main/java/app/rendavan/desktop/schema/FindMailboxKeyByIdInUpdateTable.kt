/*
 * Has the same nullable mailboxKey field as FindMailboxIdsOnBridges but is a separate type.
 */
package app.rendavan.desktop.schema

data class FindMailboxKeyByIdInUpdateTable(
  val mailboxKey: Long?,
)
