/*
 * Pairs non-null Longs _id and type, and both must be set at construction.
 */
package app.rendavan.desktop.schema

data class FindMailboxIdAndTypeByTypes(
  val _id: Long,
  val type: Long,
)
