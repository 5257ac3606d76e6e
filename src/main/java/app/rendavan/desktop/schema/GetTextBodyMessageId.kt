/*
 * Holds the single nullable text column of one query row.
 */
package app.rendavan.desktop.schema

public data class GetTextBodyMessageId(
  public val textContent: String?,
)
