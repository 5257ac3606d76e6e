/*
 * Converts attendees in both directions between AttendeeProxy and the schema Attendees row, moving
 * the status, relationship and type fields between Int and Long while keeping null as null.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.Attendees
import com.brivirix.hd3.data.model.AttendeeProxy
import com.brivirix.hd3.domain.entity.AttendeeEntity

/**
 * Defined on AttendeeProxy rather than on AttendeeEntity, so only proxies can be written back
 * directly.
 */
fun AttendeeProxy.toEntity() = Attendees(
    id,
    eventId,
    attendeeName,
    attendeeEmail,
    attendeeStatus?.toLong(),
    attendeeRelationship?.toLong(),
    attendeeType?.toLong(),
    attendeeIdentity,
    attendeeIdNamespace
)

/**
 * Long values are narrowed with toInt, which keeps only the low 32 bits.
 */
fun AttendeesMapper(
    _id: Long,
    eventId: Long?,
    attendeeName: String?,
    attendeeEmail: String?,
    attendeeStatus: Long?,
    attendeeRelationship: Long?,
    attendeeType: Long?,
    attendeeIdentity: String?,
    attendeeIdNamespace: String?
): AttendeeEntity = AttendeeProxy(
    _id,
    eventId,
    attendeeName,
    attendeeEmail,
    attendeeStatus?.toInt(),
    attendeeRelationship?.toInt(),
    attendeeType?.toInt(),
    attendeeIdentity,
    attendeeIdNamespace
)
