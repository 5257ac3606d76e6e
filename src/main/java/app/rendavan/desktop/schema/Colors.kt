/*
 * Row type pairing account name and type with a keyed color; data_ nullable.
 */
package app.rendavan.desktop.schema

data class Colors (
  val _id: Long,
  val accountName: String,
  val accountType: String,
  val data_: String?,
  val colorType: Long,
  val colorKey: String,
  val color: Long,
)
