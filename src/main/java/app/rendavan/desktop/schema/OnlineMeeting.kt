/*
 * Immutable record holding one online meeting row, with its account key, retry count, dirty and
 * delete flags.
 */
package app.rendavan.desktop.schema

data class OnlineMeeting(val _id: Long, val identify: String?, val meetingType: Long,
                val meetingResult: String?, val meetingRequest: String?, val tryCount: Long,
                val dirty: Long, val timestamp: Long, val deleteFlag: Long,
                val accountKey: Long)
