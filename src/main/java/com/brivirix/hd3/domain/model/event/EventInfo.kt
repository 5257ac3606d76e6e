package com.brivirix.hd3.domain.model.event

/**
 * What sync needs of a stored event: its row, server id, organizer, time zone, reconcile id and
 * extra JSON data.
 */
data class EventInfo(
    val id: Long,
    val syncId: String?,
    val organizer: String?,
    val eventTimazone: String?,
    val syncData3: String?,
    val extendJsonData: String?
)
