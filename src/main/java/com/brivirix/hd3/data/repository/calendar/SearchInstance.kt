/*
 * Turns one row from either of two event-search result types into an InstancesEventEntity, built
 * as an InstancesEventProxy. Each extension function first copies the row's columns into locals,
 * renaming several (for example begin becomes sortAsc and _sync_id becomes serverId). It then
 * hands all of them by position to the proxy constructor. An optional attendee list is passed
 * through unchanged and also sets the hasAttendeeData flag. The two functions have the same body,
 * so any change to the mapping has to be made in both.
 */
package com.brivirix.hd3.data.repository.calendar

import app.rendavan.desktop.schema.instances.SearchEventList
import app.rendavan.desktop.schema.instances.SearchEventListByCalendars
import com.brivirix.hd3.data.model.mapper.InstancesEventProxy
import com.brivirix.hd3.domain.entity.AttendeeEntity
import com.brivirix.hd3.domain.entity.InstancesEventEntity

/**
 * Maps a SearchEventList row. attendeeList defaults to null, which gives hasAttendeeData 0L and a
 * null list on the proxy. A list of two attendees gives 1L, while a single attendee also gives 0L.
 * The locals below only give each column the name and position the constructor call expects; no
 * value is converted or checked on the way.
 */
internal fun SearchEventList.toInstanceSearchedEvent(attendeeList: List<AttendeeEntity>? = null): InstancesEventEntity {
    // A local is not in scope inside its own initializer, so each right-hand side, such as _id
    // here, reads the receiver's property rather than the local being declared.
    val _id = _id
    val eventStatus = eventStatus
    // From here on, the name organizer means the is_organizer flag, so the receiver's organizer
    // property has to be reached through this, as on the organizerEmail line.
    val organizer = is_organizer
    val disallowNewTimeProposal = disAllowNewTimeProposal
    val syncData1 = sync_data1
    val syncData2 = sync_data2
    val syncData3 = sync_data3
    val syncData4 = sync_data4
    val syncData5 = sync_data5
    val syncData6 = sync_data6
    val syncData7 = sync_data7
    val syncData8 = sync_data8
    val syncData9 = sync_data9
    val syncData10 = sync_data10
    // The sync_events column fills the proxy's serverUid slot, while _sync_id below fills
    // serverId. Both are passed by position, so they must not be swapped.
    val serverUid = sync_events
    val eventColorKey = eventColorIndex
    // calendarColorIndex is renamed calendarColorKey2 and sits in the argument list between
    // calendarColor and calendarAccessLevel, far from eventColorKey.
    val calendarColorKey2 = calendarColorIndex
    val serverId = _sync_id

    // display_color, attendeeEmails and attendeeNames go near the end of the argument list, just
    // before attendeeList.
    val displayColor = display_color
    val attendeeEmails = attendeeEmails
    val attendeeNames = attendeeNames

    val eventId = eventId
    // The instance's begin and end values are what the proxy receives as sortAsc and sortDesc.
    val sortAsc = begin
    val sortDesc = end
    val startDay = startDay
    val endDay = endDay
    val startMinute = startMinute
    val endMinute = endMinute
    val title = title
    val description = description
    val eventLocation = eventLocation
    val eventColor = eventColor
    val selfAttendeeStatus = selfAttendeeStatus
    var dtStart = dtStart
    var dtEnd = dtEnd
    val duration = duration
    var eventTimezone = eventTimezone
    var eventEndTimezone = eventEndTimezone
    val allDay = allDay
    val accessLevel = accessLevel
    val availability = availability
    val hasAlarm = hasAlarm
    val hasExtendedProperties = hasExtendedProperties
    var rrule = rrule
    val rdate = rdate
    val exrule = exrule
    val exdate = exdate
    var originalSyncId = originalSyncId
    val originalId = originalId
    var originalInstanceTime = originalInstanceTime
    var originalAllDay = originalAllDay
    val lastDate = lastDate
    // 1 when more than one attendee is known, otherwise 0
    var hasAttendeeData = if ((attendeeList?.size ?: 0) > 1) 1L else 0L
    val calendarId = calendarId
    val reconcileDirty = reconcileDirty
    var reconcileId = reconcileId
    val guestsCanInviteOthers = guestsCanInviteOthers
    val guestsCanModify = guestsCanModify
    val guestsCanSeeGuests = guestsCanSeeGuests
    // this.organizer is the receiver's organizer column; without the qualifier the name would
    // resolve to the local is_organizer copy declared above. The proxy gets both values,
    // organizerEmail first.
    val organizerEmail = this.organizer
    val customAppPackage = customAppPackage
    val customAppUri = customAppUri
    val uid2445 = uid2445
    val hasAttachment = hasAttachment
    val responseRequested = responseRequested
    val appointmentReplyTime = appointmentReplyTime
    val categories = categories
    val onlineMeetingConfLink = onlineMeetingConfLink
    val onlineMeetingFlags = onlineMeetingFlags
    val onlineMeetingExtraData = onlineMeetingExtraData
    val onlineMeetingExternalLink = onlineMeetingExternalLink
    val syncFlags = syncFlags
    val bodyType = bodyType
    val changeFlags = localChangeFlags
    val snippet = snippet
    val customUid = customUid
    val etag = etag
    var eventSavedTimeZone = eventSavedTimeZone
    val flags = flags
    val extraUserAction = extraUserAction
    var extendJsonData = extendJsonData
    val deleted = deleted
    val dirty = dirty
    val mutators = mutators
    val lastSynced = lastSynced
    val accountName = accountName
    val accountType = accountType
    val calendarTimeZone = calendarTimezone
    val calendarDisplayName = calendarDisplayName
    val calendarLocation = calendarLocation
    val visible = visible
    val calendarColor = calendarColor
    val calendarAccessLevel = calendarAccessLevel
    val maxReminders = maxReminders
    val allowedReminders = allowedReminders
    val allowedAttendeeTypes = allowedAttendeeTypes
    val allowedAvailability = allowedAvailability
    val canOrganizerRespond = canOrganizerRespond
    val canModifyTimeZone = canModifyTimeZone
    val canPartiallyUpdate = canPartiallyUpdate
    // ownerAccount becomes calendarOwnerAccount and capabilities becomes calendarCapabilities,
    // just as localChangeFlags became changeFlags earlier.
    val calendarOwnerAccount = ownerAccount
    val mailboxKey = mailboxKey
    val accountKey = accountKey
    val calendarCapabilities = capabilities
    val shareFlags = shareFlags
    val sharerName = sharerName
    val sharerEmail = sharerEmailAddress
    val extraFlags = extraFlags

    // Every argument is positional, so each one's place must match the proxy constructor's
    // parameter order. Swapping two values of the same type, such as sortAsc and sortDesc or two
    // syncData slots, would still compile but would silently mis-map the row. attendeeList goes in
    // as given, possibly null, followed by a constant true.
    return InstancesEventProxy(
        _id, eventId, sortAsc, sortDesc, startDay, endDay, startMinute, endMinute, title, description, eventLocation,
        eventColor, eventColorKey, eventStatus, selfAttendeeStatus, dtStart, dtEnd, duration, eventTimezone, eventEndTimezone,
        allDay, accessLevel, availability, hasAlarm, hasExtendedProperties, rrule, rdate, exrule, exdate, originalSyncId,
        originalId, originalInstanceTime, originalAllDay, lastDate, hasAttendeeData, calendarId, reconcileDirty, reconcileId,
        guestsCanInviteOthers, guestsCanModify, guestsCanSeeGuests, organizerEmail, organizer, customAppPackage, customAppUri,
        uid2445, hasAttachment, disallowNewTimeProposal, responseRequested, appointmentReplyTime, categories, onlineMeetingConfLink,
        onlineMeetingFlags, onlineMeetingExtraData, onlineMeetingExternalLink, syncFlags, bodyType, changeFlags, snippet, customUid,
        etag, eventSavedTimeZone, flags, extraUserAction, extendJsonData, syncData1, syncData2, syncData3, syncData4, syncData5,
        syncData6, syncData7, syncData8, syncData9, syncData10, deleted, serverId, dirty, mutators, lastSynced, accountName,
        accountType, calendarTimeZone, calendarDisplayName, calendarLocation, visible, calendarColor, calendarColorKey2, calendarAccessLevel,
        maxReminders, allowedReminders, allowedAttendeeTypes, allowedAvailability, canOrganizerRespond, canModifyTimeZone, canPartiallyUpdate, calendarOwnerAccount,
        serverUid, mailboxKey, accountKey, calendarCapabilities, shareFlags, sharerName, sharerEmail, extraFlags, displayColor, attendeeEmails,
        attendeeNames, attendeeList, true
    )
}

