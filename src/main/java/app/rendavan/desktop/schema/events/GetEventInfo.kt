/*
 * Has the same six fields as GetClientId but is its own data class type.
 */
package app.rendavan.desktop.schema.events

data class GetEventInfo(
    val _id: Long,
    val _sync_id: String?,
    val organizer: String?,
    val eventTimezone: String?,
    val reconcileId: String?,
    val extendJsonData: String?,
)
