package com.brivirix.hd3.domain.model.meeting

/**
 * The user's answer to a meeting request; status is the response code sent to the server.
 */
data class UserMeetingResponse(val status: Int)
