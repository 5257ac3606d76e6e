/*
 * Single-column result holding a nullable interval value for the off-peak case.
 */
package app.rendavan.desktop.schema

public data class CurrentSyncIntervalPeakOff(
  public val interval: Long?,
)
