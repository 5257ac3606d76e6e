/*
 * Inserts attendee rows for an event into either the regular attendee table or the search attendee
 * table, as the caller's flag selects. Both tables get the same fixed values: no name, identity or
 * namespace, relationship 1 and type 0.
 */
package com.brivirix.hd3.data.repository.calendar

import app.rendavan.desktop.schema.AttendeesQueries
import app.rendavan.desktop.schema.AttendeesSearchQueries

import com.brivirix.hd3.data.database.RendaVanDatabase

/**
 * Repository for attendee operations
 */
class AttendeesRepository(
    private val database: RendaVanDatabase
) {
    /**
     * These getters read the query object from the database on each access instead of holding a
     * copy.
     */
    private val attendeesQueries get() = database.attendeesQueries
    private val attendeesSearchQueries get() = database.attendeesSearchQueries

    fun createAttendeeEntry(
        eventId: Long,
        status: Long,
        emailAddress: String,
        isSearch: Boolean
    ) {
        // The flag must match the table the event itself lives in, or the attendee is stored
        // beside the wrong event set.
        if (isSearch) {
            attendeesSearchQueries.insert(
                eventId = eventId,
                attendeeName = null,
                attendeeEmail = emailAddress,
                attendeeStatus = status,
                attendeeRelationship = 1,
                attendeeType = 0,
                attendeeIdentity = null,
                attendeeIdNamespace = null,
            )
        } else {
            attendeesQueries.insert(
                eventId = eventId,
                attendeeName = null,
                attendeeEmail = emailAddress,
                attendeeStatus = status,
                attendeeRelationship = 1,
                attendeeType = 0,
                attendeeIdentity = null,
                attendeeIdNamespace = null,
            )
        }
    }
}
