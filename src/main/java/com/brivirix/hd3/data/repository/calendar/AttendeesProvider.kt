/*
 * Reads, inserts, updates and deletes calendar attendee rows, choosing per call between the local
 * attendee table (attendeesDB) and the search table (attendeesSearchDB) through an online or
 * remote flag. Public write methods run their work inside domainFactory.executeTranslationSync and
 * hand off to private helpers. For callers other than the sync adapter, most writes first
 * duplicate the owning event through CalendarDBHelper and mark it dirty, while sync-adapter
 * deletes go straight to the table. Counts come either from selectChanges read right after a
 * statement or from counting rows in a loop, and inserts and updates end by copying the calendar
 * owner's own status onto the event row.
 */
package com.brivirix.hd3.data.repository.calendar

import android.util.Log

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.calendar.CalendarDBHelper
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.AttendeeProxy
import com.brivirix.hd3.data.repository.CategoryRepositoryImpl
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AttendeeEntity
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.CalendarAlarmManager
import com.brivirix.hd3.domain.repository.CalendarCache

/**
 * Attendees 테이블(SQLDelight)을 사용하는 프로바이더. ID 기반 쿼리 및 삭제 로직에서
 * `AttendeesQueries`를 사용하며, 온라인 일정인 경우 검색 DB 쿼리를 사용합니다.
 */
