/*
 * Single-method contract; EasMeetingResponder implements it and always returns false.
 */
package com.brivirix.hd3.api.base.ops

import com.brivirix.hd3.domain.model.MeetingResponseRequest

/** Answers a meeting invitation (accept, tentative, decline) through the account's server. */
interface MeetingResponseOperation {
    /**
     * Returns a Boolean, not a status code.
     */
    fun sendMeetingResponse(request: MeetingResponseRequest): Boolean
}
