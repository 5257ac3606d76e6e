/*
 * Turns calendar event objects into the long named-argument lists that the generated event queries
 * take, so that a caller can update by row id, update by original sync id, or insert with a single
 * call. Each of the three functions receives its query holder as Any and picks a branch at runtime
 * by checking for EventsQueries or EventsSearchQueries, throwing IllegalArgumentException for any
 * other object. Within a function, both branches send the same fields with the same conversions
 * and null defaults, but those defaults differ from one function to the next. The object holds no
 * state. Only the insert path returns a value, which it reads with a second query after the
 * insert.
 */
package com.brivirix.hd3.data.repository.calendar

import app.rendavan.desktop.schema.EventsQueries
import app.rendavan.desktop.schema.EventsSearchQueries

import com.brivirix.hd3.data.model.EventProxy
import com.brivirix.hd3.domain.entity.EventEntity

/**
 * Helper object to map EventEntity parameters to individual parameters
 * for SQLDelight query methods.
 */
object EventParameterMapper {

    /**
     * Updates an event by passing all fields as individual parameters.
     * Supports both EventsQueries and EventsSearchQueries.
     */
    fun updateEventWithParams(
        queries: Any,
        event: EventEntity,
        id: Long
    ) {
        // Writes every listed column of the row whose _id equals id, including originalSyncId
        // taken from the event itself. Number fields are widened with toLong, and eventColorKey is
        // sent as text. Null handling here differs from the other two functions. A null
        // selfAttendeeStatus becomes -1L (0L elsewhere), and a null originalAllDay becomes 0L
        // (kept null elsewhere). lastSynced, hasAttachment, appointmentReplyTime,
        // responseRequested, syncFlags, bodyType, localChangeFlags and flags get no default. For
        // example, an event with selfAttendeeStatus null and allDay 1 sends -1L and 1L, and one
        // with responseRequested null sends null.
        when (queries) {
            is EventsQueries -> queries.updateEvent(
                _sync_id = event.syncId,
                dirty = event.dirty,
                mutators = event.mutators,
                lastSynced = event.lastSynced,
                calendarId = event.calendarId,
                title = event.title,
                eventLocation = event.eventLocation,
                description = event.description,
                eventColor = event.eventColor?.toLong(),
                eventColorIndex = event.eventColorKey?.toString(),
                eventStatus = event.status,
                selfAttendeeStatus = event.selfAttendeeStatus?.toLong() ?: -1L,
                dtStart = event.dtStart,
                dtEnd = event.dtEnd,
                eventTimezone = event.eventTimezone,
                duration = event.duration,
                allDay = event.allDay?.toLong() ?: 0L,
                accessLevel = event.accessLevel?.toLong() ?: 0L,
                availability = event.availability?.toLong() ?: 0L,
                hasAlarm = event.hasAlarm,
                hasExtendedProperties = event.hasExtendedProperties,
                rrule = event.rrule,
                rdate = event.rdate,
                exrule = event.exrule,
                exdate = event.exdate,
                originalId = event.originalId,
                originalSyncId = event.originalSyncId,
                originalInstanceTime = event.originalInstanceTime,
                originalAllDay = event.originalAllDay?.toLong() ?: 0L,
                lastDate = event.lastDate,
                hasAttendeeData = event.hasAttendeeData,
                guestsCanModify = event.guestsCanModify,
                guestsCanInviteOthers = event.guestsCanInviteOthers,
                guestsCanSeeGuests = event.guestsCanSeeGuests,
                organizer = event.organizer,
                isOrganizer = event.isOrganizer,
                deleted = event.deleted?.toLong() ?: 0L,
                reconcileDirty = event.reconcileDirty,
                reconcileId = event.reconcileId,
                eventEndTimezone = event.eventEndTimezone,
                customAppPackage = event.customAppPackage,
                customAppUri = event.customAppUri,
                uid2445 = event.uid2445,
                hasAttachment = event.hasAttachment,
                disAllowNewTimeProposal = event.disallowNewTimeProposal?.toLong(),
                responseRequested = event.responseRequested?.toLong(),
                appointmentReplyTime = event.appointmentReplyTime,
                categories = event.categories,
                onlineMeetingConfLink = event.onlineMeetingConfLink,
                onlineMeetingExternalLink = event.onlineMeetingExternalLink,
                onlineMeetingFlags = event.onlineMeetingFlags,
                onlineMeetingExtraData = event.onlineMeetingConfExtraData,
                syncFlags = event.syncFlags?.toLong(),
                bodyType = event.bodyType?.toLong(),
                localChangeFlags = event.localChangeFlags,
                snippet = event.snippet,
                customUid = event.customUid,
                etag = event.etag,
                eventSavedTimeZone = event.eventSavedTimezone,
                flags = event.flags?.toLong(),
                extraUserAction = event.extraUserAction,
                extendJsonData = event.extendJsonData,
                sync_data1 = event.syncData1,
                sync_data2 = event.syncData2,
                sync_data3 = event.syncData3,
                sync_data4 = event.syncData4,
                sync_data5 = event.syncData5,
                sync_data6 = event.syncData6,
                sync_data7 = event.syncData7,
                sync_data8 = event.syncData8,
                sync_data9 = event.syncData9,
                sync_data10 = event.syncData10,
                _id = id
            )

            is EventsSearchQueries -> queries.updateEvent(
                _sync_id = event.syncId,
                dirty = event.dirty,
                mutators = event.mutators,
                lastSynced = event.lastSynced,
                calendarId = event.calendarId,
                title = event.title,
                eventLocation = event.eventLocation,
                description = event.description,
                eventColor = event.eventColor?.toLong(),
                eventColorIndex = event.eventColorKey?.toString(),
                eventStatus = event.status,
                selfAttendeeStatus = event.selfAttendeeStatus?.toLong() ?: -1L,
                dtStart = event.dtStart,
                dtEnd = event.dtEnd,
                eventTimezone = event.eventTimezone,
                duration = event.duration,
                allDay = event.allDay?.toLong() ?: 0L,
                accessLevel = event.accessLevel?.toLong() ?: 0L,
                availability = event.availability?.toLong() ?: 0L,
                hasAlarm = event.hasAlarm,
                hasExtendedProperties = event.hasExtendedProperties,
                rrule = event.rrule,
                rdate = event.rdate,
                exrule = event.exrule,
                exdate = event.exdate,
                originalId = event.originalId,
                originalSyncId = event.originalSyncId,
                originalInstanceTime = event.originalInstanceTime,
                originalAllDay = event.originalAllDay?.toLong() ?: 0L,
                lastDate = event.lastDate,
                hasAttendeeData = event.hasAttendeeData,
                guestsCanModify = event.guestsCanModify,
                guestsCanInviteOthers = event.guestsCanInviteOthers,
                guestsCanSeeGuests = event.guestsCanSeeGuests,
                organizer = event.organizer,
                isOrganizer = event.isOrganizer,
                deleted = event.deleted?.toLong() ?: 0L,
                reconcileDirty = event.reconcileDirty,
                reconcileId = event.reconcileId,
                eventEndTimezone = event.eventEndTimezone,
                customAppPackage = event.customAppPackage,
                customAppUri = event.customAppUri,
                uid2445 = event.uid2445,
                hasAttachment = event.hasAttachment,
                disAllowNewTimeProposal = event.disallowNewTimeProposal?.toLong(),
                responseRequested = event.responseRequested?.toLong(),
                appointmentReplyTime = event.appointmentReplyTime,
                categories = event.categories,
                onlineMeetingConfLink = event.onlineMeetingConfLink,
                onlineMeetingExternalLink = event.onlineMeetingExternalLink,
                onlineMeetingFlags = event.onlineMeetingFlags,
                onlineMeetingExtraData = event.onlineMeetingConfExtraData,
                syncFlags = event.syncFlags?.toLong(),
                bodyType = event.bodyType?.toLong(),
                localChangeFlags = event.localChangeFlags,
                snippet = event.snippet,
                customUid = event.customUid,
                etag = event.etag,
                eventSavedTimeZone = event.eventSavedTimezone,
                flags = event.flags?.toLong(),
                extraUserAction = event.extraUserAction,
                extendJsonData = event.extendJsonData,
                sync_data1 = event.syncData1,
                sync_data2 = event.syncData2,
                sync_data3 = event.syncData3,
                sync_data4 = event.syncData4,
                sync_data5 = event.syncData5,
                sync_data6 = event.syncData6,
                sync_data7 = event.syncData7,
                sync_data8 = event.syncData8,
                sync_data9 = event.syncData9,
                sync_data10 = event.syncData10,
                _id = id
            )

            else -> throw IllegalArgumentException(
                "Unsupported queries type: ${queries::class.simpleName}. Expected EventsQueries or EventsSearchQueries."
            )
        }
    }

