/*
 * Single-column result holding a nullable end_time value, one per row.
 */
package app.rendavan.desktop.schema

public data class CurrentEndTimeSchedule(
  public val end_time: Long?,
)
