/*
 * Holds one clip: an id plus optional plain-text and HTML content.
 */
package app.rendavan.desktop.schema

data class Clipboard(
  val id: Long,
  val clipTextData: String?,
  val clipHtmlData: String?,
)
