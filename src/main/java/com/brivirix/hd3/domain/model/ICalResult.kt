/*
 * meetingInfo is set at construction, while method and flags stay null until they are assigned
 * later.
 */
package com.brivirix.hd3.domain.model

/** What parsing a meeting's iCalendar gives: its summary, the iTIP method and response flags. */
class ICalResult(var meetingInfo: MeetingInfo?) {
    var method: String? = null
    var flags: Int? = null

    /** The packed summary to store in the message, or null. */
    fun getRawMeetingInfo(): String? = meetingInfo?.raw
}
