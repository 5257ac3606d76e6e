package com.brivirix.hd3.domain.model

/** What a meeting response sends to the server about an event. */
data class MeetingResponseInfo(
    val eventId: Long,
    val serverId: String?,
    val instanceId: String?,
    val response: Int,
    val doNotSendResponse: Boolean,
    val description: String?,
    val proposedStartTime: String?,
    val proposedEndTime: String?,
)
