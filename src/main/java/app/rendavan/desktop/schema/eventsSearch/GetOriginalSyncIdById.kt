/*
 * Holds a single nullable _sync_id string, so every reader must handle null.
 */
package app.rendavan.desktop.schema.eventsSearch

data class GetOriginalSyncIdById (
  val _sync_id: String?
)
