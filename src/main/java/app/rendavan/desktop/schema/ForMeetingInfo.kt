/*
 * Pairs a non-null Long _id with a nullable meetingInfo string.
 */
package app.rendavan.desktop.schema

data class ForMeetingInfo(
    val _id: Long,
    val meetingInfo: String?
)
