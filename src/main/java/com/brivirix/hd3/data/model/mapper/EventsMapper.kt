/*
 * Converts calendar event records between the schema rows Events and EventsSearch, the EventProxy
 * model and the domain EventEntity with its ViewEventsEntity view. Column values become an entity
 * through EventsMapper, which builds an EventProxy and returns it as an EventEntity. An entity
 * becomes a row in two steps: toProxy first, then toEntity or toSearchEntity. On the way, numeric
 * fields switch between Int on the model side and Long on the schema side, and the color key
 * switches between Int and String. checkAllowedInException stands apart: it throws when an entity
 * sets any field from a fixed list.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.Events
import app.rendavan.desktop.schema.EventsSearch

import com.brivirix.hd3.data.model.EventProxy
import com.brivirix.hd3.domain.entity.EventEntity
import com.brivirix.hd3.domain.entity.ViewEventsEntity

/**
 * Builds an Events row by passing each proxy property to the matching named parameter. Int model
 * values are widened with toLong(), which never loses data, and the color key becomes its decimal
 * string. For selfAttendeeStatus, allDay, accessLevel, availability and deleted, a null is
 * replaced by 0L. The other converted fields keep null as null.
 */
fun EventProxy.toEntity(): Events {
    // Worked example: a proxy with eventColorKey = 7, allDay = null and originalAllDay = null
    // yields eventColorIndex = "7", allDay = 0L and originalAllDay = null. Where names differ, the
    // pairs are written out here: status to eventStatus, eventColorKey to eventColorIndex,
    // onlineMeetingConfExtraData to onlineMeetingExtraData, eventSavedTimezone to
    // eventSavedTimeZone, and syncDataN to sync_dataN.
    return Events(
        _id = id,
        _sync_id = syncId,
        dirty = dirty,
        mutators = mutators,
        lastSynced = lastSynced,
        calendarId = calendarId,
        title = title,
        eventLocation = eventLocation,
        description = description,
        eventColor = eventColor?.toLong(),
        eventColorIndex = eventColorKey?.toString(),
        eventStatus = status,
        selfAttendeeStatus = selfAttendeeStatus?.toLong() ?: 0L,
        dtStart = dtStart,
        dtEnd = dtEnd,
        eventTimezone = eventTimezone,
        duration = duration,
        allDay = allDay?.toLong() ?: 0L,
        accessLevel = accessLevel?.toLong() ?: 0L,
        availability = availability?.toLong() ?: 0L,
        hasAlarm = hasAlarm,
        hasExtendedProperties = hasExtendedProperties,
        rrule = rrule,
        rdate = rdate,
        exrule = exrule,
        exdate = exdate,
        originalId = originalId,
        originalSyncId = originalSyncId,
        originalInstanceTime = originalInstanceTime,
        originalAllDay = originalAllDay?.toLong(),
        lastDate = lastDate,
        hasAttendeeData = hasAttendeeData,
        guestsCanModify = guestsCanModify,
        guestsCanInviteOthers = guestsCanInviteOthers,
        guestsCanSeeGuests = guestsCanSeeGuests,
        organizer = organizer,
        isOrganizer = isOrganizer,
        deleted = deleted?.toLong() ?: 0L,
        reconcileDirty = reconcileDirty,
        reconcileId = reconcileId,
        eventEndTimezone = eventEndTimezone,
        customAppPackage = customAppPackage,
        customAppUri = customAppUri,
        uid2445 = uid2445,
        hasAttachment = hasAttachment,
        disAllowNewTimeProposal = disallowNewTimeProposal?.toLong(),
        responseRequested = responseRequested?.toLong(),
        appointmentReplyTime = appointmentReplyTime,
        categories = categories,
        onlineMeetingConfLink = onlineMeetingConfLink,
        onlineMeetingExternalLink = onlineMeetingExternalLink,
        onlineMeetingFlags = onlineMeetingFlags,
        onlineMeetingExtraData = onlineMeetingConfExtraData,
        syncFlags = syncFlags?.toLong(),
        bodyType = bodyType?.toLong(),
        localChangeFlags = localChangeFlags,
        snippet = snippet,
        customUid = customUid,
        etag = etag,
        eventSavedTimeZone = eventSavedTimezone,
        flags = flags?.toLong(),
        extraUserAction = extraUserAction,
        extendJsonData = extendJsonData,
        sync_data1 = syncData1,
        sync_data2 = syncData2,
        sync_data3 = syncData3,
        sync_data4 = syncData4,
        sync_data5 = syncData5,
        sync_data6 = syncData6,
        sync_data7 = syncData7,
        sync_data8 = syncData8,
        sync_data9 = syncData9,
        sync_data10 = syncData10,
    )
}

