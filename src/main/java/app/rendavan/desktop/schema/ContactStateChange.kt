/*
 * Row type keyed by _id; every other column is nullable.
 */
package app.rendavan.desktop.schema

data class ContactStateChange (
  val _id: Long,
  val mailboxKey: Long?,
  val accountKey: Long?,
  val stateType: Long?,
  val arg1: Long?,
  val arg2: String?,
)