    /**
     * Updates the events whose original sync id matches [originalSyncId].
     * Supports both EventsQueries and EventsSearchQueries.
     */
    fun updateByOriginalIdWithParams(
        queries: Any,
        event: EventEntity,
        originalSyncId: Long
    ) {
        // Sends the same columns as updateEventWithParams except _id and the event's own
        // originalSyncId. The rows to change are chosen by the originalSyncId parameter, converted
        // to text, so 42L is sent as "42", and the statement decides how many rows match. The
        // defaults are wider here. lastSynced, hasAttachment, appointmentReplyTime,
        // disallowNewTimeProposal, syncFlags, bodyType, localChangeFlags, flags and
        // selfAttendeeStatus fall back to 0L, and responseRequested falls back to 1L.
        // originalAllDay keeps null. An event with responseRequested and selfAttendeeStatus both
        // null therefore sends 1L and 0L, where the update by id would send null and -1L.
        when (queries) {
            is EventsQueries -> queries.updateByOriginalId(
                _sync_id = event.syncId,
                dirty = event.dirty,
                mutators = event.mutators,
                lastSynced = event.lastSynced ?: 0L,
                calendarId = event.calendarId,
                title = event.title,
                eventLocation = event.eventLocation,
                description = event.description,
                eventColor = event.eventColor?.toLong(),
                eventColorIndex = event.eventColorKey?.toString(),
                eventStatus = event.status,
                selfAttendeeStatus = event.selfAttendeeStatus?.toLong() ?: 0L,
                dtStart = event.dtStart,
                dtEnd = event.dtEnd,
                eventTimezone = event.eventTimezone,
                duration = event.duration,
                allDay = event.allDay?.toLong() ?: 0L,
                accessLevel = event.accessLevel?.toLong() ?: 0L,
                availability = event.availability?.toLong() ?: 0L,
                hasAlarm = event.hasAlarm,
                hasExtendedProperties = event.hasExtendedProperties,
                rrule = event.rrule,
                rdate = event.rdate,
                exrule = event.exrule,
                exdate = event.exdate,
                originalId = event.originalId,
                originalInstanceTime = event.originalInstanceTime,
                originalAllDay = event.originalAllDay?.toLong(),
                lastDate = event.lastDate,
                hasAttendeeData = event.hasAttendeeData,
                guestsCanModify = event.guestsCanModify,
                guestsCanInviteOthers = event.guestsCanInviteOthers,
                guestsCanSeeGuests = event.guestsCanSeeGuests,
                organizer = event.organizer,
                isOrganizer = event.isOrganizer,
                deleted = event.deleted?.toLong() ?: 0L,
                reconcileDirty = event.reconcileDirty,
                reconcileId = event.reconcileId,
                eventEndTimezone = event.eventEndTimezone,
                customAppPackage = event.customAppPackage,
                customAppUri = event.customAppUri,
                uid2445 = event.uid2445,
                hasAttachment = event.hasAttachment ?: 0L,
                disAllowNewTimeProposal = event.disallowNewTimeProposal?.toLong() ?: 0L,
                responseRequested = event.responseRequested?.toLong() ?: 1L,
                appointmentReplyTime = event.appointmentReplyTime ?: 0L,
                categories = event.categories,
                onlineMeetingConfLink = event.onlineMeetingConfLink,
                onlineMeetingExternalLink = event.onlineMeetingExternalLink,
                onlineMeetingFlags = event.onlineMeetingFlags,
                onlineMeetingExtraData = event.onlineMeetingConfExtraData,
                syncFlags = event.syncFlags?.toLong() ?: 0L,
                bodyType = event.bodyType?.toLong() ?: 0L,
                localChangeFlags = event.localChangeFlags ?: 0L,
                snippet = event.snippet,
                etag = event.etag,
                eventSavedTimeZone = event.eventSavedTimezone,
                customUid = event.customUid,
                flags = event.flags?.toLong() ?: 0L,
                extraUserAction = event.extraUserAction,
                extendJsonData = event.extendJsonData,
                sync_data1 = event.syncData1,
                sync_data2 = event.syncData2,
                sync_data3 = event.syncData3,
                sync_data4 = event.syncData4,
                sync_data5 = event.syncData5,
                sync_data6 = event.syncData6,
                sync_data7 = event.syncData7,
                sync_data8 = event.syncData8,
                sync_data9 = event.syncData9,
                sync_data10 = event.syncData10,
                originalSyncId = originalSyncId.toString()
            )

            is EventsSearchQueries -> queries.updateByOriginalId(
                _sync_id = event.syncId,
                dirty = event.dirty,
                mutators = event.mutators,
                lastSynced = event.lastSynced ?: 0L,
                calendarId = event.calendarId,
                title = event.title,
                eventLocation = event.eventLocation,
                description = event.description,
                eventColor = event.eventColor?.toLong(),
                eventColorIndex = event.eventColorKey?.toString(),
                eventStatus = event.status,
                selfAttendeeStatus = event.selfAttendeeStatus?.toLong() ?: 0L,
                dtStart = event.dtStart,
                dtEnd = event.dtEnd,
                eventTimezone = event.eventTimezone,
                duration = event.duration,
                allDay = event.allDay?.toLong() ?: 0L,
                accessLevel = event.accessLevel?.toLong() ?: 0L,
                availability = event.availability?.toLong() ?: 0L,
                hasAlarm = event.hasAlarm,
                hasExtendedProperties = event.hasExtendedProperties,
                rrule = event.rrule,
                rdate = event.rdate,
                exrule = event.exrule,
                exdate = event.exdate,
                originalId = event.originalId,
                originalInstanceTime = event.originalInstanceTime,
                originalAllDay = event.originalAllDay?.toLong(),
                lastDate = event.lastDate,
                hasAttendeeData = event.hasAttendeeData,
                guestsCanModify = event.guestsCanModify,
                guestsCanInviteOthers = event.guestsCanInviteOthers,
                guestsCanSeeGuests = event.guestsCanSeeGuests,
                organizer = event.organizer,
                isOrganizer = event.isOrganizer,
                deleted = event.deleted?.toLong() ?: 0L,
                reconcileDirty = event.reconcileDirty,
                reconcileId = event.reconcileId,
                eventEndTimezone = event.eventEndTimezone,
                customAppPackage = event.customAppPackage,
                customAppUri = event.customAppUri,
                uid2445 = event.uid2445,
                hasAttachment = event.hasAttachment ?: 0L,
                disAllowNewTimeProposal = event.disallowNewTimeProposal?.toLong() ?: 0L,
                responseRequested = event.responseRequested?.toLong() ?: 1L,
                appointmentReplyTime = event.appointmentReplyTime ?: 0L,
                categories = event.categories,
                onlineMeetingConfLink = event.onlineMeetingConfLink,
                onlineMeetingExternalLink = event.onlineMeetingExternalLink,
                onlineMeetingFlags = event.onlineMeetingFlags,
                onlineMeetingExtraData = event.onlineMeetingConfExtraData,
                syncFlags = event.syncFlags?.toLong() ?: 0L,
                bodyType = event.bodyType?.toLong() ?: 0L,
                localChangeFlags = event.localChangeFlags ?: 0L,
                snippet = event.snippet,
                etag = event.etag,
                eventSavedTimeZone = event.eventSavedTimezone,
                customUid = event.customUid,
                flags = event.flags?.toLong() ?: 0L,
                extraUserAction = event.extraUserAction,
                extendJsonData = event.extendJsonData,
                sync_data1 = event.syncData1,
                sync_data2 = event.syncData2,
                sync_data3 = event.syncData3,
                sync_data4 = event.syncData4,
                sync_data5 = event.syncData5,
                sync_data6 = event.syncData6,
                sync_data7 = event.syncData7,
                sync_data8 = event.syncData8,
                sync_data9 = event.syncData9,
                sync_data10 = event.syncData10,
                originalSyncId = originalSyncId.toString()
            )

            else -> throw IllegalArgumentException(
                "Unsupported queries type: ${queries::class.simpleName}. Expected EventsQueries or EventsSearchQueries."
            )
        }
    }

