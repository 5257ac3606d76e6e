/*
 * Single-column result holding a nullable start_time value, one per row.
 */
package app.rendavan.desktop.schema

public data class CurrentStartTimeSchedule(
  public val start_time: Long?,
)