/**
 * Builds an EventsSearch row with the same field list and the same conversions as toEntity, so for
 * any proxy the two results carry equal values column for column. A field added to or renamed in
 * one of these two mappings does not change the other, so both need the same edit to stay alike.
 */
fun EventProxy.toSearchEntity(): EventsSearch {
    // As in toEntity, a null in selfAttendeeStatus, allDay, accessLevel, availability or deleted
    // becomes 0L. A search row built here therefore holds no null in those columns, even when the
    // proxy does.
    return EventsSearch(
        _id = id,
        _sync_id = syncId,
        dirty = dirty,
        mutators = mutators,
        lastSynced = lastSynced,
        calendarId = calendarId,
        title = title,
        eventLocation = eventLocation,
        description = description,
        eventColor = eventColor?.toLong(),
        eventColorIndex = eventColorKey?.toString(),
        eventStatus = status,
        selfAttendeeStatus = selfAttendeeStatus?.toLong() ?: 0L,
        dtStart = dtStart,
        dtEnd = dtEnd,
        eventTimezone = eventTimezone,
        duration = duration,
        allDay = allDay?.toLong() ?: 0L,
        accessLevel = accessLevel?.toLong() ?: 0L,
        availability = availability?.toLong() ?: 0L,
        hasAlarm = hasAlarm,
        hasExtendedProperties = hasExtendedProperties,
        rrule = rrule,
        rdate = rdate,
        exrule = exrule,
        exdate = exdate,
        originalId = originalId,
        originalSyncId = originalSyncId,
        originalInstanceTime = originalInstanceTime,
        originalAllDay = originalAllDay?.toLong(),
        lastDate = lastDate,
        hasAttendeeData = hasAttendeeData,
        guestsCanModify = guestsCanModify,
        guestsCanInviteOthers = guestsCanInviteOthers,
        guestsCanSeeGuests = guestsCanSeeGuests,
        organizer = organizer,
        isOrganizer = isOrganizer,
        deleted = deleted?.toLong() ?: 0L,
        reconcileDirty = reconcileDirty,
        reconcileId = reconcileId,
        eventEndTimezone = eventEndTimezone,
        customAppPackage = customAppPackage,
        customAppUri = customAppUri,
        uid2445 = uid2445,
        hasAttachment = hasAttachment,
        disAllowNewTimeProposal = disallowNewTimeProposal?.toLong(),
        responseRequested = responseRequested?.toLong(),
        appointmentReplyTime = appointmentReplyTime,
        categories = categories,
        onlineMeetingConfLink = onlineMeetingConfLink,
        onlineMeetingExternalLink = onlineMeetingExternalLink,
        onlineMeetingFlags = onlineMeetingFlags,
        onlineMeetingExtraData = onlineMeetingConfExtraData,
        syncFlags = syncFlags?.toLong(),
        bodyType = bodyType?.toLong(),
        localChangeFlags = localChangeFlags,
        snippet = snippet,
        customUid = customUid,
        etag = etag,
        eventSavedTimeZone = eventSavedTimezone,
        flags = flags?.toLong(),
        extraUserAction = extraUserAction,
        extendJsonData = extendJsonData,
        sync_data1 = syncData1,
        sync_data2 = syncData2,
        sync_data3 = syncData3,
        sync_data4 = syncData4,
        sync_data5 = syncData5,
        sync_data6 = syncData6,
        sync_data7 = syncData7,
        sync_data8 = syncData8,
        sync_data9 = syncData9,
        sync_data10 = syncData10,
    )
}

