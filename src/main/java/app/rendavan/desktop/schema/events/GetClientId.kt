/*
 * Carries a non-null Long _id plus five nullable string fields, compared by value.
 */
package app.rendavan.desktop.schema.events

data class GetClientId(
    val _id: Long,
    val _sync_id: String?,
    val organizer: String?,
    val eventTimezone: String?,
    val reconcileId: String?,
    val extendJsonData: String?,
)
