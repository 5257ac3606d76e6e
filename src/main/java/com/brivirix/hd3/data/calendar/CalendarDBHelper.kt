/*
 * Maps calendar instance rows and event copies onto the SQLDelight query objects of the app
 * database. The instance helpers read seven named keys out of a ContentValues and pass them
 * positionally to the generated insert, replace or delete calls, for either the instances table or
 * its search copy. The event helpers duplicate an event, copy its reminders, attendees and
 * extended properties onto the new row, and remove duplicates. Where a new id is needed, it is
 * read from the change count and last row id right after the write, so no other write may run in
 * between.
 */
package com.brivirix.hd3.data.calendar

import android.content.ContentValues

import app.rendavan.desktop.schema.EventsQueries
import app.rendavan.desktop.schema.InstancesQueries
import app.rendavan.desktop.schema.InstancesSearchQueries

import com.brivirix.hd3.data.database.RendaVanDatabase

object CalendarDBHelper {
    
    /**
     * Each key is read with ContentValues.getAsLong, which yields null for a missing or
     * non-numeric value, so an absent key is passed on as a null column rather than failing here.
     */
    fun instancesReplace(instances: InstancesQueries, values: ContentValues) {
        instances.replaceInstances(
            values.getAsLong("event_id"),
            values.getAsLong("begin"),
            values.getAsLong("end"),
            values.getAsLong("startDay"),
            values.getAsLong("endDay"),
            values.getAsLong("startMinute"),
            values.getAsLong("endMinute")
        )
    }

    fun instancesSearchReplace(instances: InstancesSearchQueries, values: ContentValues) {
        instances.replaceInstances(
            values.getAsLong("event_id"),
            values.getAsLong("begin"),
            values.getAsLong("end"),
            values.getAsLong("startDay"),
            values.getAsLong("endDay"),
            values.getAsLong("startMinute"),
            values.getAsLong("endMinute")
        )
    }

    fun instancesSearchInsert(instances: InstancesSearchQueries, values: ContentValues) {
        instances.insertIntoInstances(
            values.getAsLong("event_id"),
            values.getAsLong("begin"),
            values.getAsLong("end"),
            values.getAsLong("startDay"),
            values.getAsLong("endDay"),
            values.getAsLong("startMinute"),
            values.getAsLong("endMinute")
        )
    }

    /**
     * Unlike the search variant, it returns the row id of the instance just inserted, read
     * immediately after the insert so that no other write can change it.
     */
    fun instancesInsert(instances: InstancesQueries, values: ContentValues): Long {
        instances.insertIntoInstances(
            values.getAsLong("event_id"),
            values.getAsLong("begin"),
            values.getAsLong("end"),
            values.getAsLong("startDay"),
            values.getAsLong("endDay"),
            values.getAsLong("startMinute"),
            values.getAsLong("endMinute")
        )
    
        return instances.selectLastInsertedRowId().executeAsOne()
    }

    fun deleteSearchByEventId(instancesDB: InstancesSearchQueries, rowId: Long) {
        instancesDB.deleteByEventId(rowId)
    }

    fun deleteByEventId(instancesDB: InstancesQueries, rowId: Long) {
        instancesDB.deleteByEventId(rowId)
    }

    /**
     * Deletes the events that duplicate the given event.
     *
     * @param id Id of the event
     * @param database SQLDelight database context
     */
    fun removeDuplicateEvent(database: RendaVanDatabase, id: Long) {
        val db = database.eventsQueries
        val duplicateEvents = db.selectDuplicateEvent(id).executeAsList()
        // Each duplicate is deleted by its own call; an empty list deletes nothing, and the given
        // id itself is only removed if the query returns it.
        duplicateEvents.forEach { eventId ->
            db.deleteEventById(eventId)
        }
    }

    /**
     * @param id Id of the event
     * @param database SQLDelight database context
     * @param remote When true, the duplicate event copy is skipped
     */
    fun duplicateEvent(database: RendaVanDatabase, id: Long, remote: Boolean = false) {
        // A remote call leaves the database untouched, since it returns before any query runs.
        if (remote) return
        val db = database.eventsQueries

        // Only events that exist and allow partial updates are duplicated
        val row = db.selectCanPartiallyUpdate(id).executeAsOneOrNull() ?: return
        val canPartiallyUpdate = row.canPartiallyUpdate
        // Only an explicit 0 blocks the copy; a null flag counts as allowed, so a row with
        // canPartiallyUpdate = null is still duplicated.
        if (canPartiallyUpdate != null && canPartiallyUpdate == 0L) {
            return
        }

        db.insertDuplicateEvent(id)

        // Check if the event was duplicated
        val changes = db.selectChanges().executeAsOne()
        val newId = if (changes == 0L) -1L else db.selectLastInsertedRowId().executeAsOne()
        if (newId < 0) return
        
        copyEventRelatedTables(database, newId, id)
    }

    fun deleteEventById(eventsQueries: EventsQueries, eventId: Long) {
        eventsQueries.deleteEventById(eventId)
    }

    /**
     * Each reminder, attendee and extended property of oldId is inserted again under newId, in
     * that order, leaving the source rows unchanged; there is no transaction here, so a failure
     * partway leaves the earlier tables already copied.
     */
    fun copyEventRelatedTables(database: RendaVanDatabase, newId: Long, oldId: Long) {
        database.remindersQueries.apply {
            getRemindersByEventId(oldId).executeAsList().forEach { reminder ->
                remindersInsert(newId, reminder.minutes, reminder.method)
            }
        }

        database.attendeesQueries.apply {
            getAttendeesByEventId(oldId).executeAsList().forEach { attendee ->
                insert(
                    eventId = newId,
                    attendeeName = attendee.attendeeName,
                    attendeeEmail = attendee.attendeeEmail,
                    attendeeStatus = attendee.attendeeStatus,
                    attendeeRelationship = attendee.attendeeRelationship,
                    attendeeType = attendee.attendeeType,
                    attendeeIdentity = attendee.attendeeIdentity,
                    attendeeIdNamespace = attendee.attendeeIdNamespace
                )
            }
        }

        database.extendedPropertiesQueries.apply {
            getExtendedPropertiesByEventId(oldId).executeAsList().forEach { property ->
                insertExtendedProperty(
                    eventId = newId,
                    name = property.name,
                    value_ = property.value_
                )
            }
        }
    }

    /**
     * Returns -1 when the preceding statement changed no rows, otherwise the last inserted row id;
     * it must run right after the insert it refers to.
     */
    fun getNewIdAfterInsert(eventsQueries: EventsQueries): Long {
        val changes = eventsQueries.selectChanges().executeAsOne()
        return if (changes == 0L) -1 else eventsQueries.selectLastInsertedRowId().executeAsOne()
    }
}