/**
 * Assembles a domain event from one value per column. A caller that passes arguments by position
 * must supply them in exactly this order and with these types. The result is an EventProxy, which
 * the declared return type shows is an EventEntity. Column names are mapped back to model names,
 * the reverse of the pairing in toEntity.
 */
fun EventsMapper(
    _id: Long,
    _sync_id: String?,
    dirty: Long?,
    mutators: String?,
    lastSynced: Long?,
    calendarId: Long,
    title: String?,
    eventLocation: String?,
    description: String?,
    eventColor: Long?,
    eventColorIndex: String?,
    eventStatus: Long?,
    selfAttendeeStatus: Long,
    dtStart: Long?,
    dtEnd: Long?,
    eventTimezone: String?,
    duration: String?,
    allDay: Long,
    accessLevel: Long,
    availability: Long,
    hasAlarm: Long,
    hasExtendedProperties: Long,
    rrule: String?,
    rdate: String?,
    exrule: String?,
    exdate: String?,
    originalId: Long?,
    originalSyncId: String?,
    originalInstanceTime: Long?,
    originalAllDay: Long?,
    lastDate: Long?,
    hasAttendeeData: Long,
    guestsCanModify: Long,
    guestsCanInviteOthers: Long,
    guestsCanSeeGuests: Long,
    organizer: String?,
    isOrganizer: Long?,
    deleted: Long,
    reconcileDirty: Long,
    reconcileId: String?,
    eventEndTimezone: String?,
    customAppPackage: String?,
    customAppUri: String?,
    uid2445: String?,
    hasAttachment: Long?,
    disAllowNewTimeProposal: Long?,
    responseRequested: Long?,
    appointmentReplyTime: Long?,
    categories: String?,
    onlineMeetingConfLink: String?,
    onlineMeetingExternalLink: String?,
    onlineMeetingFlags: Long?,
    onlineMeetingExtraData: String?,
    syncFlags: Long?,
    bodyType: Long?,
    localChangeFlags: Long?,
    snippet: String?,
    customUid: String?,
    etag: String?,
    eventSavedTimeZone: String?,
    flags: Long?,
    extraUserAction: String?,
    extendJsonData: String?,
    sync_data1: String?,
    sync_data2: String?,
    sync_data3: String?,
    sync_data4: String?,
    sync_data5: String?,
    sync_data6: String?,
    sync_data7: String?,
    sync_data8: String?,
    sync_data9: String?,
    sync_data10: String?,
): EventEntity {
    // Long columns are narrowed to Int with toInt(), which keeps only the low 32 bits: 1L stays 1,
    // but 4294967297L would become 1. The color index is parsed with String.toInt(), so "7"
    // becomes 7 and a non-numeric string throws NumberFormatException. Non-null parameters such as
    // allDay and deleted are converted without a null check. Nullable ones pass null through the
    // ?. calls.
    return EventProxy(
        id = _id,
        syncId = _sync_id,
        dirty = dirty,
        mutators = mutators,
        lastSynced = lastSynced,
        calendarId = calendarId,
        title = title,
        eventLocation = eventLocation,
        description = description,
        eventColor = eventColor?.toInt(),
        eventColorKey = eventColorIndex?.toInt(),
        status = eventStatus,
        selfAttendeeStatus = selfAttendeeStatus.toInt(),
        dtStart = dtStart,
        dtEnd = dtEnd,
        eventTimezone = eventTimezone,
        duration = duration,
        allDay = allDay.toInt(),
        accessLevel = accessLevel.toInt(),
        availability = availability.toInt(),
        hasAlarm = hasAlarm,
        hasExtendedProperties = hasExtendedProperties,
        rrule = rrule,
        rdate = rdate,
        exrule = exrule,
        exdate = exdate,
        originalId = originalId,
        originalSyncId = originalSyncId,
        originalInstanceTime = originalInstanceTime,
        originalAllDay = originalAllDay?.toInt(),
        lastDate = lastDate,
        hasAttendeeData = hasAttendeeData,
        guestsCanModify = guestsCanModify,
        guestsCanInviteOthers = guestsCanInviteOthers,
        guestsCanSeeGuests = guestsCanSeeGuests,
        organizer = organizer,
        isOrganizer = isOrganizer,
        deleted = deleted.toInt(),
        reconcileDirty = reconcileDirty,
        reconcileId = reconcileId,
        eventEndTimezone = eventEndTimezone,
        customAppPackage = customAppPackage,
        customAppUri = customAppUri,
        uid2445 = uid2445,
        hasAttachment = hasAttachment,
        disallowNewTimeProposal = disAllowNewTimeProposal?.toInt(),
        responseRequested = responseRequested?.toInt(),
        appointmentReplyTime = appointmentReplyTime,
        categories = categories,
        onlineMeetingConfLink = onlineMeetingConfLink,
        onlineMeetingExternalLink = onlineMeetingExternalLink,
        onlineMeetingFlags = onlineMeetingFlags,
        onlineMeetingConfExtraData = onlineMeetingExtraData,
        syncFlags = syncFlags?.toInt(),
        bodyType = bodyType?.toInt(),
        localChangeFlags = localChangeFlags,
        snippet = snippet,
        customUid = customUid,
        etag = etag,
        eventSavedTimezone = eventSavedTimeZone,
        flags = flags?.toInt(),
        extraUserAction = extraUserAction,
        extendJsonData = extendJsonData,
        syncData1 = sync_data1,
        syncData2 = sync_data2,
        syncData3 = sync_data3,
        syncData4 = sync_data4,
        syncData5 = sync_data5,
        syncData6 = sync_data6,
        syncData7 = sync_data7,
        syncData8 = sync_data8,
        syncData9 = sync_data9,
        syncData10 = sync_data10,
    )
}


