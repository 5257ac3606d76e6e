/*
 * Holds parse results; the nullable fields are null when a value wasn't found, while sensitivity
 * is a plain Int.
 */
package com.brivirix.hd3.domain.model

/** A message body parsed from MIME, with the header values read along the way. Null means not found. */
class MessageBody(
    val text: String?,
    val html: String?,
    val meetingRequest: MeetingRequest?,
    val hasAttachment: Boolean?,
    val hasInlineAttachment: Boolean?,
    val sensitivity: Int,
    val messageId: String?,
    val messageHeader: String?,
    val inReplyTo: String?,
    val references: String?,
    val flagLoaded: Int?,
    val snippet: String?,
) {
    companion object {
        /**
         * One shared instance with every value null and sensitivity 0.
         */
        @JvmField
        val EMPTY = MessageBody(null, null, null, null, null, 0, null, null, null, null, null, null)
    }
}
