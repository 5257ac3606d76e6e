/*
 * Has the same two fields as ForMeetingInfo, but is a separate type.
 */
package app.rendavan.desktop.schema

data class ForMeetingInfoAndIdByMailboxKeyAndServerId(
    val _id: Long,
    val meetingInfo: String?
)