/**
 * Returns normally only when none of the listed fields is set; otherwise it throws
 * IllegalArgumentException naming the first offending field. Nullable fields count as set when
 * non-null, and the numeric flags count as set when they differ from 0. The receiver is not
 * modified; the exception is the only outcome besides a normal return.
 */
fun EventEntity.checkAllowedInException() {
    // Checks run top to bottom and stop at the first failure, so an entity with both syncId and
    // title set reports only syncId.
    if (syncId != null) {
        throw IllegalArgumentException("Exceptions can't overwrite syncId")
    }

    // Only syncData1, syncData7, syncData3 and syncData6 are checked, in that order; the other
    // syncData fields may be set without failing.
    if (syncData1 != null) {
        throw IllegalArgumentException("Exceptions can't overwrite syncData1")
    }
    if (syncData7 != null) {
        throw IllegalArgumentException("Exceptions can't overwrite syncData7")
    }
    if (syncData3 != null) {
        throw IllegalArgumentException("Exceptions can't overwrite syncData3")
    }

    // Any non-null title, location or description fails. The check looks only at this entity, so
    // even a value that matches another event is rejected.
    if (title != null) {
        throw IllegalArgumentException("Exceptions can't overwrite title")
    }
    if (eventLocation != null) {
        throw IllegalArgumentException("Exceptions can't overwrite eventLocation")
    }
    if (description != null) {
        throw IllegalArgumentException("Exceptions can't overwrite description")
    }
    if (eventColor != null) {
        throw IllegalArgumentException("Exceptions can't overwrite eventColor")
    }
    if (eventColorKey != null) {
        throw IllegalArgumentException("Exceptions can't overwrite eventColorKey")
    }
    // status is nullable, so here null means unset and any value, 0 included, throws.
    if (status != null) {
        throw IllegalArgumentException("Exceptions can't overwrite status")
    }
    // selfAttendeeStatus is compared with 0 rather than null, so only the value 0 passes; for
    // example 1 throws.
    if (selfAttendeeStatus != 0) {
        throw IllegalArgumentException("Exceptions can't overwrite selfAttendeeStatus")
    }

    if (syncData6 != null) {
        throw IllegalArgumentException("Exceptions can't overwrite syncData6")
    }
    // The message spells the field dtstart. Of the time fields, dtStart, both time zones and
    // duration are checked, while dtEnd is not in the list.
    if (dtStart != null) {
        throw IllegalArgumentException("Exceptions can't overwrite dtstart")
    }

    if (eventTimezone != null) {
        throw IllegalArgumentException("Exceptions can't overwrite eventTimezone")
    }
    if (eventEndTimezone != null) {
        throw IllegalArgumentException("Exceptions can't overwrite eventEndTimezone")
    }
    if (duration != null) {
        throw IllegalArgumentException("Exceptions can't overwrite duration")
    }
    // allDay, accessLevel, availability and hasAlarm are non-null, so they are compared with 0,
    // and a value of 0 counts as "not set".
    if (allDay != 0) {
        throw IllegalArgumentException("Exceptions can't overwrite allDay")
    }
    if (accessLevel != 0) {
        throw IllegalArgumentException("Exceptions can't overwrite accessLevel")
    }
    if (availability != 0) {
        throw IllegalArgumentException("Exceptions can't overwrite availability")
    }
    // hasAlarm is a Long, so it is compared with 0L; Kotlin rejects != between a Long and the Int
    // literal 0 at compile time.
    if (hasAlarm != 0L) {
        throw IllegalArgumentException("Exceptions can't overwrite hasAlarm")
    }
}


