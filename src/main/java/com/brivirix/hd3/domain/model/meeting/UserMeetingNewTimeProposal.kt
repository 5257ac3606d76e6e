package com.brivirix.hd3.domain.model.meeting

/**
 * A new time the user proposes with a meeting response.
 */
data class UserMeetingNewTimeProposal(val startTime: String?, val endTime: String?)