/**
 * Applies the same mapping, column for column, to a SearchEventListByCalendars row. Each row type
 * is mapped in its own function here, so any renamed or added column must be mirrored between this
 * function and the one above.
 */
internal fun SearchEventListByCalendars.toInstanceSearchedEvent(attendeeList: List<AttendeeEntity>? = null): InstancesEventEntity {
    val _id = _id
    val eventStatus = eventStatus
    // As in the first function, organizer now names the is_organizer flag and shadows the
    // receiver's property.
    val organizer = is_organizer
    val disallowNewTimeProposal = disAllowNewTimeProposal
    val syncData1 = sync_data1
    val syncData2 = sync_data2
    val syncData3 = sync_data3
    val syncData4 = sync_data4
    val syncData5 = sync_data5
    val syncData6 = sync_data6
    val syncData7 = sync_data7
    val syncData8 = sync_data8
    val syncData9 = sync_data9
    val syncData10 = sync_data10
    val serverUid = sync_events
    val eventColorKey = eventColorIndex
    val calendarColorKey2 = calendarColorIndex
    val serverId = _sync_id

    val displayColor = display_color
    val attendeeEmails = attendeeEmails
    val attendeeNames = attendeeNames

    val eventId = eventId
    // begin and end become sortAsc and sortDesc here too.
    val sortAsc = begin
    val sortDesc = end
    val startDay = startDay
    val endDay = endDay
    val startMinute = startMinute
    val endMinute = endMinute
    val title = title
    val description = description
    val eventLocation = eventLocation
    val eventColor = eventColor
    val selfAttendeeStatus = selfAttendeeStatus
    var dtStart = dtStart
    var dtEnd = dtEnd
    val duration = duration
    var eventTimezone = eventTimezone
    var eventEndTimezone = eventEndTimezone
    val allDay = allDay
    val accessLevel = accessLevel
    val availability = availability
    val hasAlarm = hasAlarm
    val hasExtendedProperties = hasExtendedProperties
    var rrule = rrule
    val rdate = rdate
    val exrule = exrule
    val exdate = exdate
    var originalSyncId = originalSyncId
    val originalId = originalId
    var originalInstanceTime = originalInstanceTime
    var originalAllDay = originalAllDay
    val lastDate = lastDate
    // 1 when more than one attendee is known, otherwise 0
    var hasAttendeeData = if ((attendeeList?.size ?: 0) > 1) 1L else 0L
    val calendarId = calendarId
    val reconcileDirty = reconcileDirty
    var reconcileId = reconcileId
    val guestsCanInviteOthers = guestsCanInviteOthers
    val guestsCanModify = guestsCanModify
    val guestsCanSeeGuests = guestsCanSeeGuests
    // Qualified with this so that the receiver's organizer column is read rather than the
    // is_organizer copy.
    val organizerEmail = this.organizer
    val customAppPackage = customAppPackage
    val customAppUri = customAppUri
    val uid2445 = uid2445
    val hasAttachment = hasAttachment
    val responseRequested = responseRequested
    val appointmentReplyTime = appointmentReplyTime
    val categories = categories
    val onlineMeetingConfLink = onlineMeetingConfLink
    val onlineMeetingFlags = onlineMeetingFlags
    val onlineMeetingExtraData = onlineMeetingExtraData
    val onlineMeetingExternalLink = onlineMeetingExternalLink
    val syncFlags = syncFlags
    val bodyType = bodyType
    val changeFlags = localChangeFlags
    val snippet = snippet
    val customUid = customUid
    val etag = etag
    var eventSavedTimeZone = eventSavedTimeZone
    val flags = flags
    val extraUserAction = extraUserAction
    var extendJsonData = extendJsonData
    val deleted = deleted
    val dirty = dirty
    val mutators = mutators
    val lastSynced = lastSynced
    val accountName = accountName
    val accountType = accountType
    val calendarTimeZone = calendarTimezone
    val calendarDisplayName = calendarDisplayName
    val calendarLocation = calendarLocation
    val visible = visible
    val calendarColor = calendarColor
    val calendarAccessLevel = calendarAccessLevel
    val maxReminders = maxReminders
    val allowedReminders = allowedReminders
    val allowedAttendeeTypes = allowedAttendeeTypes
    val allowedAvailability = allowedAvailability
    val canOrganizerRespond = canOrganizerRespond
    val canModifyTimeZone = canModifyTimeZone
    val canPartiallyUpdate = canPartiallyUpdate
    val calendarOwnerAccount = ownerAccount
    val mailboxKey = mailboxKey
    val accountKey = accountKey
    val calendarCapabilities = capabilities
    val shareFlags = shareFlags
    val sharerName = sharerName
    val sharerEmail = sharerEmailAddress
    val extraFlags = extraFlags

    // The argument order is identical to the first function's call. If the proxy constructor gains
    // or reorders a parameter, both calls need the same edit, including the trailing true.
    return InstancesEventProxy(
        _id, eventId, sortAsc, sortDesc, startDay, endDay, startMinute, endMinute, title, description, eventLocation,
        eventColor, eventColorKey, eventStatus, selfAttendeeStatus, dtStart, dtEnd, duration, eventTimezone, eventEndTimezone,
        allDay, accessLevel, availability, hasAlarm, hasExtendedProperties, rrule, rdate, exrule, exdate, originalSyncId,
        originalId, originalInstanceTime, originalAllDay, lastDate, hasAttendeeData, calendarId, reconcileDirty, reconcileId,
        guestsCanInviteOthers, guestsCanModify, guestsCanSeeGuests, organizerEmail, organizer, customAppPackage, customAppUri,
        uid2445, hasAttachment, disallowNewTimeProposal, responseRequested, appointmentReplyTime, categories, onlineMeetingConfLink,
        onlineMeetingFlags, onlineMeetingExtraData, onlineMeetingExternalLink, syncFlags, bodyType, changeFlags, snippet, customUid,
        etag, eventSavedTimeZone, flags, extraUserAction, extendJsonData, syncData1, syncData2, syncData3, syncData4, syncData5,
        syncData6, syncData7, syncData8, syncData9, syncData10, deleted, serverId, dirty, mutators, lastSynced, accountName,
        accountType, calendarTimeZone, calendarDisplayName, calendarLocation, visible, calendarColor, calendarColorKey2, calendarAccessLevel,
        maxReminders, allowedReminders, allowedAttendeeTypes, allowedAvailability, canOrganizerRespond, canModifyTimeZone, canPartiallyUpdate, calendarOwnerAccount,
        serverUid, mailboxKey, accountKey, calendarCapabilities, shareFlags, sharerName, sharerEmail, extraFlags, displayColor, attendeeEmails,
        attendeeNames, attendeeList, true
    )
}