/**
 * Copies an EventEntity into an EventProxy property by property, without any conversion call, so
 * the result can be passed to toEntity or toSearchEntity. Only selfAttendeeStatus gets a default:
 * a null becomes 0. All other nulls are carried over as they are.
 */
fun EventEntity.toProxy(): EventProxy {
    // Worked example: an entity with selfAttendeeStatus = null gives a proxy with
    // selfAttendeeStatus = 0. Since a proxy is an EventEntity, that proxy then passes the
    // selfAttendeeStatus check in checkAllowedInException.
    return EventProxy(
        id = id,
        syncId = syncId,
        dirty = dirty,
        mutators = mutators,
        lastSynced = lastSynced,
        calendarId = calendarId,
        title = title,
        eventLocation = eventLocation,
        description = description,
        eventColor = eventColor,
        eventColorKey = eventColorKey,
        status = status,
        selfAttendeeStatus = selfAttendeeStatus ?: 0,
        dtStart = dtStart,
        dtEnd = dtEnd,
        eventTimezone = eventTimezone,
        duration = duration,
        allDay = allDay,
        accessLevel = accessLevel,
        availability = availability,
        hasAlarm = hasAlarm,
        hasExtendedProperties = hasExtendedProperties,
        rrule = rrule,
        rdate = rdate,
        exrule = exrule,
        exdate = exdate,
        originalId = originalId,
        originalSyncId = originalSyncId,
        originalInstanceTime = originalInstanceTime,
        originalAllDay = originalAllDay,
        lastDate = lastDate,
        hasAttendeeData = hasAttendeeData,
        guestsCanModify = guestsCanModify,
        guestsCanInviteOthers = guestsCanInviteOthers,
        guestsCanSeeGuests = guestsCanSeeGuests,
        organizer = organizer,
        isOrganizer = isOrganizer,
        deleted = deleted,
        reconcileDirty = reconcileDirty,
        reconcileId = reconcileId,
        eventEndTimezone = eventEndTimezone,
        customAppPackage = customAppPackage,
        customAppUri = customAppUri,
        uid2445 = uid2445,
        hasAttachment = hasAttachment,
        disallowNewTimeProposal = disallowNewTimeProposal,
        responseRequested = responseRequested,
        appointmentReplyTime = appointmentReplyTime,
        categories = categories,
        onlineMeetingConfLink = onlineMeetingConfLink,
        onlineMeetingExternalLink = onlineMeetingExternalLink,
        onlineMeetingFlags = onlineMeetingFlags,
        onlineMeetingConfExtraData = onlineMeetingConfExtraData,
        syncFlags = syncFlags,
        bodyType = bodyType,
        localChangeFlags = localChangeFlags,
        snippet = snippet,
        customUid = customUid,
        etag = etag,
        eventSavedTimezone = eventSavedTimezone,
        flags = flags,
        extraUserAction = extraUserAction,
        extendJsonData = extendJsonData,
        syncData1 = syncData1,
        syncData2 = syncData2,
        syncData3 = syncData3,
        syncData4 = syncData4,
        syncData5 = syncData5,
        syncData6 = syncData6,
        syncData7 = syncData7,
        syncData8 = syncData8,
        syncData9 = syncData9,
        syncData10 = syncData10,
    )
}