class AttendeesProvider(
    database: RendaVanDatabase,
    mCalendarCache: CalendarCache,
    mCalendarAlarm: CalendarAlarmManager,
    mMetaData: CalendarMetaDataRepositoryImpl,
    mInstancesHelper: CalendarInstancesHelper,
    mCategoryRepository: CategoryRepositoryImpl,
    attachmentRepository: AttachmentRepository,
    domainFactory: DomainFactory,
) : BaseCalendarProvider(
    database,
    mCalendarCache,
    mCalendarAlarm,
    mMetaData,
    mInstancesHelper,
    mCategoryRepository,
    attachmentRepository,
    domainFactory
) {
    companion object {
        /**
         * Shared tag for both the android Log call and the LogTimber calls in this class.
         */
        private const val TAG = "AttendeesProvider"
    }

    /**
     * 모든 참석자 정보를 조회합니다.
     */
    fun queryAttendee(): List<AttendeeEntity> =
        attendeesDB.handleAttendeesQuery(::attendeeEntityOf).executeAsList()

    /**
     * 참석자 ID를 기반으로 단일 참석자를 조회합니다.
     */
    fun queryAttendee(attendeeId: Long): AttendeeEntity? {
        // Reads the local table only. executeAsOneOrNull gives null when no row matches and throws
        // if the query returns more than one row.
        return attendeesDB
            .handleAttendeesByIdQuery(attendeeId, ::attendeeEntityOf)
            .executeAsOneOrNull()
    }

    /**
     * 이벤트 ID를 기반으로 모든 참석자를 조회한다.
     */
    fun queryAttendeesByEventId(eventId: Long, onlineEvent: Boolean): List<AttendeeEntity> {
        // The online flag picks the search table; both branches map rows with the same
        // attendeeEntityOf mapper.
        return if (onlineEvent) {
            attendeesSearchDB
                .handleAttendeesByEventIdQuery(eventId, ::attendeeEntityOf)
                .executeAsList()
        } else {
            attendeesDB
                .handleAttendeesByEventIdQuery(eventId, ::attendeeEntityOf)
                .executeAsList()
        }
    }

    /**
     * 이벤트 ID와 참석자 관계(relationship)를 기반으로 참석자들을 조회합니다.
     */
    fun queryAttendeesByEventIdAndRelationship(
        eventId: Long,
        relationship: Long
    ): List<AttendeeEntity> {
        // Reads only the local table, even for online events, unlike the event-id lookup above.
        return attendeesDB
            .getAttendeesByEventIdAndRelationShip(eventId, relationship, ::attendeeEntityOf)
            .executeAsList()
    }

    /**
     * 새로운 참석자를 삽입하고 ID를 반환합니다. 이벤트 존재 여부 및 RSVP 상태 업데이트 처리를 포함합니다.
     */
    fun insertAttendee(attendee: AttendeeEntity, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean): Long {
        // The id is captured in a var because it is produced inside the executeTranslationSync
        // lambda. A value of -1 from the helper means the event did not exist and nothing was
        // inserted.
        var id = 0L
        domainFactory.executeTranslationSync {
            id = handleInsertAttendees(attendee, callerIsSyncAdapter, isRemoteEvent)
        }
        return id
    }

    /**
     * 특정 이벤트의 주최자를 제외한 참석자를 업데이트합니다.
     */
    fun updateAttendeesByEventId(
        eventId: Long,
        attendeeProxy: AttendeeEntity,
        callerIsSyncAdapter: Boolean,
        isOnlineEvent: Boolean,
    ): Int {
        // With byId = false, the eventId selects the event's non-organizer attendees as update
        // targets.
        var updated = 0
        domainFactory.executeTranslationSync {
            updated = updateAttendees(
                byId = false,
                id = eventId,
                attendeeProxy = attendeeProxy,
                callerIsSyncAdapter = callerIsSyncAdapter,
                isOnlineEvent = isOnlineEvent
            )
        }
        return updated
    }

    /**
     * 특정 ID를 가진 참석자를 업데이트합니다.
     */
    fun updateAttendeesById(
        id: Long,
        attendeeProxy: AttendeeEntity,
        callerIsSyncAdapter: Boolean,
        isOnlineEvent: Boolean,
    ): Int {
        // With byId = true, at most one attendee row is targeted, so the result is 0 when the id
        // is not found.
        var updated = 0
        domainFactory.executeTranslationSync {
            updated = updateAttendees(
                byId = true,
                id = id,
                attendeeProxy = attendeeProxy,
                callerIsSyncAdapter = callerIsSyncAdapter,
                isOnlineEvent = isOnlineEvent
            )
        }
        return updated
    }

    /**
     * 특정 이벤트의 참석자를 삭제합니다.
     */
    fun deleteAttendeesByEventId(
        eventId: Long,
        removedAttendees: List<String>,
        callerIsSyncAdapter: Boolean,
        isRemoteEvent: Boolean
    ): Int {
        var deleted = 0
        domainFactory.executeTranslationSync {
            // Sync-adapter deletes skip event duplication and dirty marking. A non-empty email
            // list limits the delete to those addresses; an empty list removes every non-organizer
            // attendee of the event. selectChanges must be read on the same table directly after
            // the delete to report its row count.
            deleted = if (callerIsSyncAdapter) {
                if (removedAttendees.isNotEmpty()) {
                    if (isRemoteEvent) {
                        attendeesSearchDB.deleteAttendeesByEventIdAndEmails(eventId, removedAttendees)
                        attendeesSearchDB.selectChanges().executeAsOne().toInt()
                    } else {
                        attendeesDB.deleteAttendeesByEventIdAndEmails(eventId, removedAttendees)
                        attendeesDB.selectChanges().executeAsOne().toInt()
                    }
                } else {
                    if (isRemoteEvent) {
                        attendeesSearchDB.deleteNonOrganizerAttendees(eventId)
                        attendeesSearchDB.selectChanges().executeAsOne().toInt()
                    } else {
                        attendeesDB.deleteNonOrganizerAttendees(eventId)
                        attendeesDB.selectChanges().executeAsOne().toInt()
                    }
                }
            } else {
                // Non-sync callers go through the helper, whose result is the number of rows it
                // looped over rather than a selectChanges value.
                deleteAttendeesAndMarkEventDirty(eventId, false, removedAttendees, isRemoteEvent)
            }
        }
        return deleted
    }

    /**
     * 특정 ID를 가진 참석자를 삭제합니다.
     */
    fun deleteAttendeesById(id: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean): Int {
        var deleted = 0
        domainFactory.executeTranslationSync {
            // The sync-adapter path deletes one row by id and reports selectChanges, so an unknown
            // id yields 0.
            deleted = if (callerIsSyncAdapter) {
                if (isRemoteEvent) {
                    attendeesSearchDB.deleteById(id)
                    attendeesSearchDB.selectChanges().executeAsOne().toInt()
                } else {
                    attendeesDB.deleteById(id)
                    attendeesDB.selectChanges().executeAsOne().toInt()
                }
            } else {
                // byId = true makes the helper look the row up by attendee id, ignoring the email
                // list it would otherwise use.
                deleteAttendeesAndMarkEventDirty(id, true, isRemoteEvent = isRemoteEvent)
            }
        }
        return deleted
    }

    /**
     * Works on the local table only, outside any executeTranslationSync block, and marks no event
     * dirty.
     */
    fun deleteAllAttendees(): Int {
        attendeesDB.deleteAllAttendees()
        return attendeesDB.selectChanges().executeAsOne().toInt()
    }

    /**
     * Touches only the local table. When byId is true, includeOrganizer has no effect and the id
     * is an attendee id; otherwise it is an event id.
     */
    fun deleteAttendees(id: Long, byId: Boolean, includeOrganizer: Boolean
        ): Int {
        var deleted = 0
        domainFactory.executeTranslationSync {
            deleted = if (byId) {
                deleteAttendeesByIdWithDirtyMark(id)
            } else {
                deleteAttendeesByEventIdWithPrefix(id, includeOrganizer)
            }
        }
        return deleted
    }

    /**
     * 주최자를 제외한 참석자를 삭제합니다.
     */
    fun deleteNonOrganizerAttendees(eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) {
        // Deletes directly with no event duplication, dirty marking or returned count, whatever
        // callerIsSyncAdapter holds.
        if (isRemoteEvent) {
            attendeesSearchDB.deleteNonOrganizerAttendees(eventId)
        } else {
            attendeesDB.deleteNonOrganizerAttendees(eventId)
        }
    }

    private fun handleInsertAttendees(attendee: AttendeeEntity, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean): Long {
        // A missing eventId throws IllegalArgumentException from inside the transaction block, so
        // nothing is written.
        val eventId = attendee.eventId ?: throw IllegalArgumentException("Attendees values must contain an eventId")
        // A missing event returns -1 before any duplication or insert takes place.
        if (!doesEventExist(eventId, isRemoteEvent)) {
            Log.i(TAG, "Trying to insert an attendee to a non-existent event")
            return -1L
        }

        // Only for non-sync callers is the event duplicated and flagged dirty, and this happens
        // before the attendee row is written.
        if (!callerIsSyncAdapter) {
            CalendarDBHelper.duplicateEvent(database, eventId, isRemoteEvent)
            setEventDirty(eventId, isRemoteEvent)
        }
        // Insert the attendee using SQLDelight
        if (isRemoteEvent) {
            // Int status, relationship and type are widened to Long for the columns; null values
            // stay null.
            attendeesSearchDB.insert(
                eventId,
                attendee.attendeeName,
                attendee.attendeeEmail,
                attendee.attendeeStatus?.toLong(),
                attendee.attendeeRelationship?.toLong(),
                attendee.attendeeType?.toLong(),
                attendee.attendeeIdentity,
                attendee.attendeeIdNamespace
            )
        } else {
            attendeesDB.insert(
                eventId,
                attendee.attendeeName,
                attendee.attendeeEmail,
                attendee.attendeeStatus?.toLong(),
                attendee.attendeeRelationship?.toLong(),
                attendee.attendeeType?.toLong(),
                attendee.attendeeIdentity,
                attendee.attendeeIdNamespace
            )
        }
        // The self-status sync runs after the insert. The id returned is then read from the same
        // table that received the row.
        updateEventAttendeeStatus(attendee, isRemoteEvent)
        return if (isRemoteEvent) {
            attendeesSearchDB.selectLastInsertedRowId().executeAsOne()
        } else {
            attendeesDB.selectLastInsertedRowId().executeAsOne()
        }
    }

    private fun updateAttendees(
        byId: Boolean,
        id: Long?,
        attendeeProxy: AttendeeEntity,
        callerIsSyncAdapter: Boolean,
        isOnlineEvent: Boolean,
    ): Int {
        // Targets are gathered first and processed in a second pass. The search or local table is
        // chosen once from isOnlineEvent for both reads and writes.
        val attendees = mutableSetOf<AttendeeEntity>()
        if (byId) {
            // The byId path requires a non-null id and throws IllegalArgumentException otherwise.
            val attendeeId = id ?: throw IllegalArgumentException("ID expected but not found")
            val attendee = if (isOnlineEvent) {
                attendeesSearchDB
                    .queryById(attendeeId, ::attendeeEntityOf)
                    .executeAsOneOrNull()
            } else {
                attendeesDB
                    .queryById(attendeeId, ::attendeeEntityOf)
                    .executeAsOneOrNull()
            }
            // An id with no row leaves the set empty, so the loop below never runs and 0 is
            // returned.
            attendee?.let {
                attendees.add(it)
            }
        } else {
            // Select all non-organizer attendees matching the event ID
            val cursor1 = if (isOnlineEvent) {
                attendeesSearchDB
                    .queryNonOrganizerAttendees(id, ::attendeeEntityOf)
                    .executeAsList()
            } else {
                attendeesDB
                    .queryNonOrganizerAttendees(id, ::attendeeEntityOf)
                    .executeAsList()
            }
            // Every non-organizer row of the event is added. An event with three such attendees
            // yields three loop passes.
            cursor1.forEach {
                attendees.add(it)
            }
        }

        // Assigned rather than summed in the loop, so the result is the change count of the last
        // statement issued, or 0 when there were no targets.
        var updatedCount = 0
        attendees.forEach { attendee ->
            val eventId = attendee.eventId ?: throw IllegalArgumentException("Event ID should not be null for attendee ${attendee.id}")
            // Event duplication happens only for non-sync callers on local events; online events
            // are never duplicated here.
            if (!callerIsSyncAdapter) {
                if (!isOnlineEvent) {
                    CalendarDBHelper.duplicateEvent(database, eventId)
                }
            }

            // Update each matching attendee
            if (byId) {
                // Updating by id writes only name, email and status. The event-id branch also
                // writes relationship, type, identity and namespace.
                if (isOnlineEvent) {
                    attendeesSearchDB.updateById(
                        attendeeProxy.attendeeName,
                        attendeeProxy.attendeeEmail,
                        attendeeProxy.attendeeStatus?.toLong(),
                        attendee.id,
                    )
                } else {
                    attendeesDB.updateById(
                        attendeeProxy.attendeeName,
                        attendeeProxy.attendeeEmail,
                        attendeeProxy.attendeeStatus?.toLong(),
                        attendee.id,
                    )
                }
            } else {
                if (isOnlineEvent) {
                    // This event-wide update is issued once per collected attendee using that
                    // attendee's eventId, so three attendees of one event run it three times.
                    attendeesSearchDB.updateAttendeesByEventId(
                        attendeeProxy.attendeeName,
                        attendeeProxy.attendeeEmail,
                        attendeeProxy.attendeeStatus?.toLong(),
                        attendeeProxy.attendeeRelationship?.toLong(),
                        attendeeProxy.attendeeType?.toLong(),
                        attendeeProxy.attendeeIdentity,
                        attendeeProxy.attendeeIdNamespace,
                        attendee.eventId
                    )
                } else {
                    attendeesDB.updateAttendeesByEventId(
                        attendeeProxy.attendeeName,
                        attendeeProxy.attendeeEmail,
                        attendeeProxy.attendeeStatus?.toLong(),
                        attendeeProxy.attendeeRelationship?.toLong(),
                        attendeeProxy.attendeeType?.toLong(),
                        attendeeProxy.attendeeIdentity,
                        attendeeProxy.attendeeIdNamespace,
                        attendee.eventId
                    )
                }
            }

            updatedCount = if (isOnlineEvent) {
                attendeesSearchDB.selectChanges().executeAsOne().toInt()
            } else {
                attendeesDB.selectChanges().executeAsOne().toInt()
            }

            // The !! cannot fail here because a null eventId already threw at the start of this
            // pass.
            markEventAsDirty(attendee.eventId!!, callerIsSyncAdapter, isOnlineEvent)
            // Uses the incoming attendeeProxy, so the self-status sync depends on the proxy's
            // eventId and email, not on the stored row's values.
            updateEventAttendeeStatus(attendeeProxy, isOnlineEvent)
            sendUpdateNotification(attendee.eventId!!, callerIsSyncAdapter)
        }

        // Return the number of attendees updated
        return updatedCount
    }

    private fun deleteAttendeesAndMarkEventDirty(
        id: Long,
        byId: Boolean,
        removedAttendees: List<String> = emptyList(),
        isRemoteEvent: Boolean
    ): Int {
        // Select all matching attendees
        val cursor1 = if (byId) {
            // byId treats id as an attendee id; the other two branches treat it as an event id,
            // using either the given emails or all non-organizers.
            if (isRemoteEvent) {
                attendeesSearchDB.queryById(id, ::attendeeEntityOf)
                    .executeAsList()
            } else {
                attendeesDB.queryById(id, ::attendeeEntityOf)
                    .executeAsList()
            }
        } else if (removedAttendees.isNotEmpty()) {
            if (isRemoteEvent) {
                attendeesSearchDB.queryAttendeesByEventIdAndEmails(id, removedAttendees, ::attendeeEntityOf)
                    .executeAsList()
            } else {
                attendeesDB.queryAttendeesByEventIdAndEmails(id, removedAttendees, ::attendeeEntityOf)
                    .executeAsList()
            }
        } else {
            if (isRemoteEvent) {
                attendeesSearchDB.queryNonOrganizerAttendees(id, ::attendeeEntityOf)
                    .executeAsList()
            } else {
                attendeesDB.queryNonOrganizerAttendees(id, ::attendeeEntityOf)
                    .executeAsList()
            }
        }

        var count = 0
        // Seeded with -1 so the first row always counts as a new event. Because each row is
        // compared only with the row before it, the once-per-event work relies on rows of one
        // event arriving next to each other.
        var prevEventId: Long? = -1L
        cursor1.forEach { row ->
            val rowId = row.id
            val eventId = row.eventId

            // Duplicate event data once per event
            if (eventId != prevEventId) {
                // Duplication runs before the row is removed, and the dirty mark comes after the
                // delete.
                CalendarDBHelper.duplicateEvent(database, eventId!!, isRemoteEvent)
            }

            if (isRemoteEvent) {
                attendeesSearchDB.deleteById(rowId)
            } else {
                attendeesDB.deleteById(rowId)
            }

            if (eventId != prevEventId) {
                // Mark the main event dirty only once per event
                if (isRemoteEvent) {
                    eventSearchDB.markEventAsDirty(eventId!!)
                } else {
                    // Example: rows for events 5, 5 and 7 duplicate and mark event 5 once and
                    // event 7 once, and count reaches 3.
                    eventDB.markEventAsDirty(eventId!!)
                }
            }
            prevEventId = eventId
            // Counts rows looped over, not rows reported changed by the database.
            count++

        }

        return count
    }

    /**
     * Local table only. These queries use no mapper, so rows come back as generated row objects
     * exposing _id. includeOrganizer = true selects every attendee of the event, including the
     * organizer.
     */
    private fun deleteAttendeesByEventIdWithPrefix(eventId: Long, includeOrganizer: Boolean = false): Int {
        // Fetch all attendees for the given event
        val attendeesToDelete = if (includeOrganizer) {
            attendeesDB.queryByEventId(eventId).executeAsList()
        } else {
            attendeesDB.queryNonOrganizerAttendees(eventId).executeAsList()
        }
        var deletedCount = 0
        var prevEventId: Long? = -1L
        attendeesToDelete.forEach { attendee ->
            val attendeeId = attendee._id
            val currentEventId = attendee.eventId

            // Handle event duplication once per event
            if (currentEventId != prevEventId) {
                // The same consecutive-row check as in deleteAttendeesAndMarkEventDirty limits
                // duplication and dirty marking to the first row of each event run.
                CalendarDBHelper.duplicateEvent(database, currentEventId!!)
            }

            // Delete the attendee
            attendeesDB.deleteById(attendeeId)

            // Mark the event as dirty if it has changed
            if (currentEventId != prevEventId) {
                eventDB.markEventAsDirty(currentEventId!!)
            }

            prevEventId = currentEventId

            deletedCount++
        }

        return deletedCount
    }

    private fun deleteAttendeesByIdWithDirtyMark(attendeeId: Long): Int {
        // Fetch the attendee by ID
        val attendee = attendeesDB.queryById(attendeeId).executeAsOneOrNull() ?: return 0

        // A stored row with a null eventId throws NullPointerException here, which aborts the
        // surrounding transaction block.
        val eventId = attendee.eventId!!

        // Handle event duplication and dirty marking for the specific attendee
        CalendarDBHelper.duplicateEvent(database, eventId)

        // Delete the attendee
        attendeesDB.deleteById(attendeeId)

        // Mark the associated event as dirty
        eventDB.markEventAsDirty(eventId)

        // Returns 1 after a successful lookup without consulting selectChanges; a missing row
        // already returned 0 above.
        return 1 // 1 row affected
    }

    /**
     * Copies the owner's own attendee status onto the event row when the attendee is the calendar
     * owner. isSearch picks the search event table or the local one.
     */
    private fun updateEventAttendeeStatus(attendee: AttendeeEntity, isSearch: Boolean) {
        val eventId = attendee.eventId

        // A null eventId ends the method after a debug log, with no change made.
        if (eventId == null) {
            LogTimber.tag(TAG).d("Attendee update values don't include an eventId")
            return
        }

        val calendarId = if (isSearch) {
            val event = eventSearchDB.handleEventQueryById(eventId).executeAsOneOrNull() ?: run {
                LogTimber.tag(TAG).d("Couldn't find $eventId in Events table")
                return
            }
            event.calendarId
        } else {
            val event = eventDB.handleEventQueryById(eventId).executeAsOneOrNull() ?: run {
                LogTimber.tag(TAG).d("Couldn't find $eventId in Events table")
                return
            }
            event.calendarId
        }

        // The calendar's ownerAccount serves as the self email. A missing calendar or a null
        // ownerAccount ends the method.
        val calendarEmail = calendarDB.getCalendarById(calendarId).executeAsOneOrNull()?.ownerAccount ?: run {
            LogTimber.tag(TAG).d("Couldn't find $calendarId in Calendars table")
            return
        }

        // ownerAccount is non-null at this point, so an attendee with a null email never matches.
        if (calendarEmail == attendee.attendeeEmail) {
            // An organizer (relationship 2) defaults to status 1, everyone else to 0;
            // an explicit attendee status overrides both.
            var status = 0
            // Relationship 2 with no status gives 1, relationship 2 with status 3 gives 3, and
            // relationship 1 with no status gives 0.
            attendee.attendeeRelationship?.let {
                if (it == 2) {
                    status = 1
                }
            }
            attendee.attendeeStatus?.let {
                status = it
            }

            // Writes the status to the same table family whose event row was read above.
            if (isSearch) {
                eventSearchDB.updateEventSelfAttendeeStatus(status.toLong(), eventId)
            } else {
                eventDB.updateEventSelfAttendeeStatus(status.toLong(), eventId)
            }
        }
    }

    private fun sendUpdateNotification(eventId: Long, callerIsSyncAdapter: Boolean) {
        // Placeholder for sending update notifications
    }

}

// Maps an attendee row to its entity
private fun attendeeEntityOf(
    id: Long,
    eventId: Long?,
    attendeeName: String?,
    attendeeEmail: String?,
    attendeeStatus: Long?,
    attendeeRelationship: Long?,
    attendeeType: Long?,
    attendeeIdentity: String?,
    attendeeIdNamespace: String?,
): AttendeeEntity = AttendeeProxy(
    id = id,
    eventId = eventId,
    attendeeName = attendeeName,
    attendeeEmail = attendeeEmail,
    attendeeStatus = attendeeStatus?.toInt(),
    attendeeRelationship = attendeeRelationship?.toInt(),
    attendeeType = attendeeType?.toInt(),
    attendeeIdentity = attendeeIdentity,
    attendeeIdNamespace = attendeeIdNamespace,
)
