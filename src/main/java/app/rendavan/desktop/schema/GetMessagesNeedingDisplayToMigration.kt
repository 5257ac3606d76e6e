/*
 * Immutable pair of a required _id and an optional toList string.
 */
package app.rendavan.desktop.schema

data class GetMessagesNeedingDisplayToMigration (
  val _id: Long,
  val toList: String?,
)