/**
 * Produces a ViewEventsEntity from the event's own fields. An anonymous object declares every view
 * property with a default, and its init block then copies in the receiver's values. The calendar
 * and account properties declared after etag are not assigned by the init block, so they keep
 * their defaults of null or 0. Values are assigned once at construction, so later changes to the
 * receiver's properties do not show up in the view.
 */
fun EventEntity.toViewEventsEntity(): ViewEventsEntity {
    // The declared return type is ViewEventsEntity, so callers can reach only the members marked
    // override; the other properties are usable only inside this object.
    return object: ViewEventsEntity {
        /**
         * Property initializers run in declaration order before the init block below, so the init
         * block overwrites each default for every property it assigns.
         */
        override var id: Long = 0

        var title: String? = null
        var description: String? = null
        var eventLocation: String? = null
        var eventColor: Int? = null
        /**
         * In the Events row eventColorIndex is a String, but here it is an Int? that receives the
         * entity's eventColorKey.
         */
        var eventColorIndex: Int? = null
        override var status: Long? = null
        var selfAttendeeStatus: Int? = null
        /**
         * The view uses lowercase dtstart and dtend; the init block fills them from dtStart and
         * dtEnd.
         */
        override var dtstart: Long? = null
        override var dtend: Long? = null
        override var duration: String? = null
        override var eventTimezone: String? = null
        var eventEndTimezone: String? = null
        override var allDay: Int? = null
        var accessLevel: Int? = null
        var availability: Int? = null
        var hasAlarm: Long = 0
        var hasExtendedProperties: Long = 0
        override var rrule: String? = null
        override var rdate: String? = null
        override var exrule: String? = null
        override var exdate: String? = null
        override var originalSyncId: String? = null
        var originalId: Long? = null
        override var originalInstanceTime: Long? = null
        var originalAllDay: Int? = null
        var lastDate: Long? = null
        var hasAttendeeData: Long = 0
        override var calendarId: Long = 0
        var reconcileDirty: Long = 0
        var reconcileId: String? = null
        var guestsCanInviteOthers: Long = 0
        var guestsCanModify: Long = 0
        var guestsCanSeeGuests: Long = 0
        var organizer: String? = null
        var isOrganizer: Long? = null
        var customAppPackage: String? = null
        var customAppUri: String? = null
        var uid2445: String? = null
        var hasAttachment: Long? = null
        var disallowNewTimeProposal: Int? = null
        var responseRequested: Int? = null
        var appointmentReplyTime: Long? = null
        var categories: String? = null
        var onlineMeetingConfLink: String? = null
        var onlineMeetingFlags: Long? = null
        var onlineMeetingConfExtraData: String? = null
        var onlineMeetingExternalLink: String? = null
        var syncFlags: Int? = null
        var bodyType: Int? = null
        var localChangeFlags: Long? = null
        var snippet: String? = null
        var flags: Int? = null
        var extraUserAction: String? = null
        override var extendJsonData: String? = null
        var syncData1: String? = null
        var syncData2: String? = null
        var syncData3: String? = null
        var syncData4: String? = null
        var syncData5: String? = null
        var syncData6: String? = null
        var syncData7: String? = null
        var syncData8: String? = null
        var syncData9: String? = null
        var syncData10: String? = null
        /**
         * deleted is Int? here, while toEntity stores it as a Long column with 0L for null.
         */
        override var deleted: Int? = null
        override var syncId: String? = null
        var dirty: Long? = null
        var mutators: String? = null
        var lastSynced: Long? = null
        var eventSavedTimeZone: String? = null
        var customUid: String? = null
        override var etag: String? = null
        /**
         * The properties from here to displayColor describe the calendar and account, which
         * EventEntity does not supply; the init block sets none of them.
         */
        var accountName: String? = null
        var accountType: String? = null
        var calendarTimeZone: String? = null
        var calendarDisplayName: String? = null
        var calendarLocation: String? = null
        /**
         * visible, canOrganizerRespond, syncEvents and shareFlags are non-null Longs, so in a view
         * built here they read 0 rather than null.
         */
        var visible: Long = 0
        var calendarColor: Long? = null
        var calendarColorKey: String? = null
        var calendarAccessLevel: Long? = null
        var maxReminders: Long? = null
        var allowedReminders: String? = null
        var allowedAttendeeTypes: String? = null
        var allowedAvailability: String? = null
        var canOrganizerRespond: Long = 0
        var canModifyTimeZone: Long? = null
        var canPartiallyUpdate: Long? = null
        var ownerAccount: String? = null
        var syncEvents: Long = 0
        var mailboxKey: Long? = null
        var accountKey: Long? = null
        var capabilities: Long? = null
        var shareFlags: Long = 0
        var sharerName: String? = null
        var sharerEmailAddress: String? = null
        var extraFlags: Long? = null
        var displayColor: Long? = null

        /**
         * Runs after all the initializers above. The this@toViewEventsEntity label selects the
         * receiver entity, because a bare name inside the object would refer to the object's own
         * property of the same name.
         */
        init {
            this.id = this@toViewEventsEntity.id
            this.title = this@toViewEventsEntity.title
            this.description = this@toViewEventsEntity.description
            this.eventLocation = this@toViewEventsEntity.eventLocation
            this.eventColor = this@toViewEventsEntity.eventColor
            // The entity's eventColorKey lands in eventColorIndex; the assignment needs no
            // conversion.
            this.eventColorIndex = this@toViewEventsEntity.eventColorKey
            this.status = this@toViewEventsEntity.status
            this.selfAttendeeStatus = this@toViewEventsEntity.selfAttendeeStatus
            this.dtstart = this@toViewEventsEntity.dtStart
            this.dtend = this@toViewEventsEntity.dtEnd
            this.duration = this@toViewEventsEntity.duration
            this.eventTimezone = this@toViewEventsEntity.eventTimezone
            this.eventEndTimezone = this@toViewEventsEntity.eventEndTimezone
            this.allDay = this@toViewEventsEntity.allDay
            this.accessLevel = this@toViewEventsEntity.accessLevel
            this.availability = this@toViewEventsEntity.availability
            this.hasAlarm = this@toViewEventsEntity.hasAlarm
            this.hasExtendedProperties = this@toViewEventsEntity.hasExtendedProperties
            this.rrule = this@toViewEventsEntity.rrule
            this.rdate = this@toViewEventsEntity.rdate
            this.exrule = this@toViewEventsEntity.exrule
            this.exdate = this@toViewEventsEntity.exdate
            this.originalSyncId = this@toViewEventsEntity.originalSyncId
            this.originalId = this@toViewEventsEntity.originalId
            this.originalInstanceTime = this@toViewEventsEntity.originalInstanceTime
            this.originalAllDay = this@toViewEventsEntity.originalAllDay
            this.lastDate = this@toViewEventsEntity.lastDate
            this.hasAttendeeData = this@toViewEventsEntity.hasAttendeeData
            this.calendarId = this@toViewEventsEntity.calendarId
            this.reconcileDirty = this@toViewEventsEntity.reconcileDirty
            this.reconcileId = this@toViewEventsEntity.reconcileId
            this.guestsCanInviteOthers = this@toViewEventsEntity.guestsCanInviteOthers
            this.guestsCanModify = this@toViewEventsEntity.guestsCanModify
            this.guestsCanSeeGuests = this@toViewEventsEntity.guestsCanSeeGuests
            this.organizer = this@toViewEventsEntity.organizer
            // isOrganizer is the only field given a default during the copy: a null on the entity
            // becomes 0L, while 1L stays 1L.
            this.isOrganizer = this@toViewEventsEntity.isOrganizer ?: 0L
            this.customAppPackage = this@toViewEventsEntity.customAppPackage
            this.customAppUri = this@toViewEventsEntity.customAppUri
            this.uid2445 = this@toViewEventsEntity.uid2445
            this.hasAttachment = this@toViewEventsEntity.hasAttachment
            this.disallowNewTimeProposal = this@toViewEventsEntity.disallowNewTimeProposal
            this.responseRequested = this@toViewEventsEntity.responseRequested
            this.appointmentReplyTime = this@toViewEventsEntity.appointmentReplyTime
            this.categories = this@toViewEventsEntity.categories
            this.onlineMeetingConfLink = this@toViewEventsEntity.onlineMeetingConfLink
            this.onlineMeetingFlags = this@toViewEventsEntity.onlineMeetingFlags
            this.onlineMeetingConfExtraData = this@toViewEventsEntity.onlineMeetingConfExtraData
            this.onlineMeetingExternalLink = this@toViewEventsEntity.onlineMeetingExternalLink
            this.syncFlags = this@toViewEventsEntity.syncFlags
            this.bodyType = this@toViewEventsEntity.bodyType
            this.localChangeFlags = this@toViewEventsEntity.localChangeFlags
            this.snippet = this@toViewEventsEntity.snippet
            this.flags = this@toViewEventsEntity.flags
            this.extraUserAction = this@toViewEventsEntity.extraUserAction
            this.extendJsonData = this@toViewEventsEntity.extendJsonData
            this.syncData1 = this@toViewEventsEntity.syncData1
            this.syncData2 = this@toViewEventsEntity.syncData2
            this.syncData3 = this@toViewEventsEntity.syncData3
            this.syncData4 = this@toViewEventsEntity.syncData4
            this.syncData5 = this@toViewEventsEntity.syncData5
            this.syncData6 = this@toViewEventsEntity.syncData6
            this.syncData7 = this@toViewEventsEntity.syncData7
            this.syncData8 = this@toViewEventsEntity.syncData8
            this.syncData9 = this@toViewEventsEntity.syncData9
            this.syncData10 = this@toViewEventsEntity.syncData10
            this.deleted = this@toViewEventsEntity.deleted
            this.syncId = this@toViewEventsEntity.syncId
            this.dirty = this@toViewEventsEntity.dirty
            this.mutators = this@toViewEventsEntity.mutators
            this.lastSynced = this@toViewEventsEntity.lastSynced
            // Note the spelling change: the entity's eventSavedTimezone fills the view's
            // eventSavedTimeZone.
            this.eventSavedTimeZone = this@toViewEventsEntity.eventSavedTimezone
            this.customUid = this@toViewEventsEntity.customUid
            this.etag = this@toViewEventsEntity.etag
        }
    }
}
