/*
 * Wraps one nullable Long _id, unlike FindGraphIdItem, where _id is non-null.
 */
package app.rendavan.desktop.schema

data class FindMessageIdByInternetMessageId(
  val _id: Long?,
)
