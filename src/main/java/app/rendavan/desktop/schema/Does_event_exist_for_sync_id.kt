/*
 * Holds the single nullable count column of one query row.
 */
package app.rendavan.desktop.schema

public data class Does_event_exist_for_sync_id(
  public val count: Long?,
)
