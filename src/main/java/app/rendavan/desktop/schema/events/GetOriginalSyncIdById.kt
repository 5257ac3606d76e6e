/*
 * Wraps a single nullable _sync_id string in a data class compared by value.
 */
package app.rendavan.desktop.schema.events

data class GetOriginalSyncIdById(
    val _sync_id: String?
)
