/*
 * Reads and writes calendar events in two stores, each reached through its own query objects: the
 * synced store (eventDB and instancesDB) and the remote or search store (eventSearchDB and
 * instancesSearchDB). A Boolean such as isRemoteEvent, isOnlineEvent or search picks the store on
 * each call. Rows from SQLDelight queries pass through private mapper functions that build
 * EventView or InstancesEventEntity objects; nullable numeric columns become zero, and localTheme
 * records which store a row came from. Inserts and full updates write whole EventProxy or
 * EventEntity objects and mark them dirty unless the caller is the sync adapter. The synced
 * store's Instances table covers a time window kept by the metadata repository:
 * acquireInstanceRangeLocked grows or rebuilds that window, an insert into the synced store clears
 * it, and updateEvents expands it again.
 */
package com.brivirix.hd3.data.repository.calendar

import android.content.ContentValues
import android.provider.CalendarContract

import app.cash.sqldelight.TransacterImpl
import app.rendavan.desktop.schema.EventsQueries
import app.rendavan.desktop.schema.EventsSearchQueries

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.EventProxy
import com.brivirix.hd3.data.model.mapper.toProxy
import com.brivirix.hd3.data.repository.CategoryRepositoryImpl
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.EventEntity
import com.brivirix.hd3.domain.entity.InstancesEventEntity
import com.brivirix.hd3.domain.entity.ViewEventsEntity
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.CalendarAlarmManager
import com.brivirix.hd3.domain.repository.CalendarCache

import java.time.DayOfWeek
import java.time.YearMonth
import java.util.TimeZone

/**
 * Declares no properties of its own. Every constructor argument is handed unchanged to
 * BaseCalendarProvider, and the query objects, metadata repository, instance helper and
 * domainFactory used by the methods below are reached through that base class. Callers therefore
 * share one set of stores and one instance window with anything else built on the same base
 * objects.
 */
