/*
 * One key-value row with a required key and an optional value.
 */
package app.rendavan.desktop.schema

public data class CalendarCache(
  public val _id: Long,
  public val key: String,
  public val `value`: String?,
)
