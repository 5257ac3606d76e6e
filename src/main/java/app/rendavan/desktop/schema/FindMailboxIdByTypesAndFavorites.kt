/*
 * Pairs a non-null Long _id with a nullable Long accountKey.
 */
package app.rendavan.desktop.schema

data class FindMailboxIdByTypesAndFavorites(
  val _id: Long,
  val accountKey: Long?,
)