class EventsProvider(
    database: RendaVanDatabase,
    mCalendarCache: CalendarCache,
    mCalendarAlarm: CalendarAlarmManager,
    mMetaData: CalendarMetaDataRepositoryImpl,
    mInstancesHelper: CalendarInstancesHelper,
    mCategoryRepository: CategoryRepositoryImpl,
    attachmentRepository: AttachmentRepository,
    domainFactory: DomainFactory
) : BaseCalendarProvider(
    database, mCalendarCache, mCalendarAlarm, mMetaData, mInstancesHelper,
    mCategoryRepository, attachmentRepository, domainFactory
) {
    companion object {
        /**
         * Tag under which deleteAllEvents, deleteEventsByCalendarId and deleteRemoteEventsOnDB
         * write their debug lines through LogTimber.
         */
        private const val TAG = "EventsProvider"
    }

    /**
     * Row mapper for eventDB.selectAll. SQLDelight calls it once per row, passing the selected
     * columns in query order as these parameters. Each nullable number falls back to 0, so a row
     * with dtend NULL and a row with dtend 0 both give dtEnd = 0. Text columns stay nullable.
     * sync_id and hasAttachment are declared non-null and pass through as they are. The folder,
     * account, time-zone and localTheme arguments are not given, so EventView's default values
     * fill those fields for every event this mapper returns.
     */
    private fun queryEventsMapper(
        _id: Long?,
        sync_id: String,
        original_sync_id: String?,
        calendar_id: Long?,
        htmlUri: String?,
        dtstart: Long?,
        dtend: Long?,
        eventTimezone: String?,
        eventEndTimezone: String?,
        duration: String?,
        allDay: Long?,
        rrule: String?,
        rdate: String?,
        exrule: String?,
        exdate: String?,
        original_id: Long?,
        original_instance_time: Long?,
        original_allDay: Long?,
        lastDate: Long?,
        hasAlarm: Long?,
        hasExtendedProperties: Long?,
        availability: Long?,
        guestsCanModify: Long?,
        guestsCanInviteOthers: Long?,
        guestsCanSeeGuests: Long?,
        organizer: String?,
        isOrganizer: Long?,
        deleted: Long?,
        eventColor_index: Long?,
        eventColor_key: Long?,
        eventColor: Long?,
        eventStatus: Long?,
        selfAttendeeStatus: Long?,
        mutators: String?,
        dirty: Long?,
        lastSynced: Long?,
        reconcileDirty: Long?,
        reconcileId: String?,
        title: String?,
        eventLocation: String?,
        description: String?,
        accessLevel: Long?,
        uid2445: String?,
        hasAttachment: Long,
        disallowNewTimeProposal: Long?,
        responseRequested: Long?,
        appointmentReplyTime: Long?,
        categories: String?,
        onlineMeetingConfLink: String?,
        onlineMeetingExternalLink: String?,
        onlineMeetingFlags: Long?,
        onlineMeetingConfExtraData: String?,
        syncFlags: Long?,
        bodyType: Long?,
        localChangeFlags: Long?,
        snippet: String?,
        etag: String?,
        customUid: String?,
        eventSavedTimezone: String?,
        flags: Long?,
        extraUserAction: String?,
        extendJsonData: String?,
        syncData1: String?,
        syncData2: String?,
        syncData3: String?,
        syncData4: String?,
        syncData5: String?,
        syncData6: String?,
        syncData7: String?,
        syncData8: String?,
        syncData9: String?,
        syncData10: String?,
    ) = EventView(
        _id = _id ?: 0L,
        syncId = sync_id,
        originalSyncId = original_sync_id,
        calendarId = calendar_id ?: 0L,
        htmlUri = htmlUri,
        dtStart = dtstart ?: 0L,
        dtEnd = dtend ?: 0L,
        eventTimezone = eventTimezone,
        eventEndTimezone = eventEndTimezone,
        duration = duration,
        allDay = allDay ?: 0L,
        rrule = rrule,
        rdate = rdate,
        exrule = exrule,
        exdate = exdate,
        originalId = original_id ?: 0L,
        originalInstanceTime = original_instance_time ?: 0L,
        originalAllDay = original_allDay ?: 0L,
        lastDate = lastDate ?: 0L,
        hasAlarm = hasAlarm ?: 0L,
        hasExtendedProperties = hasExtendedProperties ?: 0L,
        availability = availability ?: 0L,
        guestsCanModify = guestsCanModify ?: 0L,
        guestsCanInviteOthers = guestsCanInviteOthers ?: 0L,
        guestsCanSeeGuests = guestsCanSeeGuests ?: 0L,
        organizer = organizer,
        isOrganizer = isOrganizer ?: 0L,
        deleted = deleted ?: 0L,
        eventColorId = eventColor_index ?: 0L,
        eventColorKey = eventColor_key ?: 0L,
        eventColor = eventColor ?: 0,
        status = eventStatus ?: 0,
        selfAttendeeStatus = selfAttendeeStatus ?: 0L,
        mutators = mutators,
        dirty = dirty ?: 0L,
        lastSynced = lastSynced ?: 0L,
        reconcileDirty = reconcileDirty ?: 0L,
        reconcileId = reconcileId,
        title = title,
        eventLocation = eventLocation,
        description = description,
        accessLevel = accessLevel ?: 0L,
        uid2445 = uid2445,
        hasAttachment = hasAttachment,
        disallowNewTimeProposal = disallowNewTimeProposal ?: 0L,
        responseRequested = responseRequested ?: 0L,
        appointmentReplyTime = appointmentReplyTime ?: 0L,
        categories = categories,
        onlineMeetingConfLink = onlineMeetingConfLink,
        onlineMeetingExternalLink = onlineMeetingExternalLink,
        onlineMeetingFlags = onlineMeetingFlags ?: 0L,
        onlineMeetingConfExtraData = onlineMeetingConfExtraData,
        syncFlags = syncFlags ?: 0,
        bodyType = bodyType ?: 0L,
        localChangeFlags = localChangeFlags ?: 0L,
        snippet = snippet,
        etag = etag,
        customUid = customUid,
        eventSavedTimezone = eventSavedTimezone,
        flags = flags ?: 0,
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
        syncData10 = syncData10
    )

    /**
     * Row mapper for eventDB.handleViewEventQueryById. It takes the same event columns as
     * queryEventsMapper, followed by the folder and account columns and currentTimezone. folderId,
     * accountId and accountColor fall back to 0, but folderColor stays nullable in this mapper.
     * currentTimezone is declared non-null. localTheme = false marks the result as a synced-store
     * row, and this is the only field in which the result differs from that of
     * queryEventByIdRemoteMapper.
     */
    private fun queryEventByIdLocalMapper(
        _id: Long?,
        sync_id: String,
        original_sync_id: String?,
        calendar_id: Long?,
        htmlUri: String?,
        dtstart: Long?,
        dtend: Long?,
        eventTimezone: String?,
        eventEndTimezone: String?,
        duration: String?,
        allDay: Long?,
        rrule: String?,
        rdate: String?,
        exrule: String?,
        exdate: String?,
        original_id: Long?,
        original_instance_time: Long?,
        original_allDay: Long?,
        lastDate: Long?,
        hasAlarm: Long?,
        hasExtendedProperties: Long?,
        availability: Long?,
        guestsCanModify: Long?,
        guestsCanInviteOthers: Long?,
        guestsCanSeeGuests: Long?,
        organizer: String?,
        isOrganizer: Long?,
        deleted: Long?,
        eventColor_index: Long?,
        eventColor_key: Long?,
        eventColor: Long?,
        eventStatus: Long?,
        selfAttendeeStatus: Long?,
        mutators: String?,
        dirty: Long?,
        lastSynced: Long?,
        reconcileDirty: Long?,
        reconcileId: String?,
        title: String?,
        eventLocation: String?,
        description: String?,
        accessLevel: Long?,
        uid2445: String?,
        hasAttachment: Long,
        disallowNewTimeProposal: Long?,
        responseRequested: Long?,
        appointmentReplyTime: Long?,
        categories: String?,
        onlineMeetingConfLink: String?,
        onlineMeetingExternalLink: String?,
        onlineMeetingFlags: Long?,
        onlineMeetingConfExtraData: String?,
        syncFlags: Long?,
        bodyType: Long?,
        localChangeFlags: Long?,
        snippet: String?,
        etag: String?,
        customUid: String?,
        eventSavedTimezone: String?,
        flags: Long?,
        extraUserAction: String?,
        extendJsonData: String?,
        syncData1: String?,
        syncData2: String?,
        syncData3: String?,
        syncData4: String?,
        syncData5: String?,
        syncData6: String?,
        syncData7: String?,
        syncData8: String?,
        syncData9: String?,
        syncData10: String?,
        folderId: Long?,
        folderName: String?,
        folderColor: Long?,
        accountId: Long?,
        accountName: String?,
        currentTimezone: String,
        accountColor: Long?
    ) = EventView(
        _id = _id ?: 0L,
        syncId = sync_id,
        originalSyncId = original_sync_id,
        calendarId = calendar_id ?: 0L,
        htmlUri = htmlUri,
        dtStart = dtstart ?: 0L,
        dtEnd = dtend ?: 0L,
        eventTimezone = eventTimezone,
        eventEndTimezone = eventEndTimezone,
        duration = duration,
        allDay = allDay ?: 0L,
        rrule = rrule,
        rdate = rdate,
        exrule = exrule,
        exdate = exdate,
        originalId = original_id ?: 0L,
        originalInstanceTime = original_instance_time ?: 0L,
        originalAllDay = original_allDay ?: 0L,
        lastDate = lastDate ?: 0L,
        hasAlarm = hasAlarm ?: 0L,
        hasExtendedProperties = hasExtendedProperties ?: 0L,
        availability = availability ?: 0L,
        guestsCanModify = guestsCanModify ?: 0L,
        guestsCanInviteOthers = guestsCanInviteOthers ?: 0L,
        guestsCanSeeGuests = guestsCanSeeGuests ?: 0L,
        organizer = organizer,
        isOrganizer = isOrganizer ?: 0L,
        deleted = deleted ?: 0L,
        eventColorId = eventColor_index ?: 0L,
        eventColorKey = eventColor_key ?: 0L,
        eventColor = eventColor ?: 0,
        status = eventStatus ?: 0,
        selfAttendeeStatus = selfAttendeeStatus ?: 0L,
        mutators = mutators,
        dirty = dirty ?: 0L,
        lastSynced = lastSynced ?: 0L,
        reconcileDirty = reconcileDirty ?: 0L,
        reconcileId = reconcileId,
        title = title,
        eventLocation = eventLocation,
        description = description,
        accessLevel = accessLevel ?: 0L,
        uid2445 = uid2445,
        hasAttachment = hasAttachment,
        disallowNewTimeProposal = disallowNewTimeProposal ?: 0L,
        responseRequested = responseRequested ?: 0L,
        appointmentReplyTime = appointmentReplyTime ?: 0L,
        categories = categories,
        onlineMeetingConfLink = onlineMeetingConfLink,
        onlineMeetingExternalLink = onlineMeetingExternalLink,
        onlineMeetingFlags = onlineMeetingFlags ?: 0L,
        onlineMeetingConfExtraData = onlineMeetingConfExtraData,
        syncFlags = syncFlags ?: 0,
        bodyType = bodyType ?: 0L,
        localChangeFlags = localChangeFlags ?: 0L,
        snippet = snippet,
        etag = etag,
        customUid = customUid,
        eventSavedTimezone = eventSavedTimezone,
        flags = flags ?: 0,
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
        folderId = folderId ?: 0L,
        folderName = folderName,
        folderColor = folderColor,
        accountId = accountId ?: 0L,
        accountName = accountName,
        currentTimezone = currentTimezone,
        accountColor = accountColor ?: 0L,
        localTheme = false
    )

    /**
     * Same column-by-column mapping as queryEventByIdLocalMapper, used for rows read from
     * eventSearchDB. Only localTheme = true differs. A remote-store result can therefore be told
     * apart from a synced-store result even when every other field, the _id included, is equal.
     */
    private fun queryEventByIdRemoteMapper(
        _id: Long?,
        sync_id: String,
        original_sync_id: String?,
        calendar_id: Long?,
        htmlUri: String?,
        dtstart: Long?,
        dtend: Long?,
        eventTimezone: String?,
        eventEndTimezone: String?,
        duration: String?,
        allDay: Long?,
        rrule: String?,
        rdate: String?,
        exrule: String?,
        exdate: String?,
        original_id: Long?,
        original_instance_time: Long?,
        original_allDay: Long?,
        lastDate: Long?,
        hasAlarm: Long?,
        hasExtendedProperties: Long?,
        availability: Long?,
        guestsCanModify: Long?,
        guestsCanInviteOthers: Long?,
        guestsCanSeeGuests: Long?,
        organizer: String?,
        isOrganizer: Long?,
        deleted: Long?,
        eventColor_index: Long?,
        eventColor_key: Long?,
        eventColor: Long?,
        eventStatus: Long?,
        selfAttendeeStatus: Long?,
        mutators: String?,
        dirty: Long?,
        lastSynced: Long?,
        reconcileDirty: Long?,
        reconcileId: String?,
        title: String?,
        eventLocation: String?,
        description: String?,
        accessLevel: Long?,
        uid2445: String?,
        hasAttachment: Long,
        disallowNewTimeProposal: Long?,
        responseRequested: Long?,
        appointmentReplyTime: Long?,
        categories: String?,
        onlineMeetingConfLink: String?,
        onlineMeetingExternalLink: String?,
        onlineMeetingFlags: Long?,
        onlineMeetingConfExtraData: String?,
        syncFlags: Long?,
        bodyType: Long?,
        localChangeFlags: Long?,
        snippet: String?,
        etag: String?,
        customUid: String?,
        eventSavedTimezone: String?,
        flags: Long?,
        extraUserAction: String?,
        extendJsonData: String?,
        syncData1: String?,
        syncData2: String?,
        syncData3: String?,
        syncData4: String?,
        syncData5: String?,
        syncData6: String?,
        syncData7: String?,
        syncData8: String?,
        syncData9: String?,
        syncData10: String?,
        folderId: Long?,
        folderName: String?,
        folderColor: Long?,
        accountId: Long?,
        accountName: String?,
        currentTimezone: String,
        accountColor: Long?
    ) = EventView(
        _id = _id ?: 0L,
        syncId = sync_id,
        originalSyncId = original_sync_id,
        calendarId = calendar_id ?: 0L,
        htmlUri = htmlUri,
        dtStart = dtstart ?: 0L,
        dtEnd = dtend ?: 0L,
        eventTimezone = eventTimezone,
        eventEndTimezone = eventEndTimezone,
        duration = duration,
        allDay = allDay ?: 0L,
        rrule = rrule,
        rdate = rdate,
        exrule = exrule,
        exdate = exdate,
        originalId = original_id ?: 0L,
        originalInstanceTime = original_instance_time ?: 0L,
        originalAllDay = original_allDay ?: 0L,
        lastDate = lastDate ?: 0L,
        hasAlarm = hasAlarm ?: 0L,
        hasExtendedProperties = hasExtendedProperties ?: 0L,
        availability = availability ?: 0L,
        guestsCanModify = guestsCanModify ?: 0L,
        guestsCanInviteOthers = guestsCanInviteOthers ?: 0L,
        guestsCanSeeGuests = guestsCanSeeGuests ?: 0L,
        organizer = organizer,
        isOrganizer = isOrganizer ?: 0L,
        deleted = deleted ?: 0L,
        eventColorId = eventColor_index ?: 0L,
        eventColorKey = eventColor_key ?: 0L,
        eventColor = eventColor ?: 0,
        status = eventStatus ?: 0,
        selfAttendeeStatus = selfAttendeeStatus ?: 0L,
        mutators = mutators,
        dirty = dirty ?: 0L,
        lastSynced = lastSynced ?: 0L,
        reconcileDirty = reconcileDirty ?: 0L,
        reconcileId = reconcileId,
        title = title,
        eventLocation = eventLocation,
        description = description,
        accessLevel = accessLevel ?: 0L,
        uid2445 = uid2445,
        hasAttachment = hasAttachment,
        disallowNewTimeProposal = disallowNewTimeProposal ?: 0L,
        responseRequested = responseRequested ?: 0L,
        appointmentReplyTime = appointmentReplyTime ?: 0L,
        categories = categories,
        onlineMeetingConfLink = onlineMeetingConfLink,
        onlineMeetingExternalLink = onlineMeetingExternalLink,
        onlineMeetingFlags = onlineMeetingFlags ?: 0L,
        onlineMeetingConfExtraData = onlineMeetingConfExtraData,
        syncFlags = syncFlags ?: 0,
        bodyType = bodyType ?: 0L,
        localChangeFlags = localChangeFlags ?: 0L,
        snippet = snippet,
        etag = etag,
        customUid = customUid,
        eventSavedTimezone = eventSavedTimezone,
        flags = flags ?: 0,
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
        folderId = folderId ?: 0L,
        folderName = folderName,
        folderColor = folderColor,
        accountId = accountId ?: 0L,
        accountName = accountName,
        currentTimezone = currentTimezone,
        accountColor = accountColor ?: 0L,
        localTheme = true
    )

    /**
     * Row mapper for instancesDB.getInstancesBetween. It builds an InstancesEventEntity that
     * carries the event's columns plus one instance's timing. _id becomes eventId, instance_id
     * becomes instanceId, exception_id is stored as originalId, and exception_sync_id goes into
     * originalSyncId2, beside original_sync_id in originalSyncId. Unlike the EventView mappers,
     * folderColor also falls back to 0 here. For example, a row with instance_start NULL gives
     * instanceStart = 0, the same as an instance stored as starting at 0. localTheme = false marks
     * the synced store.
     */
    private fun instanceBetweenLocalMapper(
        _id: Long?,
        sync_id: String,
        original_sync_id: String?,
        calendar_id: Long?,
        htmlUri: String?,
        dtstart: Long?,
        dtend: Long?,
        eventTimezone: String?,
        eventEndTimezone: String?,
        duration: String?,
        allDay: Long?,
        rrule: String?,
        rdate: String?,
        exrule: String?,
        exdate: String?,
        exception_id: Long?,
        exception_sync_id: String,
        original_instance_time: Long?,
        original_allDay: Long?,
        lastDate: Long?,
        hasAlarm: Long?,
        hasExtendedProperties: Long?,
        availability: Long?,
        guestsCanModify: Long?,
        guestsCanInviteOthers: Long?,
        guestsCanSeeGuests: Long?,
        organizer: String?,
        isOrganizer: Long?,
        deleted: Long?,
        eventColor_index: Long?,
        eventColor_key: Long?,
        eventColor: Long?,
        eventStatus: Long?,
        selfAttendeeStatus: Long?,
        mutators: String?,
        dirty: Long?,
        lastSynced: Long?,
        reconcileDirty: Long?,
        reconcileId: String?,
        title: String?,
        eventLocation: String?,
        description: String?,
        accessLevel: Long?,
        uid2445: String?,
        hasAttachment: Long,
        disallowNewTimeProposal: Long?,
        responseRequested: Long?,
        appointmentReplyTime: Long?,
        categories: String?,
        onlineMeetingConfLink: String?,
        onlineMeetingExternalLink: String?,
        onlineMeetingFlags: Long?,
        onlineMeetingConfExtraData: String?,
        syncFlags: Long?,
        bodyType: Long?,
        localChangeFlags: Long?,
        snippet: String?,
        etag: String?,
        customUid: String?,
        eventSavedTimezone: String?,
        flags: Long?,
        extraUserAction: String?,
        extendJsonData: String?,
        syncData1: String?,
        syncData2: String?,
        syncData3: String?,
        syncData4: String?,
        syncData5: String?,
        syncData6: String?,
        syncData7: String?,
        syncData8: String?,
        syncData9: String?,
        syncData10: String?,
        instance_id: Long?,
        startDay: Long?,
        endDay: Long?,
        instance_start: Long?,
        instance_end: Long?,
        startMinute: Long?,
        endMinute: Long?,
        instance_flags: Long?,
        folderId: Long?,
        folderName: String?,
        folderColor: Long?,
        accountId: Long?,
        accountName: String?,
        currentTimezone: String,
        accountColor: Long?
    ) = InstancesEventEntity(
        eventId = _id ?: 0L,
        syncId = sync_id,
        originalSyncId = original_sync_id,
        calendarId = calendar_id ?: 0L,
        htmlUri = htmlUri,
        dtStart = dtstart ?: 0L,
        dtEnd = dtend ?: 0L,
        eventTimezone = eventTimezone,
        eventEndTimezone = eventEndTimezone,
        duration = duration,
        allDay = allDay ?: 0L,
        rrule = rrule,
        rdate = rdate,
        exrule = exrule,
        exdate = exdate,
        originalId = exception_id ?: 0L,
        originalSyncId2 = exception_sync_id,
        originalInstanceTime = original_instance_time ?: 0L,
        originalAllDay = original_allDay ?: 0L,
        lastDate = lastDate ?: 0L,
        hasAlarm = hasAlarm ?: 0L,
        hasExtendedProperties = hasExtendedProperties ?: 0L,
        availability = availability ?: 0L,
        guestsCanModify = guestsCanModify ?: 0L,
        guestsCanInviteOthers = guestsCanInviteOthers ?: 0L,
        guestsCanSeeGuests = guestsCanSeeGuests ?: 0L,
        organizer = organizer,
        isOrganizer = isOrganizer ?: 0L,
        deleted = deleted ?: 0L,
        eventColorId = eventColor_index ?: 0L,
        eventColorKey = eventColor_key ?: 0L,
        eventColor = eventColor ?: 0,
        status = eventStatus ?: 0,
        selfAttendeeStatus = selfAttendeeStatus ?: 0L,
        mutators = mutators,
        dirty = dirty ?: 0L,
        lastSynced = lastSynced ?: 0L,
        reconcileDirty = reconcileDirty ?: 0L,
        reconcileId = reconcileId,
        title = title,
        eventLocation = eventLocation,
        description = description,
        accessLevel = accessLevel ?: 0L,
        uid2445 = uid2445,
        hasAttachment = hasAttachment,
        disallowNewTimeProposal = disallowNewTimeProposal ?: 0L,
        responseRequested = responseRequested ?: 0L,
        appointmentReplyTime = appointmentReplyTime ?: 0L,
        categories = categories,
        onlineMeetingConfLink = onlineMeetingConfLink,
        onlineMeetingExternalLink = onlineMeetingExternalLink,
        onlineMeetingFlags = onlineMeetingFlags ?: 0L,
        onlineMeetingConfExtraData = onlineMeetingConfExtraData,
        syncFlags = syncFlags ?: 0,
        bodyType = bodyType ?: 0L,
        localChangeFlags = localChangeFlags ?: 0L,
        snippet = snippet,
        etag = etag,
        customUid = customUid,
        eventSavedTimezone = eventSavedTimezone,
        flags = flags ?: 0,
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
        instanceId = instance_id ?: 0L,
        startDay = startDay ?: 0L,
        endDay = endDay ?: 0L,
        instanceStart = instance_start ?: 0L,
        instanceEnd = instance_end ?: 0L,
        startMinute = startMinute ?: 0L,
        endMinute = endMinute ?: 0L,
        instanceFlags = instance_flags ?: 0L,
        folderId = folderId ?: 0L,
        folderName = folderName,
        folderColor = folderColor ?: 0L,
        accountId = accountId ?: 0,
        accountName = accountName,
        currentTimezone = currentTimezone,
        accountColor = accountColor ?: 0L,
        localTheme = false
    )

    /**
     * Field-for-field copy of instanceBetweenLocalMapper for instancesSearchDB rows, except that
     * localTheme = true. In the list merged by queryInstanceBetweenRemoteLocal, this flag is what
     * still shows which store each entry came from.
     */
    private fun instanceBetweenRemoteMapper(
        _id: Long?,
        sync_id: String,
        original_sync_id: String?,
        calendar_id: Long?,
        htmlUri: String?,
        dtstart: Long?,
        dtend: Long?,
        eventTimezone: String?,
        eventEndTimezone: String?,
        duration: String?,
        allDay: Long?,
        rrule: String?,
        rdate: String?,
        exrule: String?,
        exdate: String?,
        exception_id: Long?,
        exception_sync_id: String,
        original_instance_time: Long?,
        original_allDay: Long?,
        lastDate: Long?,
        hasAlarm: Long?,
        hasExtendedProperties: Long?,
        availability: Long?,
        guestsCanModify: Long?,
        guestsCanInviteOthers: Long?,
        guestsCanSeeGuests: Long?,
        organizer: String?,
        isOrganizer: Long?,
        deleted: Long?,
        eventColor_index: Long?,
        eventColor_key: Long?,
        eventColor: Long?,
        eventStatus: Long?,
        selfAttendeeStatus: Long?,
        mutators: String?,
        dirty: Long?,
        lastSynced: Long?,
        reconcileDirty: Long?,
        reconcileId: String?,
        title: String?,
        eventLocation: String?,
        description: String?,
        accessLevel: Long?,
        uid2445: String?,
        hasAttachment: Long,
        disallowNewTimeProposal: Long?,
        responseRequested: Long?,
        appointmentReplyTime: Long?,
        categories: String?,
        onlineMeetingConfLink: String?,
        onlineMeetingExternalLink: String?,
        onlineMeetingFlags: Long?,
        onlineMeetingConfExtraData: String?,
        syncFlags: Long?,
        bodyType: Long?,
        localChangeFlags: Long?,
        snippet: String?,
        etag: String?,
        customUid: String?,
        eventSavedTimezone: String?,
        flags: Long?,
        extraUserAction: String?,
        extendJsonData: String?,
        syncData1: String?,
        syncData2: String?,
        syncData3: String?,
        syncData4: String?,
        syncData5: String?,
        syncData6: String?,
        syncData7: String?,
        syncData8: String?,
        syncData9: String?,
        syncData10: String?,
        instance_id: Long?,
        startDay: Long?,
        endDay: Long?,
        instance_start: Long?,
        instance_end: Long?,
        startMinute: Long?,
        endMinute: Long?,
        instance_flags: Long?,
        folderId: Long?,
        folderName: String?,
        folderColor: Long?,
        accountId: Long?,
        accountName: String?,
        currentTimezone: String,
        accountColor: Long?
    ) = InstancesEventEntity(
        eventId = _id ?: 0L,
        syncId = sync_id,
        originalSyncId = original_sync_id,
        calendarId = calendar_id ?: 0L,
        htmlUri = htmlUri,
        dtStart = dtstart ?: 0L,
        dtEnd = dtend ?: 0L,
        eventTimezone = eventTimezone,
        eventEndTimezone = eventEndTimezone,
        duration = duration,
        allDay = allDay ?: 0L,
        rrule = rrule,
        rdate = rdate,
        exrule = exrule,
        exdate = exdate,
        originalId = exception_id ?: 0L,
        originalSyncId2 = exception_sync_id,
        originalInstanceTime = original_instance_time ?: 0L,
        originalAllDay = original_allDay ?: 0L,
        lastDate = lastDate ?: 0L,
        hasAlarm = hasAlarm ?: 0L,
        hasExtendedProperties = hasExtendedProperties ?: 0L,
        availability = availability ?: 0L,
        guestsCanModify = guestsCanModify ?: 0L,
        guestsCanInviteOthers = guestsCanInviteOthers ?: 0L,
        guestsCanSeeGuests = guestsCanSeeGuests ?: 0L,
        organizer = organizer,
        isOrganizer = isOrganizer ?: 0L,
        deleted = deleted ?: 0L,
        eventColorId = eventColor_index ?: 0L,
        eventColorKey = eventColor_key ?: 0L,
        eventColor = eventColor ?: 0,
        status = eventStatus ?: 0,
        selfAttendeeStatus = selfAttendeeStatus ?: 0L,
        mutators = mutators,
        dirty = dirty ?: 0L,
        lastSynced = lastSynced ?: 0L,
        reconcileDirty = reconcileDirty ?: 0L,
        reconcileId = reconcileId,
        title = title,
        eventLocation = eventLocation,
        description = description,
        accessLevel = accessLevel ?: 0L,
        uid2445 = uid2445,
        hasAttachment = hasAttachment,
        disallowNewTimeProposal = disallowNewTimeProposal ?: 0L,
        responseRequested = responseRequested ?: 0L,
        appointmentReplyTime = appointmentReplyTime ?: 0L,
        categories = categories,
        onlineMeetingConfLink = onlineMeetingConfLink,
        onlineMeetingExternalLink = onlineMeetingExternalLink,
        onlineMeetingFlags = onlineMeetingFlags ?: 0L,
        onlineMeetingConfExtraData = onlineMeetingConfExtraData,
        syncFlags = syncFlags ?: 0,
        bodyType = bodyType ?: 0L,
        localChangeFlags = localChangeFlags ?: 0L,
        snippet = snippet,
        etag = etag,
        customUid = customUid,
        eventSavedTimezone = eventSavedTimezone,
        flags = flags ?: 0,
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
        instanceId = instance_id ?: 0L,
        startDay = startDay ?: 0L,
        endDay = endDay ?: 0L,
        instanceStart = instance_start ?: 0L,
        instanceEnd = instance_end ?: 0L,
        startMinute = startMinute ?: 0L,
        endMinute = endMinute ?: 0L,
        instanceFlags = instance_flags ?: 0L,
        folderId = folderId ?: 0L,
        folderName = folderName,
        folderColor = folderColor ?: 0L,
        accountId = accountId ?: 0L,
        accountName = accountName,
        currentTimezone = currentTimezone,
        accountColor = accountColor ?: 0L,
        localTheme = true
    )

    /**
     * Every row that eventDB.selectAll returns, mapped by queryEventsMapper. Only the synced store
     * is read, and an empty result gives an empty list rather than null.
     */
    fun queryEvents(): List<ViewEventsEntity> {
        return eventDB.selectAll(::queryEventsMapper).executeAsList()
    }

    /**
     * Looks up one event by id in the store that isRemoteEvent picks. executeAsOneOrNull returns
     * null when no row matches and throws when the query yields more than one row, so this path
     * needs the query to match at most one row per id. The two mappers differ only in localTheme,
     * so the result's localTheme equals isRemoteEvent.
     */
    fun queryEventById(id: Long, isRemoteEvent: Boolean): ViewEventsEntity? {
        return if (isRemoteEvent) {
            // Remote store: the result has localTheme = true.
            eventSearchDB.handleViewEventQueryById(id, ::queryEventByIdRemoteMapper)
                .executeAsOneOrNull()
        } else {
            // Synced store: the result has localTheme = false.
            eventDB.handleViewEventQueryById(id, ::queryEventByIdLocalMapper)
                .executeAsOneOrNull()
        }
    }

    /**
     * Gathers instances from both stores into one list: the synced-store rows come first, then the
     * remote-store rows, each group in the order its own query returns them. Nothing is sorted,
     * merged or removed across the two groups. An event present in both stores therefore appears
     * twice, once with localTheme false and once with localTheme true. groupByEventId is always 1
     * here. hideDeclined is sent as 1 or 0 because the query takes these flags as integers.
     */
    fun queryInstanceBetweenRemoteLocal(
        beginMs: Long,
        endMs: Long,
        hideDeclined: Boolean
    ): List<InstancesEventEntity> {
        // Mutable, so the second query's rows can be appended after the first query's rows with
        // +=.
        val result = mutableListOf<InstancesEventEntity>()

        // First group: synced-store instances, mapped with localTheme = false.
        result += instancesDB
            .getInstancesBetween(
                endTime = endMs,
                beginTime = beginMs,
                groupByEventId = 1L,
                hideDeclined = if (hideDeclined) 1L else 0L,
                mapper = ::instanceBetweenLocalMapper
            ).executeAsList()

        // Second group: remote-store instances, mapped with localTheme = true. endTime and
        // beginTime are passed by name, so their order in the call does not matter.
        result += instancesSearchDB
            .getInstancesBetween(
                endTime = endMs,
                beginTime = beginMs,
                groupByEventId = 1L,
                hideDeclined = if (hideDeclined) 1L else 0L,
                mapper = ::instanceBetweenRemoteMapper
            ).executeAsList()

        // Returns an empty list only when both queries return nothing.
        return result
    }

    /**
     * Runs the same synced-store query as the first half of queryInstanceBetweenRemoteLocal. Its
     * result is therefore exactly that half: no remote-store rows, and every entry has localTheme
     * = false.
     */
    fun queryInstanceBetweenLocal(
        beginMs: Long,
        endMs: Long,
        hideDeclined: Boolean,
        search: Boolean
    ): List<InstancesEventEntity> {
        // The hideDeclined conversion and groupByEventId = 1 match the combined reader, so the two
        // methods agree on which synced-store instances they return.
        return instancesDB
            .getInstancesBetween(
                endTime = endMs,
                beginTime = beginMs,
                groupByEventId = 1L,
                hideDeclined = if (hideDeclined) 1L else 0L,
                mapper = ::instanceBetweenLocalMapper
            ).executeAsList()
    }

    /**
     * Chooses one of the two readers. search = true returns only synced-store instances, through
     * queryInstanceBetweenLocal. search = false returns synced-store instances followed by
     * remote-store instances, through queryInstanceBetweenRemoteLocal. For example, with one
     * synced and one remote event in range, search = true yields one entry and search = false
     * yields two.
     */
    fun queryInstanceBetween(
        beginMs: Long,
        endMs: Long,
        hideDeclined: Boolean,
        search: Boolean
    ): List<InstancesEventEntity> {
        // The search flag is also forwarded to queryInstanceBetweenLocal, although that method
        // builds the same query whatever the flag's value.
        return if (search) {
            queryInstanceBetweenLocal(beginMs, endMs, hideDeclined, search)
        } else {
            queryInstanceBetweenRemoteLocal(beginMs, endMs, hideDeclined)
        }
    }

    /**
     * Earliest start and latest end across the synced store's events, as computed by the
     * getEventDateRange query; the remote store is not consulted.
     */
    fun getEventDateRange(): Pair<Long, Long>{
        // executeAsOneOrNull gives null when the query returns no row, and that case becomes (0,
        // 0) below.
        val result = eventDB.getEventDateRange().executeAsOneOrNull()
        return if (result != null) {
            // Each side falls back to 0 on its own. A row with earliestStart NULL and latestEnd
            // 500 gives (0, 500), and a row with both values NULL gives (0, 0), the same pair as
            // no row at all.
            Pair(result.earliestStart ?: 0L, result.latestEnd ?: 0L)
        } else {
            // No row from the query: both ends are reported as 0.
            Pair(0L, 0L)
        }
    }

    /**
     * Inserts one event into the remote store (search = true) or the synced store (search = false)
     * and returns the new row id. It returns -1 if the block never stored a row id. The entity is
     * first turned into an EventProxy, and that proxy is what gets written. The dirty flags set
     * below go on the proxy, not on event. A positive event.id is written as the row id. An id of
     * 0 or less is sent as null, so that the database chooses the id.
     */
    fun insertEvent(event: EventEntity, callerIsSyncAdapter: Boolean, search: Boolean): Long {
        // Assigned from inside the executeTranslationSync block, so it starts at -1 and keeps that
        // value unless an insert branch runs and stores the id that selectLastInsertedRowId
        // reports.
        var rowId = -1L

        domainFactory.executeTranslationSync {
            // All later reads use this proxy. Changes made here do not flow back into event.
            val eventProxy: EventProxy = event.toProxy()

            // An insert not made by the sync adapter goes in with dirty = 1 and reconcileDirty =
            // 1. A sync-adapter insert keeps whatever values toProxy produced for these two
            // fields.
            if (!callerIsSyncAdapter) {
                eventProxy.dirty = 1
                eventProxy.reconcileDirty = 1
            }

            // Example: event.id = 42 inserts with _id 42 and returns 42. event.id = 0 sends null,
            // so the row gets a database-chosen id, and selectLastInsertedRowId then returns that
            // id.
            val id = if (event.id > 0) event.id else null
            // search only picks which query object the dispatch below starts from. Both arms of
            // this if build the same insert.
            rowId = if (search) {
                with(EventParameterMapper) {
                    // The branch is chosen by the runtime type of eventSearchDB, not by the flag.
                    // Both type branches pass identical arguments. A query object that is neither
                    // EventsQueries nor EventsSearchQueries throws IllegalArgumentException before
                    // anything is inserted.
                    when (val queries: TransacterImpl = eventSearchDB) {
                        is EventsQueries -> {
                            // Null handling while the row is filled: lastSynced,
                            // appointmentReplyTime, onlineMeetingFlags, localChangeFlags,
                            // hasAttachment, selfAttendeeStatus, allDay, accessLevel,
                            // availability, deleted, syncFlags, bodyType and flags all fall back
                            // to 0. responseRequested falls back to 1. eventColor, originalAllDay
                            // and disAllowNewTimeProposal stay null when unset. eventColorKey is
                            // written as text into the eventColorIndex argument.
                            queries.insert(
                                _id = id,
                                _sync_id = eventProxy.syncId,
                                dirty = eventProxy.dirty,
                                mutators = eventProxy.mutators,
                                lastSynced = eventProxy.lastSynced ?: 0,
                                calendarId = eventProxy.calendarId,
                                title = eventProxy.title,
                                eventLocation = eventProxy.eventLocation,
                                description = eventProxy.description,
                                eventColor = eventProxy.eventColor?.toLong(),
                                eventColorIndex = eventProxy.eventColorKey?.toString(),
                                eventStatus = eventProxy.status,
                                selfAttendeeStatus = eventProxy.selfAttendeeStatus?.toLong() ?: 0L,
                                dtStart = eventProxy.dtStart,
                                dtEnd = eventProxy.dtEnd,
                                eventTimezone = eventProxy.eventTimezone,
                                duration = eventProxy.duration,
                                allDay = eventProxy.allDay?.toLong() ?: 0L,
                                accessLevel = eventProxy.accessLevel?.toLong() ?: 0L,
                                availability = eventProxy.availability?.toLong() ?: 0L,
                                hasAlarm = eventProxy.hasAlarm,
                                hasExtendedProperties = eventProxy.hasExtendedProperties,
                                rrule = eventProxy.rrule,
                                rdate = eventProxy.rdate,
                                exrule = eventProxy.exrule,
                                exdate = eventProxy.exdate,
                                originalId = eventProxy.originalId,
                                originalSyncId = eventProxy.originalSyncId,
                                originalInstanceTime = eventProxy.originalInstanceTime,
                                originalAllDay = eventProxy.originalAllDay?.toLong(),
                                lastDate = eventProxy.lastDate,
                                hasAttendeeData = eventProxy.hasAttendeeData,
                                guestsCanModify = eventProxy.guestsCanModify,
                                guestsCanInviteOthers = eventProxy.guestsCanInviteOthers,
                                guestsCanSeeGuests = eventProxy.guestsCanSeeGuests,
                                organizer = eventProxy.organizer,
                                isOrganizer = eventProxy.isOrganizer,
                                deleted = eventProxy.deleted?.toLong() ?: 0,
                                reconcileDirty = eventProxy.reconcileDirty,
                                reconcileId = eventProxy.reconcileId,
                                eventEndTimezone = eventProxy.eventEndTimezone,
                                customAppPackage = eventProxy.customAppPackage,
                                customAppUri = eventProxy.customAppUri,
                                uid2445 = eventProxy.uid2445,
                                hasAttachment = eventProxy.hasAttachment ?: 0,
                                disAllowNewTimeProposal = eventProxy.disallowNewTimeProposal?.toLong(),
                                responseRequested = eventProxy.responseRequested?.toLong() ?: 1,
                                appointmentReplyTime = eventProxy.appointmentReplyTime ?: 0,
                                categories = eventProxy.categories,
                                onlineMeetingConfLink = eventProxy.onlineMeetingConfLink,
                                onlineMeetingExternalLink = eventProxy.onlineMeetingExternalLink,
                                onlineMeetingFlags = eventProxy.onlineMeetingFlags ?: 0,
                                onlineMeetingExtraData = eventProxy.onlineMeetingConfExtraData,
                                syncFlags = eventProxy.syncFlags?.toLong() ?: 0,
                                bodyType = eventProxy.bodyType?.toLong() ?: 0,
                                localChangeFlags = eventProxy.localChangeFlags ?: 0,
                                snippet = eventProxy.snippet,
                                etag = eventProxy.etag,
                                eventSavedTimeZone = eventProxy.eventSavedTimezone,
                                customUid = eventProxy.customUid,
                                flags = eventProxy.flags?.toLong() ?: 0,
                                extraUserAction = eventProxy.extraUserAction,
                                extendJsonData = eventProxy.extendJsonData,
                                sync_data1 = eventProxy.syncData1,
                                sync_data2 = eventProxy.syncData2,
                                sync_data3 = eventProxy.syncData3,
                                sync_data4 = eventProxy.syncData4,
                                sync_data5 = eventProxy.syncData5,
                                sync_data6 = eventProxy.syncData6,
                                sync_data7 = eventProxy.syncData7,
                                sync_data8 = eventProxy.syncData8,
                                sync_data9 = eventProxy.syncData9,
                                sync_data10 = eventProxy.syncData10
                            )
                            // Row id of the insert just made, read from the same query object.
                            // When an explicit _id was given, it equals that id.
                            queries.selectLastInsertedRowId().executeAsOne()
                        }

                        is EventsSearchQueries -> {
                            // Same column list and the same defaults as the EventsQueries branch,
                            // sent through EventsSearchQueries.insert.
                            queries.insert(
                                _id = id,
                                _sync_id = eventProxy.syncId,
                                dirty = eventProxy.dirty,
                                mutators = eventProxy.mutators,
                                lastSynced = eventProxy.lastSynced ?: 0,
                                calendarId = eventProxy.calendarId,
                                title = eventProxy.title,
                                eventLocation = eventProxy.eventLocation,
                                description = eventProxy.description,
                                eventColor = eventProxy.eventColor?.toLong(),
                                eventColorIndex = eventProxy.eventColorKey?.toString(),
                                eventStatus = eventProxy.status,
                                selfAttendeeStatus = eventProxy.selfAttendeeStatus?.toLong() ?: 0L,
                                dtStart = eventProxy.dtStart,
                                dtEnd = eventProxy.dtEnd,
                                eventTimezone = eventProxy.eventTimezone,
                                duration = eventProxy.duration,
                                allDay = eventProxy.allDay?.toLong() ?: 0L,
                                accessLevel = eventProxy.accessLevel?.toLong() ?: 0L,
                                availability = eventProxy.availability?.toLong() ?: 0L,
                                hasAlarm = eventProxy.hasAlarm,
                                hasExtendedProperties = eventProxy.hasExtendedProperties,
                                rrule = eventProxy.rrule,
                                rdate = eventProxy.rdate,
                                exrule = eventProxy.exrule,
                                exdate = eventProxy.exdate,
                                originalId = eventProxy.originalId,
                                originalSyncId = eventProxy.originalSyncId,
                                originalInstanceTime = eventProxy.originalInstanceTime,
                                originalAllDay = eventProxy.originalAllDay?.toLong(),
                                lastDate = eventProxy.lastDate,
                                hasAttendeeData = eventProxy.hasAttendeeData,
                                guestsCanModify = eventProxy.guestsCanModify,
                                guestsCanInviteOthers = eventProxy.guestsCanInviteOthers,
                                guestsCanSeeGuests = eventProxy.guestsCanSeeGuests,
                                organizer = eventProxy.organizer,
                                isOrganizer = eventProxy.isOrganizer,
                                deleted = eventProxy.deleted?.toLong() ?: 0,
                                reconcileDirty = eventProxy.reconcileDirty,
                                reconcileId = eventProxy.reconcileId,
                                eventEndTimezone = eventProxy.eventEndTimezone,
                                customAppPackage = eventProxy.customAppPackage,
                                customAppUri = eventProxy.customAppUri,
                                uid2445 = eventProxy.uid2445,
                                hasAttachment = eventProxy.hasAttachment ?: 0,
                                disAllowNewTimeProposal = eventProxy.disallowNewTimeProposal?.toLong(),
                                responseRequested = eventProxy.responseRequested?.toLong() ?: 1,
                                appointmentReplyTime = eventProxy.appointmentReplyTime ?: 0,
                                categories = eventProxy.categories,
                                onlineMeetingConfLink = eventProxy.onlineMeetingConfLink,
                                onlineMeetingExternalLink = eventProxy.onlineMeetingExternalLink,
                                onlineMeetingFlags = eventProxy.onlineMeetingFlags ?: 0,
                                onlineMeetingExtraData = eventProxy.onlineMeetingConfExtraData,
                                syncFlags = eventProxy.syncFlags?.toLong() ?: 0,
                                bodyType = eventProxy.bodyType?.toLong() ?: 0,
                                localChangeFlags = eventProxy.localChangeFlags ?: 0,
                                snippet = eventProxy.snippet,
                                etag = eventProxy.etag,
                                eventSavedTimeZone = eventProxy.eventSavedTimezone,
                                customUid = eventProxy.customUid,
                                flags = eventProxy.flags?.toLong() ?: 0,
                                extraUserAction = eventProxy.extraUserAction,
                                extendJsonData = eventProxy.extendJsonData,
                                sync_data1 = eventProxy.syncData1,
                                sync_data2 = eventProxy.syncData2,
                                sync_data3 = eventProxy.syncData3,
                                sync_data4 = eventProxy.syncData4,
                                sync_data5 = eventProxy.syncData5,
                                sync_data6 = eventProxy.syncData6,
                                sync_data7 = eventProxy.syncData7,
                                sync_data8 = eventProxy.syncData8,
                                sync_data9 = eventProxy.syncData9,
                                sync_data10 = eventProxy.syncData10
                            )
                            // Row id read back from the same EventsSearchQueries object that
                            // performed the insert.
                            queries.selectLastInsertedRowId().executeAsOne()
                        }

                        else -> throw IllegalArgumentException(
                            "Unsupported queries type: ${queries::class.simpleName}. " +
                                    "Expected EventsQueries or EventsSearchQueries."
                        )
                    }
                }
            } else {
                // Synced-store arm: the same type dispatch as the remote arm, starting from
                // eventDB instead.
                with(EventParameterMapper) {
                    when (val queries: TransacterImpl = eventDB) {
                        is EventsQueries -> {
                            // Identical argument list to the remote arm, so a change to the
                            // defaults has to be made in all four insert calls to keep the stores
                            // consistent.
                            queries.insert(
                                _id = id,
                                _sync_id = eventProxy.syncId,
                                dirty = eventProxy.dirty,
                                mutators = eventProxy.mutators,
                                lastSynced = eventProxy.lastSynced ?: 0,
                                calendarId = eventProxy.calendarId,
                                title = eventProxy.title,
                                eventLocation = eventProxy.eventLocation,
                                description = eventProxy.description,
                                eventColor = eventProxy.eventColor?.toLong(),
                                eventColorIndex = eventProxy.eventColorKey?.toString(),
                                eventStatus = eventProxy.status,
                                selfAttendeeStatus = eventProxy.selfAttendeeStatus?.toLong() ?: 0L,
                                dtStart = eventProxy.dtStart,
                                dtEnd = eventProxy.dtEnd,
                                eventTimezone = eventProxy.eventTimezone,
                                duration = eventProxy.duration,
                                allDay = eventProxy.allDay?.toLong() ?: 0L,
                                accessLevel = eventProxy.accessLevel?.toLong() ?: 0L,
                                availability = eventProxy.availability?.toLong() ?: 0L,
                                hasAlarm = eventProxy.hasAlarm,
                                hasExtendedProperties = eventProxy.hasExtendedProperties,
                                rrule = eventProxy.rrule,
                                rdate = eventProxy.rdate,
                                exrule = eventProxy.exrule,
                                exdate = eventProxy.exdate,
                                originalId = eventProxy.originalId,
                                originalSyncId = eventProxy.originalSyncId,
                                originalInstanceTime = eventProxy.originalInstanceTime,
                                originalAllDay = eventProxy.originalAllDay?.toLong(),
                                lastDate = eventProxy.lastDate,
                                hasAttendeeData = eventProxy.hasAttendeeData,
                                guestsCanModify = eventProxy.guestsCanModify,
                                guestsCanInviteOthers = eventProxy.guestsCanInviteOthers,
                                guestsCanSeeGuests = eventProxy.guestsCanSeeGuests,
                                organizer = eventProxy.organizer,
                                isOrganizer = eventProxy.isOrganizer,
                                deleted = eventProxy.deleted?.toLong() ?: 0,
                                reconcileDirty = eventProxy.reconcileDirty,
                                reconcileId = eventProxy.reconcileId,
                                eventEndTimezone = eventProxy.eventEndTimezone,
                                customAppPackage = eventProxy.customAppPackage,
                                customAppUri = eventProxy.customAppUri,
                                uid2445 = eventProxy.uid2445,
                                hasAttachment = eventProxy.hasAttachment ?: 0,
                                disAllowNewTimeProposal = eventProxy.disallowNewTimeProposal?.toLong(),
                                responseRequested = eventProxy.responseRequested?.toLong() ?: 1,
                                appointmentReplyTime = eventProxy.appointmentReplyTime ?: 0,
                                categories = eventProxy.categories,
                                onlineMeetingConfLink = eventProxy.onlineMeetingConfLink,
                                onlineMeetingExternalLink = eventProxy.onlineMeetingExternalLink,
                                onlineMeetingFlags = eventProxy.onlineMeetingFlags ?: 0,
                                onlineMeetingExtraData = eventProxy.onlineMeetingConfExtraData,
                                syncFlags = eventProxy.syncFlags?.toLong() ?: 0,
                                bodyType = eventProxy.bodyType?.toLong() ?: 0,
                                localChangeFlags = eventProxy.localChangeFlags ?: 0,
                                snippet = eventProxy.snippet,
                                etag = eventProxy.etag,
                                eventSavedTimeZone = eventProxy.eventSavedTimezone,
                                customUid = eventProxy.customUid,
                                flags = eventProxy.flags?.toLong() ?: 0,
                                extraUserAction = eventProxy.extraUserAction,
                                extendJsonData = eventProxy.extendJsonData,
                                sync_data1 = eventProxy.syncData1,
                                sync_data2 = eventProxy.syncData2,
                                sync_data3 = eventProxy.syncData3,
                                sync_data4 = eventProxy.syncData4,
                                sync_data5 = eventProxy.syncData5,
                                sync_data6 = eventProxy.syncData6,
                                sync_data7 = eventProxy.syncData7,
                                sync_data8 = eventProxy.syncData8,
                                sync_data9 = eventProxy.syncData9,
                                sync_data10 = eventProxy.syncData10
                            )
                            // Row id of this synced-store insert. A value above 0 triggers the
                            // window reset that follows the block.
                            queries.selectLastInsertedRowId().executeAsOne()
                        }

                        is EventsSearchQueries -> {
                            // Same insert as the other three, through EventsSearchQueries, for the
                            // case where eventDB has that runtime type.
                            queries.insert(
                                _id = id,
                                _sync_id = eventProxy.syncId,
                                dirty = eventProxy.dirty,
                                mutators = eventProxy.mutators,
                                lastSynced = eventProxy.lastSynced ?: 0,
                                calendarId = eventProxy.calendarId,
                                title = eventProxy.title,
                                eventLocation = eventProxy.eventLocation,
                                description = eventProxy.description,
                                eventColor = eventProxy.eventColor?.toLong(),
                                eventColorIndex = eventProxy.eventColorKey?.toString(),
                                eventStatus = eventProxy.status,
                                selfAttendeeStatus = eventProxy.selfAttendeeStatus?.toLong() ?: 0L,
                                dtStart = eventProxy.dtStart,
                                dtEnd = eventProxy.dtEnd,
                                eventTimezone = eventProxy.eventTimezone,
                                duration = eventProxy.duration,
                                allDay = eventProxy.allDay?.toLong() ?: 0L,
                                accessLevel = eventProxy.accessLevel?.toLong() ?: 0L,
                                availability = eventProxy.availability?.toLong() ?: 0L,
                                hasAlarm = eventProxy.hasAlarm,
                                hasExtendedProperties = eventProxy.hasExtendedProperties,
                                rrule = eventProxy.rrule,
                                rdate = eventProxy.rdate,
                                exrule = eventProxy.exrule,
                                exdate = eventProxy.exdate,
                                originalId = eventProxy.originalId,
                                originalSyncId = eventProxy.originalSyncId,
                                originalInstanceTime = eventProxy.originalInstanceTime,
                                originalAllDay = eventProxy.originalAllDay?.toLong(),
                                lastDate = eventProxy.lastDate,
                                hasAttendeeData = eventProxy.hasAttendeeData,
                                guestsCanModify = eventProxy.guestsCanModify,
                                guestsCanInviteOthers = eventProxy.guestsCanInviteOthers,
                                guestsCanSeeGuests = eventProxy.guestsCanSeeGuests,
                                organizer = eventProxy.organizer,
                                isOrganizer = eventProxy.isOrganizer,
                                deleted = eventProxy.deleted?.toLong() ?: 0,
                                reconcileDirty = eventProxy.reconcileDirty,
                                reconcileId = eventProxy.reconcileId,
                                eventEndTimezone = eventProxy.eventEndTimezone,
                                customAppPackage = eventProxy.customAppPackage,
                                customAppUri = eventProxy.customAppUri,
                                uid2445 = eventProxy.uid2445,
                                hasAttachment = eventProxy.hasAttachment ?: 0,
                                disAllowNewTimeProposal = eventProxy.disallowNewTimeProposal?.toLong(),
                                responseRequested = eventProxy.responseRequested?.toLong() ?: 1,
                                appointmentReplyTime = eventProxy.appointmentReplyTime ?: 0,
                                categories = eventProxy.categories,
                                onlineMeetingConfLink = eventProxy.onlineMeetingConfLink,
                                onlineMeetingExternalLink = eventProxy.onlineMeetingExternalLink,
                                onlineMeetingFlags = eventProxy.onlineMeetingFlags ?: 0,
                                onlineMeetingExtraData = eventProxy.onlineMeetingConfExtraData,
                                syncFlags = eventProxy.syncFlags?.toLong() ?: 0,
                                bodyType = eventProxy.bodyType?.toLong() ?: 0,
                                localChangeFlags = eventProxy.localChangeFlags ?: 0,
                                snippet = eventProxy.snippet,
                                etag = eventProxy.etag,
                                eventSavedTimeZone = eventProxy.eventSavedTimezone,
                                customUid = eventProxy.customUid,
                                flags = eventProxy.flags?.toLong() ?: 0,
                                extraUserAction = eventProxy.extraUserAction,
                                extendJsonData = eventProxy.extendJsonData,
                                sync_data1 = eventProxy.syncData1,
                                sync_data2 = eventProxy.syncData2,
                                sync_data3 = eventProxy.syncData3,
                                sync_data4 = eventProxy.syncData4,
                                sync_data5 = eventProxy.syncData5,
                                sync_data6 = eventProxy.syncData6,
                                sync_data7 = eventProxy.syncData7,
                                sync_data8 = eventProxy.syncData8,
                                sync_data9 = eventProxy.syncData9,
                                sync_data10 = eventProxy.syncData10
                            )
                            // Last of the four row-id reads; each one reads from the query object
                            // that did the insert.
                            queries.selectLastInsertedRowId().executeAsOne()
                        }

                        else -> throw IllegalArgumentException(
                            "Unsupported queries type: ${queries::class.simpleName}. " +
                                    "Expected EventsQueries or EventsSearchQueries."
                        )
                    }
                }
            }
        }

        // A new event of the synced store has no instances yet: forgetting the expanded window makes
        // the next acquireInstanceRangeLocked expand from scratch, this event included.
        if (!search && rowId > 0) {
            mMetaData.clearInstanceRangeLocked()
        }
        // -1 when no row id was stored; otherwise the id of the inserted row.
        return rowId
    }

    fun insertEvent(event: ContentValues, callerIsSyncAdapter: Boolean, isOnlineEvent: Boolean): Long {
        return -1
    }

    fun insertEventSearch(event: EventEntity, callerIsSyncAdapter: Boolean) {}

    /**
     * Applies a short list of ContentValues changes to one stored event and returns the count that
     * updateEventById reports. The current row is read as an EventProxy, only the handled keys are
     * written onto it, and the whole proxy is then written back. Afterwards the synced store's
     * instance window is expanded again, except for remote events, alarm-only updates, or when no
     * window exists. If no event has this id, nothing is written, nothing is expanded and 0 is
     * returned.
     */
    fun updateEvents(eventValue: ContentValues, id: Long, exceptionClear: Boolean,
                     callerIsSyncAdapter: Boolean, onlyAlarmUpdate: Boolean, isOnlineEvent: Boolean): Int {
        // Stays 0 when the event is missing, because the early return skips the update.
        var affectedRows = 0
        // The read, the field changes, the write and the re-expansion run in this order within one
        // block, so the expansion sees the event as it was just written.
        domainFactory.executeTranslationSync {
            // The values, keyed by the event's field names, are laid over the stored row, which is
            // written back as updateEventById writes it, dirty flags included.
            val queries = if (isOnlineEvent) eventSearchDB.getEventById(id, ::EventProxy) else eventDB.getEventById(id, ::EventProxy)
            // return@executeTranslationSync leaves only the block, not updateEvents. The method
            // still returns affectedRows, which is 0 at this point.
            val event = queries.executeAsOneOrNull() ?: return@executeTranslationSync
            // Keys are applied one at a time. Any key other than the three handled below throws
            // IllegalArgumentException before updateEventById runs. A ContentValues with a single
            // unsupported key therefore writes nothing, not even the supported keys beside it.
            for (key in eventValue.keySet()) {
                // "status" and "localChangeFlags" are set exactly as ContentValues.getAsLong
                // returns them. That call returns null for a null value or a value that cannot be
                // read as a number, so such an entry sets the field to null.
                when (key) {
                    "status" -> event.status = eventValue.getAsLong(key)
                    // Unlike status, hasAlarm never becomes null. For example, {hasAlarm: 1} sets
                    // 1, and {hasAlarm: null} sets 0.
                    CalendarContract.Events.HAS_ALARM -> event.hasAlarm = eventValue.getAsLong(key) ?: 0L
                    "localChangeFlags" -> event.localChangeFlags = eventValue.getAsLong(key)
                    else -> throw IllegalArgumentException("updateEvents does not write $key")
                }
            }
            // The stored event's own calendarId is passed along. callerIsSyncAdapter = false makes
            // updateEventById set dirty and reconcileDirty on this proxy before writing it.
            affectedRows = updateEventById(event, event.calendarId, id, callerIsSyncAdapter, isOnlineEvent)

            // The synced store's expanded window is expanded again, with the event as it is now.
            val fields = mMetaData.getFieldsLocked()
            // maxInstance == 0 means no window has been expanded yet, so there is nothing to
            // refresh. Remote events are never expanded into this window, and an update with
            // onlyAlarmUpdate set skips the re-expansion as well.
            if (!isOnlineEvent && !onlyAlarmUpdate && fields.maxInstance != 0L) {
                // forceExpansion = true deletes every synced-store instance and expands the stored
                // bounds again. useMinimumExpansionWindow = false keeps those bounds exact: a
                // stored window of [1000, 5000] is rebuilt as exactly [1000, 5000]. isHomeTimezone
                // = true reuses the stored zone, falling back to the device zone only when that
                // zone is null.
                acquireInstanceRangeLocked(fields.minInstance, fields.maxInstance, false, true, fields.timezone, true)
            }
        }
        // Row count reported by updateEventById, or 0 when the event was missing.
        return affectedRows
    }

    /**
     * Overwrites every column of row id in the chosen store with the values of event and returns
     * the changed-row count. Unless the caller is the sync adapter, dirty and reconcileDirty are
     * set to 1 on the passed object itself, so the caller's instance still carries those flags
     * after the call.
     */
    fun updateEventById(event: EventEntity, calendarId: Long, id: Long, callerIsSyncAdapter: Boolean,
                        isOnlineEvent: Boolean): Int {
        var affectedRows = 0

        domainFactory.executeTranslationSync {
            // This mutation is visible to the caller. updateEvents relies on it to mark its
            // freshly read proxy dirty before the write.
            if (!callerIsSyncAdapter) {
                event.dirty = 1
                event.reconcileDirty = 1
            }

            // Null handling differs from insertEvent. Here selfAttendeeStatus falls back to -1
            // instead of 0, and originalAllDay falls back to 0 instead of staying null.
            // responseRequested, syncFlags, bodyType and flags stay null instead of becoming 1 or
            // 0. lastSynced, hasAttachment, appointmentReplyTime, onlineMeetingFlags and
            // localChangeFlags pass through unchanged.
            with(EventParameterMapper) {
                val queries = if (isOnlineEvent) eventSearchDB else eventDB
                // As in insertEvent, the branch follows the runtime type of the chosen query
                // object rather than the flag. Both branches pass the same arguments, with _id =
                // id selecting the row, and any other type throws IllegalArgumentException before
                // anything is written.
                when (queries) {
                    is EventsQueries -> {
                        // Full-row update: every field of event is written, so a field left null
                        // on event becomes null in the row, except where a fallback is applied.
                        queries.updateEvent(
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
                    }

                    is EventsSearchQueries -> {
                        // Same update, with the same arguments, through EventsSearchQueries.
                        queries.updateEvent(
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
                    }

                    else -> throw IllegalArgumentException(
                        "Unsupported queries type: ${queries::class.simpleName}. " +
                                "Expected EventsQueries or EventsSearchQueries."
                    )
                }
            }

            // The count is read from the same store that was just written, right after the update
            // and inside the same block, so it refers to this update statement.
            affectedRows = if (isOnlineEvent) {
                eventSearchDB.selectChanges().executeAsOne().toInt()
            } else {
                eventDB.selectChanges().executeAsOne().toInt()
            }
        }

        // Row count from the chosen store, or 0 if the block did not run.
        return affectedRows
    }

    fun updateEvent(eventValue: ContentValues, id: Long, callerIsSyncAdapter: Boolean, isOnlineEvent: Boolean): Int {
        return 0
    }

    /**
     * Writes only the categories of one event, in the store that isRemoteEvent picks. Unlike
     * updateEventById, this method sets no dirty flags itself, runs outside executeTranslationSync
     * and returns no count. A null categories value is passed to the query as null.
     */
    fun updateCategoriesByEventId(categories: String?,
                                  eventId: Long,
                                  callerIsSyncAdapter: Boolean,
                                  isRemoteEvent: Boolean) {
        if (isRemoteEvent) {
            eventSearchDB.updateCategories(
                categories = categories,
                _id = eventId
            )
        } else {
            eventDB.updateCategories(
                categories = categories,
                _id = eventId
            )
        }
    }

    /**
     * Writes the caller's dirty and deleted values for one event, unchanged, in the store that
     * isRemoteEvent picks. For example, dirty = 0, deleted = 0 writes two zeros. Nothing here
     * derives the values from callerIsSyncAdapter.
     */
    fun updateDirtyByEventId(dirty: Long,
                             deleted: Long,
                             eventId: Long,
                             callerIsSyncAdapter: Boolean,
                             isRemoteEvent: Boolean) {
        if (isRemoteEvent) {
            eventSearchDB.updateDirty(
                dirty = dirty,
                deleted = deleted,
                _id = eventId
            )
        } else {
            eventDB.updateDirty(
                dirty = dirty,
                deleted = deleted,
                _id = eventId
            )
        }
    }

    /**
     * Stores the sync id, customUid, reconcileId, etag and the online-meeting flags, link and
     * extra data of one event in one query, in the store that isRemoteEvent picks. Every nullable
     * argument is passed on as it is, so a null argument goes to the query as null.
     */
    fun updateResponseAddByEventId(syncId: String?,
                                   customUid: String?,
                                   reconcileId: String?,
                                   etag: String?,
                                   onlineMeetingFlags: Long?,
                                   onlineMeetingConfLink: String?,
                                   onlineMeetingExtraData: String?,
                                   eventId: Long,
                                   callerIsSyncAdapter: Boolean,
                                   isRemoteEvent: Boolean) {
        if (isRemoteEvent) {
            eventSearchDB.updateResponseAdd(
                _sync_id = syncId,
                customUid = customUid,
                reconcileId = reconcileId,
                etag = etag,
                onlineMeetingFlags = onlineMeetingFlags,
                onlineMeetingConfLink = onlineMeetingConfLink,
                onlineMeetingExtraData = onlineMeetingExtraData,
                _id = eventId
            )
        } else {
            eventDB.updateResponseAdd(
                _sync_id = syncId,
                customUid = customUid,
                reconcileId = reconcileId,
                etag = etag,
                onlineMeetingFlags = onlineMeetingFlags,
                onlineMeetingConfLink = onlineMeetingConfLink,
                onlineMeetingExtraData = onlineMeetingExtraData,
                _id = eventId
            )
        }
    }

    /**
     * Same kind of write as updateResponseAddByEventId, but extendJsonData takes the place of
     * customUid and reconcileId. The two methods call different queries, and each query decides
     * what happens to the columns it does not take.
     */
    fun updateResponseChangeByEventId(syncId: String?,
                                      extendJsonData: String?,
                                      etag: String?,
                                      onlineMeetingFlags: Long?,
                                      onlineMeetingConfLink: String?,
                                      onlineMeetingExtraData: String?,
                                      eventId: Long,
                                      callerIsSyncAdapter: Boolean,
                                      isRemoteEvent: Boolean) {
        if (isRemoteEvent) {
            eventSearchDB.updateResponseChange(
                _sync_id = syncId,
                extendJsonData = extendJsonData,
                etag = etag,
                onlineMeetingFlags = onlineMeetingFlags,
                onlineMeetingConfLink = onlineMeetingConfLink,
                onlineMeetingExtraData = onlineMeetingExtraData,
                _id = eventId
            )
        } else {
            eventDB.updateResponseChange(
                _sync_id = syncId,
                extendJsonData = extendJsonData,
                etag = etag,
                onlineMeetingFlags = onlineMeetingFlags,
                onlineMeetingConfLink = onlineMeetingConfLink,
                onlineMeetingExtraData = onlineMeetingExtraData,
                _id = eventId
            )
        }
    }

    /**
     * Replaces dtStart and dtEnd of one event with the proposed times. This method does not itself
     * touch the Instances table or the metadata window. Synced-store instances expanded earlier
     * stay as they were until acquireInstanceRangeLocked is run with a forced or fresh expansion.
     */
    fun updateEventTimeByEventId(newStartProposeTime: Long,
                                 newEndProposeTime: Long,
                                 eventId: Long,
                                 callerIsSyncAdapter: Boolean,
                                 isRemoteEvent: Boolean) {
        if (isRemoteEvent) {
            eventSearchDB.updateEventTime(
                dtStart = newStartProposeTime,
                dtEnd = newEndProposeTime,
                _id = eventId
            )
        } else {
            eventDB.updateEventTime(
                dtStart = newStartProposeTime,
                dtEnd = newEndProposeTime,
                _id = eventId
            )
        }
    }

    /**
     * Writes clientId into the customUid column of one event in the store that isRemoteEvent
     * picks.
     */
    fun updateCidByEventId(clientId: String,
                         eventId: Long,
                         callerIsSyncAdapter: Boolean,
                         isRemoteEvent: Boolean) {
        if (isRemoteEvent) {
            eventSearchDB.updateCid(
                customUid = clientId,
                _id = eventId
            )
        } else {
            eventDB.updateCid(
                customUid = clientId,
                _id = eventId
            )
        }
    }

    /**
     * Writes syncId into _sync_id of one event in the chosen store. The argument is non-null here,
     * unlike the syncId of updateResponseAddByEventId.
     */
    fun updateEventSyncIdByEventId(syncId: String,
                                   eventId: Long,
                                   callerIsSyncAdapter: Boolean,
                                   isRemoteEvent: Boolean) {
        if (isRemoteEvent) {
            eventSearchDB.updateSyncId(
                _sync_id = syncId,
                _id = eventId
            )
        } else {
            eventDB.updateSyncId(
                _sync_id = syncId,
                _id = eventId
            )
        }
    }

    /**
     * Sets eventStatus of one event and returns the changed-row count. The count is read right
     * after the update, from the same store and inside the same executeTranslationSync block. The
     * result starts at 0 if the block does not run.
     */
    fun updateEventStatusByEventId(status: Long,
                                   eventId: Long,
                                   callerIsSyncAdapter: Boolean,
                                   isRemoteEvent: Boolean): Int {
        var updated: Int = 0
        domainFactory.executeTranslationSync {
            if (isRemoteEvent) {
                eventSearchDB.updateEventStatus(
                    eventStatus = status,
                    _id = eventId
                )
                // Count taken from eventSearchDB, the store just updated.
                updated = eventSearchDB.selectChanges().executeAsOne().toInt()
            } else {
                eventDB.updateEventStatus(
                    eventStatus = status,
                    _id = eventId
                )
                // Count taken from eventDB, the store just updated.
                updated = eventDB.selectChanges().executeAsOne().toInt()
            }
        }

        return updated
    }

    /**
     * Sets dirty on the synced store's events whose calendarId matches and returns the count. The
     * remote store is never touched by this method.
     */
    fun updateEventDirtyByCalendarId(dirty: Long, deleted: Long, calendarId: Long): Int {
        var updated: Int = 0
        domainFactory.executeTranslationSync {
            // Only dirty and calendarId go into the query.
            eventDB.updateEventDirty(
                dirty = dirty,
                calendarId = calendarId
            )
            updated = eventDB.selectChanges().executeAsOne().toInt()
        }

        return updated
    }

    /**
     * Passes syncMark as sync_data8, with originalSyncId as _sync_id and calendarId, in the store
     * that isOnlineEvent picks. Which rows change is decided by the updateEventSyncMark query, and
     * no count is returned.
     */
    fun updateEventSyncMarkByCalendarId(syncMark: String, originalSyncId: String, calendarId: Long, isOnlineEvent: Boolean) {
        if (isOnlineEvent) {
            eventSearchDB.updateEventSyncMark(
                sync_data8 = syncMark,
                _sync_id = originalSyncId,
                calendarId = calendarId
            )
        } else {
            eventDB.updateEventSyncMark(
                sync_data8 = syncMark,
                _sync_id = originalSyncId,
                calendarId = calendarId
            )
        }
    }

    /**
     * Passes calendarId and syncMark, as syncFlags, for the event with eventId in the store that
     * isOnlineEvent picks. No count is returned.
     */
    fun updateSyncFlagAndCalendarIdByEventId(syncMark: Long,
                                             deleted: Long,
                                             calendarId: Long,
                                             eventId: Long,
                                             isOnlineEvent: Boolean) {
        if (isOnlineEvent) {
            eventSearchDB.updateSyncFlagAndCalendarIdByEventId(
                calendarId = calendarId,
                syncFlags = syncMark,
                _id = eventId
            )
        } else {
            eventDB.updateSyncFlagAndCalendarIdByEventId(
                calendarId = calendarId,
                syncFlags = syncMark,
                _id = eventId
            )
        }
    }

    /**
     * Writes the same pair of values as updateSyncFlagAndCalendarIdByEventId, but the query is
     * keyed by originalId instead of _id. Which rows carry that originalId is decided by the
     * stored data.
     */
    fun updateSyncFlagAndCalendarIdByOriginalId(calendarId: Long,
                                                syncFlags: Long,
                                                originalId: Long,
                                                callerIsSyncAdapter: Boolean,
                                                isRemoteEvent: Boolean) {
        if (isRemoteEvent) {
            eventSearchDB.updateSyncFlagAndCalendarIdByOriginalId(
                calendarId = calendarId,
                syncFlags = syncFlags,
                originalId = originalId
            )
        } else {
            eventDB.updateSyncFlagAndCalendarIdByOriginalId(
                calendarId = calendarId,
                syncFlags = syncFlags,
                originalId = originalId
            )
        }
    }

    /**
     * Writes accessLevel of one event, as given, in the store that isRemoteEvent picks. Unlike the
     * insert and update paths, no null fallback applies, because the parameter is non-null.
     */
    fun updateAccessLevel(accessLevel: Long,
                          eventId: Long,
                          callerIsSyncAdapter: Boolean,
                          isRemoteEvent: Boolean) {
        if (isRemoteEvent) {
            eventSearchDB.updateAccessLevel(
                accessLevel = accessLevel,
                _id = eventId
            )
        } else {
            eventDB.updateAccessLevel(
                accessLevel = accessLevel,
                _id = eventId
            )
        }
    }

    /**
     * Hands the whole uploadedIdList to one clearDirtyAndMarkFlags query on the store that
     * isRemoteEvent picks, so all listed ids are handled in a single statement.
     */
    fun clearDirtyAndMarkFlags(uploadedIdList: List<Long>,
                               accountId: Long,
                               callerIsSyncAdapter: Boolean,
                               isRemoteEvent: Boolean) {
        if (isRemoteEvent) {
            eventSearchDB.clearDirtyAndMarkFlags(uploadedIdList)
        } else {
            eventDB.clearDirtyAndMarkFlags(uploadedIdList)
        }
    }

    /**
     * Writes _sync_id, syncFlags and reconcileDirty of one event in a single statement, so the
     * three values change together in the store that isRemoteEvent picks.
     */
    fun updateSyncIdAndFlagsAndReconcileDirty(syncId: String,
                                              syncFlags: Long,
                                              reconcileDirty: Long,
                                              eventId: Long,
                                              callerIsSyncAdapter: Boolean,
                                              isRemoteEvent: Boolean) {
        if (isRemoteEvent) {
            eventSearchDB.updateSyncIdAndFlagsAndReconcileDirty(
                _sync_id = syncId,
                syncFlags = syncFlags,
                reconcileDirty = reconcileDirty,
                _id = eventId
            )
        } else {
            eventDB.updateSyncIdAndFlagsAndReconcileDirty(
                _sync_id = syncId,
                syncFlags = syncFlags,
                reconcileDirty = reconcileDirty,
                _id = eventId
            )
        }
    }

    fun deleteEvents(selection: String?, selectionArgs: Array<String>?, callerIsSyncAdapter: Boolean): Int {
        return 0
    }

    fun deleteEvents(id: Long, selection: String?, selectionArgs: Array<String>?, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean): Int {
        return 0
    }

    /**
     * Removes every event from the synced store and returns the count. eventSearchDB is left
     * alone, and this method does not itself clear instancesDB or the metadata window.
     */
    fun deleteAllEvents(): Int {
        var affectedRows = 0

        domainFactory.executeTranslationSync {
            LogTimber.tag(TAG).d("deleteAllEvents")
            // Always the synced store, whatever kind of events the caller means.
            eventDB.deleteAllEvents()

            // Read in the same block, right after the delete, so the count refers to that
            // statement.
            affectedRows = eventDB.selectChanges().executeAsOne().toInt()
        }
        return affectedRows
    }

    /**
     * Deletes one event by id from the store that isRemoteEvent picks and returns the changed-row
     * count. The count is read right after the delete on the same store, and is 0 if the block
     * does not run.
     */
    fun deleteEventsById(eventId: Long,
                         callerIsSyncAdapter: Boolean,
                         isRemoteEvent: Boolean): Int {
        var affectedRows = 0
        domainFactory.executeTranslationSync {
            if (isRemoteEvent) {
                eventSearchDB.deleteById(eventId)
                // Count from eventSearchDB, matching the delete just made there.
                affectedRows = eventSearchDB.selectChanges().executeAsOne().toInt()
            } else {
                eventDB.deleteById(eventId)
                // Count from eventDB, matching the delete just made there.
                affectedRows = eventDB.selectChanges().executeAsOne().toInt()
            }
        }

        return affectedRows
    }

    /**
     * Deletes the events of calendarId from the store that isOnlineEvent picks. Unlike
     * deleteEventsById, it runs outside executeTranslationSync and reports no count.
     */
    fun deleteEventsByCalendarId(
        calendarId: Long,
        callerIsSyncAdapter: Boolean,
        isOnlineEvent: Boolean
    ) {
        // Logged before the store is chosen, so the line appears for both stores.
        LogTimber.tag(TAG).d("deleteEventsByCalendarId calendarId : $calendarId")
        if (isOnlineEvent) {
            eventSearchDB.deleteByCalendarId(calendarId)
        } else {
            eventDB.deleteByCalendarId(calendarId)
        }
    }

    /**
     * Deletes all listed ids with one query on the store that isOnlineEvent picks; no count is
     * returned.
     */
    fun deleteEventsByEventIds(eventIds: List<Long>, callerIsSyncAdapter: Boolean, isOnlineEvent: Boolean) {
        if (isOnlineEvent) {
            eventSearchDB.deleteEventByIds(eventIds)
        } else {
            eventDB.deleteEventByIds(eventIds)
        }
    }

    /**
     * Deletes through deleteByOriginalIdNoSyncId, keyed by originalId, on the store that
     * isRemoteEvent picks. Which rows qualify beyond that key is decided by the query.
     */
    fun deleteEventByOriginalId(
        originalId: Long,
        callerIsSyncAdapter: Boolean,
        isRemoteEvent: Boolean
    ) {
        if (isRemoteEvent) {
            eventSearchDB.deleteByOriginalIdNoSyncId(originalId)
        } else {
            eventDB.deleteByOriginalIdNoSyncId(originalId)
        }
    }

    /**
     * Empties both remote-store tables, events and instances, inside one executeTranslationSync
     * block. The synced store and its metadata window are not touched.
     */
    fun deleteRemoteEventsOnDB() {
        domainFactory.executeTranslationSync {
            LogTimber.tag(TAG).d("deleteRemoteEventsOnDB")
            // Events are deleted first, then their instances, both on the remote store.
            eventSearchDB.deleteAllEvents()
            // Clearing the remote instances too means no remote instance is left whose event has
            // been deleted by this call.
            instancesSearchDB.deleteAllInstances()
        }
    }

    /**
     * Makes the Instances table hold every instance in [begin, end]: expanded from scratch when
     * nothing is expanded yet, the time zone has changed or [forceExpansion] asks for it, else only
     * the parts of the range beyond the expanded window. The metadata keeps the window and its zone.
     */
    fun acquireInstanceRangeLocked(begin: Long, end: Long, useMinimumExpansionWindow: Boolean, forceExpansion: Boolean,
                                   instancesTimezone: String?, isHomeTimezone: Boolean) {
        // expandBegin and expandEnd may be widened below. begin and end keep the range that was
        // asked for, and that range is what gets compared with the stored window.
        var expandBegin = begin
        var expandEnd = end
        // A short range is widened to the minimum span, so that the ranges asked for next are
        // mostly expanded already.
        if (useMinimumExpansionWindow && end - begin < MINIMUM_EXPANSION_SPAN) {
            // Half of the shortfall goes on each side, using integer division. Example: with a
            // span of 1000 and a request of [1000, 1600], the shortfall is 400, so [800, 1800] is
            // expanded. An odd shortfall of 401 also gives 200 per side, so the result is one
            // short of the span.
            val additionalRange = (MINIMUM_EXPANSION_SPAN - (end - begin)) / 2
            expandBegin -= additionalRange
            expandEnd += additionalRange
        }
        // Instances follow this machine's time zone unless the home time zone is used.
        val timezone = (if (isHomeTimezone) instancesTimezone else null) ?: TimeZone.getDefault().id

        // Reading the window, expanding, and writing the new bounds happen in this order within
        // one block. Bounds are written only after the expansions they describe have run.
        domainFactory.executeTranslationSync {
            // Current window: minInstance, maxInstance and the zone the rows were expanded in.
            val fields = mMetaData.getFieldsLocked()
            // Full rebuild when no window exists (maxInstance == 0), when the stored zone differs
            // from the zone chosen above, or when the caller forces it. Example: rows stored for
            // "UTC" and a current zone of "Europe/Paris" means every row is dropped and
            // [expandBegin, expandEnd] is expanded again.
            if (fields.maxInstance == 0L || fields.timezone != timezone || forceExpansion) {
                // Only the synced store's instances are dropped. instancesSearchDB is not part of
                // this window.
                instancesDB.deleteAllInstances()
                // Expands the possibly widened range in the chosen zone.
                mInstancesHelper.expandInstanceRangeLocked(expandBegin, expandEnd, timezone)
                // The recorded window is the widened one, so later requests that fall inside it
                // need no expansion at all.
                mMetaData.writeLocked(timezone, expandBegin, expandEnd)
            } else if (begin < fields.minInstance || end > fields.maxInstance) {
                // Partial growth: only the parts of the request outside the window are expanded.
                // Example: window [100, 200] and request [50, 150], without widening, expands [50,
                // 100] only and stores [50, 200]. A request of [120, 180] matches neither branch,
                // so it changes nothing, not even the metadata.
                var minInstance = fields.minInstance
                var maxInstance = fields.maxInstance
                // The lower gap is checked against the unwidened begin. If begin lies inside the
                // window, a widened expandBegin below minInstance is not expanded.
                if (begin < minInstance) {
                    // The lower gap runs from expandBegin up to the old minInstance, so a widened
                    // request reaches further down than begin.
                    mInstancesHelper.expandInstanceRangeLocked(expandBegin, minInstance, timezone)
                    minInstance = expandBegin
                }
                // The upper side is checked the same way, against the unwidened end.
                if (end > maxInstance) {
                    // The upper gap starts at the old maxInstance and runs to expandEnd.
                    mInstancesHelper.expandInstanceRangeLocked(maxInstance, expandEnd, timezone)
                    maxInstance = expandEnd
                }
                // Written once, after both gaps. The zone stays the same, because this branch runs
                // only when the stored zone already matches.
                mMetaData.writeLocked(timezone, minInstance, maxInstance)
            }
        }
    }

    suspend fun queryRemoteInstancesWithICal(queryMonths: List<Pair<YearMonth, String>>,
                                             startDayOfWeek: DayOfWeek,
                                             onFolderCompleted: (Long, Long, Long, Int) -> Unit) {


    }

    suspend fun searchEventOnLocal(startJulianDay: Long,
                                   endJulianDay: Long,
                                   keyword: String,
                                   ftsKeyword: String,
                                   calendars: List<Any>,
                                   allVisibleCalendar: Boolean,
                                   hideDeclined: Boolean): List<InstancesEventEntity> {
        return emptyList()
    }

    fun searchEventFromSearchDB(
        keyword: String?,
        startDateJulianDay: Long?,
        endDateJulianDay: Long?,
        folderId: Long?,
    ): List<ViewEventsEntity> {
        return emptyList()
    }
}
