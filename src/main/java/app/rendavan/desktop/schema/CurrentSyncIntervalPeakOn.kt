/*
 * Single-column result holding a nullable interval value for the peak case.
 */
package app.rendavan.desktop.schema

public data class CurrentSyncIntervalPeakOn(
  public val interval: Long?,
)
