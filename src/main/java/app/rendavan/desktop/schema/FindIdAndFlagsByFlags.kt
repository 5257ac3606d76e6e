/*
 * Pairs two non-null Longs, _id and flags, compared by value as a data class.
 */
package app.rendavan.desktop.schema

data class FindIdAndFlagsByFlags(
  val _id: Long,
  val flags: Long,
)
