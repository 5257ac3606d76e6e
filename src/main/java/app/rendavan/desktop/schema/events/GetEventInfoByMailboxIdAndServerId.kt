/*
 * Holds a non-null Long _id with nullable etag and extendJsonData strings.
 */
package app.rendavan.desktop.schema.events

data class GetEventInfoByMailboxIdAndServerId(
    val _id: Long,
    val etag: String?,
    val extendJsonData: String?,
)
