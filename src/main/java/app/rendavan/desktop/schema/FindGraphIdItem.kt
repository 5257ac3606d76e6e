/*
 * Pairs a non-null Long _id with a non-null graphId string, and both are required.
 */
package app.rendavan.desktop.schema

data class FindGraphIdItem(
  val _id: Long,
  val graphId: String,
)