    /**
     * Inserts the event and returns the row id of the inserted row.
     * Supports both EventsQueries and EventsSearchQueries.
     */
    fun insertEventWithProxy(
        queries: Any,
        id: Long?,
        event: EventProxy
    ): Long {
        // Takes an EventProxy rather than an EventEntity and is written as an expression. Each
        // branch ends with the row id it read, and that Long becomes the function's result; the
        // else branch throws instead. id is passed to _id unchanged, null included, and the
        // event's originalSyncId is written as given. The defaults follow
        // updateByOriginalIdWithParams with two differences. onlineMeetingFlags falls back to 0L
        // here, while both update functions pass it through with no default.
        // disallowNewTimeProposal keeps null here, where the update by original id sends 0L.
        // selfAttendeeStatus defaults to 0L, not the -1L used by the update by id.
        return when (queries) {
            is EventsQueries -> {
                // The insert must run before the row-id query that follows it, because insert
                // itself returns nothing here and the id is read by a separate call afterwards.
                // Swapping the two calls or dropping this one would leave nothing to read. Each
                // argument is named, so the order of arguments in the call does not matter. A
                // column added to the schema changes the generated signature, and this call and
                // the one in the EventsSearchQueries branch both have to be updated.
                queries.insert(
                    _id = id,
                    _sync_id = event.syncId,
                    dirty = event.dirty,
                    mutators = event.mutators,
                    lastSynced = event.lastSynced ?: 0L,
                    calendarId = event.calendarId,
                    title = event.title,
                    eventLocation = event.eventLocation,
                    description = event.description,
                    eventColor = event.eventColor?.toLong(),
                    eventColorIndex = event.eventColorKey?.toString(),
                    eventStatus = event.status,
                    selfAttendeeStatus = event.selfAttendeeStatus?.toLong() ?: 0L,
                    dtStart = event.dtStart,
                    dtEnd = event.dtEnd,
                    eventTimezone = event.eventTimezone,
                    duration = event.duration,
                    allDay = event.allDay?.toLong() ?: 0L,
                    accessLevel = event.accessLevel?.toLong() ?: 0L,
                    availability = event.availability?.toLong() ?: 0L,
                    hasAlarm = event.hasAlarm,
                    hasExtendedProperties = event.hasExtendedProperties,
                    rrule = event.rrule,
                    rdate = event.rdate,
                    exrule = event.exrule,
                    exdate = event.exdate,
                    originalId = event.originalId,
                    originalSyncId = event.originalSyncId,
                    originalInstanceTime = event.originalInstanceTime,
                    originalAllDay = event.originalAllDay?.toLong(),
                    lastDate = event.lastDate,
                    hasAttendeeData = event.hasAttendeeData,
                    guestsCanModify = event.guestsCanModify,
                    guestsCanInviteOthers = event.guestsCanInviteOthers,
                    guestsCanSeeGuests = event.guestsCanSeeGuests,
                    organizer = event.organizer,
                    isOrganizer = event.isOrganizer,
                    deleted = event.deleted?.toLong() ?: 0L,
                    reconcileDirty = event.reconcileDirty,
                    reconcileId = event.reconcileId,
                    eventEndTimezone = event.eventEndTimezone,
                    customAppPackage = event.customAppPackage,
                    customAppUri = event.customAppUri,
                    uid2445 = event.uid2445,
                    hasAttachment = event.hasAttachment ?: 0L,
                    disAllowNewTimeProposal = event.disallowNewTimeProposal?.toLong(),
                    responseRequested = event.responseRequested?.toLong() ?: 1L,
                    appointmentReplyTime = event.appointmentReplyTime ?: 0L,
                    categories = event.categories,
                    onlineMeetingConfLink = event.onlineMeetingConfLink,
                    onlineMeetingExternalLink = event.onlineMeetingExternalLink,
                    onlineMeetingFlags = event.onlineMeetingFlags ?: 0L,
                    onlineMeetingExtraData = event.onlineMeetingConfExtraData,
                    syncFlags = event.syncFlags?.toLong() ?: 0L,
                    bodyType = event.bodyType?.toLong() ?: 0L,
                    localChangeFlags = event.localChangeFlags ?: 0L,
                    snippet = event.snippet,
                    etag = event.etag,
                    customUid = event.customUid,
                    flags = event.flags?.toLong() ?: 0L,
                    eventSavedTimeZone = event.eventSavedTimezone,

                    extraUserAction = event.extraUserAction,
                    extendJsonData = event.extendJsonData,
                    sync_data1 = event.syncData1,
                    sync_data2 = event.syncData2,
                    sync_data3 = event.syncData3,
                    sync_data4 = event.syncData4,
                    sync_data5 = event.syncData5,
                    sync_data6 = event.syncData6,
                    sync_data7 = event.syncData7,
                    sync_data8 = event.syncData8,
                    sync_data9 = event.syncData9,
                    sync_data10 = event.syncData10
                )
                // This value becomes the function's return, since it is the last expression of the
                // branch. SQLDelight's executeAsOne expects exactly one result row and throws if
                // there is none or more than one, so a failed lookup surfaces as an exception and
                // never as a default id. Nothing in this function groups the insert and this read
                // into one transaction. Any such grouping has to come from the caller.
                queries.selectLastInsertedRowId().executeAsOne()
            }

            is EventsSearchQueries -> {
                // Carries the same arguments as the EventsQueries insert above, field for field,
                // including the 0L default for onlineMeetingFlags and the 1L default for
                // responseRequested. The compiler only checks that each call fits its own
                // generated signature. It does not check that the two branches agree, so a default
                // changed in one branch must be copied by hand to the other, or the two query
                // types will store different values for the same event.
                queries.insert(
                    _id = id,
                    _sync_id = event.syncId,
                    dirty = event.dirty,
                    mutators = event.mutators,
                    lastSynced = event.lastSynced ?: 0L,
                    calendarId = event.calendarId,
                    title = event.title,
                    eventLocation = event.eventLocation,
                    description = event.description,
                    eventColor = event.eventColor?.toLong(),
                    eventColorIndex = event.eventColorKey?.toString(),
                    eventStatus = event.status,
                    selfAttendeeStatus = event.selfAttendeeStatus?.toLong() ?: 0L,
                    dtStart = event.dtStart,
                    dtEnd = event.dtEnd,
                    eventTimezone = event.eventTimezone,
                    duration = event.duration,
                    allDay = event.allDay?.toLong() ?: 0L,
                    accessLevel = event.accessLevel?.toLong() ?: 0L,
                    availability = event.availability?.toLong() ?: 0L,
                    hasAlarm = event.hasAlarm,
                    hasExtendedProperties = event.hasExtendedProperties,
                    rrule = event.rrule,
                    rdate = event.rdate,
                    exrule = event.exrule,
                    exdate = event.exdate,
                    originalId = event.originalId,
                    originalSyncId = event.originalSyncId,
                    originalInstanceTime = event.originalInstanceTime,
                    originalAllDay = event.originalAllDay?.toLong(),
                    lastDate = event.lastDate,
                    hasAttendeeData = event.hasAttendeeData,
                    guestsCanModify = event.guestsCanModify,
                    guestsCanInviteOthers = event.guestsCanInviteOthers,
                    guestsCanSeeGuests = event.guestsCanSeeGuests,
                    organizer = event.organizer,
                    isOrganizer = event.isOrganizer,
                    deleted = event.deleted?.toLong() ?: 0L,
                    reconcileDirty = event.reconcileDirty,
                    reconcileId = event.reconcileId,
                    eventEndTimezone = event.eventEndTimezone,
                    customAppPackage = event.customAppPackage,
                    customAppUri = event.customAppUri,
                    uid2445 = event.uid2445,
                    hasAttachment = event.hasAttachment ?: 0L,
                    disAllowNewTimeProposal = event.disallowNewTimeProposal?.toLong(),
                    responseRequested = event.responseRequested?.toLong() ?: 1L,
                    appointmentReplyTime = event.appointmentReplyTime ?: 0L,
                    categories = event.categories,
                    onlineMeetingConfLink = event.onlineMeetingConfLink,
                    onlineMeetingExternalLink = event.onlineMeetingExternalLink,
                    onlineMeetingFlags = event.onlineMeetingFlags ?: 0L,
                    onlineMeetingExtraData = event.onlineMeetingConfExtraData,
                    syncFlags = event.syncFlags?.toLong() ?: 0L,
                    bodyType = event.bodyType?.toLong() ?: 0L,
                    localChangeFlags = event.localChangeFlags ?: 0L,
                    snippet = event.snippet,
                    etag = event.etag,
                    customUid = event.customUid,
                    flags = event.flags?.toLong() ?: 0L,
                    eventSavedTimeZone = event.eventSavedTimezone,
                    extraUserAction = event.extraUserAction,
                    extendJsonData = event.extendJsonData,
                    sync_data1 = event.syncData1,
                    sync_data2 = event.syncData2,
                    sync_data3 = event.syncData3,
                    sync_data4 = event.syncData4,
                    sync_data5 = event.syncData5,
                    sync_data6 = event.syncData6,
                    sync_data7 = event.syncData7,
                    sync_data8 = event.syncData8,
                    sync_data9 = event.syncData9,
                    sync_data10 = event.syncData10
                )
                // Reads the id through the same EventsSearchQueries instance that ran the insert,
                // so the write and the read go through one query holder. As in the other branch,
                // executeAsOne makes this Long the function's result or throws when the query
                // yields no single row.
                queries.selectLastInsertedRowId().executeAsOne()
            }

            else -> {
                // Reached for any object that is neither query type. The check happens before any
                // statement runs, so nothing is written when it throws. Because the parameter is
                // non-null Any, null can never reach this branch. queries::class.simpleName puts
                // the rejected class's short name in the message. The throw has type Nothing,
                // which lets the when expression still count as a Long. The other two functions
                // raise the same message for the same case.
                throw IllegalArgumentException(
                    "Unsupported queries type: ${queries::class.simpleName}. Expected EventsQueries or EventsSearchQueries."
                )
            }
        }
    }
}
