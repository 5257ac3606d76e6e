/*
 * Stores and reads calendar data for mail accounts: calendars, events, attendees, reminders,
 * extended properties, colors and attachment links. Reads go straight to the generated query
 * objects of RendaVanDatabase, while most writes go through CalendarProviderHelper and attachment
 * rows go through AttachmentRepository. Sync code queues BatchEventOperation values and hands them
 * to safeBatchExecute or safeBatchSearchItemsExecute. These insert a parent event first, then
 * attach its reminders, attendees, attachments, extended properties and exception events under the
 * returned id. Read paths build EventWithSub bundles with three batched child queries, and other
 * helpers derive protocol values such as capability masks, folder-creation templates, instance ids
 * and meeting-response arguments.
 */
package com.brivirix.hd3.data.repository

import android.content.ContentValues
import android.text.TextUtils

import app.rendavan.desktop.schema.AttendeesQueries
import app.rendavan.desktop.schema.CalendarsQueries
import app.rendavan.desktop.schema.ColorsQueries
import app.rendavan.desktop.schema.EventsQueries
import app.rendavan.desktop.schema.ExtendedPropertiesQueries
import app.rendavan.desktop.schema.RemindersQueries

import com.android.eascalendarcommon.Duration
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.data.ical.InviteEmailManager
import com.brivirix.hd3.data.model.AttendeeProxy
import com.brivirix.hd3.data.model.CalendarProxy
import com.brivirix.hd3.data.model.EventProxy
import com.brivirix.hd3.data.model.mapper.ExtendedPropertiesProxy
import com.brivirix.hd3.data.model.ICalAttendee
import com.brivirix.hd3.data.model.ICalEvent
import com.brivirix.hd3.data.model.ItemColor
import com.brivirix.hd3.data.model.mapper.RemindersProxy
import com.brivirix.hd3.data.model.mapper.ViewEventsMapper
import com.brivirix.hd3.data.model.mapper.RemindersMapper
import com.brivirix.hd3.data.model.mapper.AttendeesMapper
import com.brivirix.hd3.data.model.mapper.ViewEventsProxy
import com.brivirix.hd3.data.model.mapper.ColorProxy
import com.brivirix.hd3.data.model.mapper.toEntity
import com.brivirix.hd3.data.utils.Utility
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.entity.AttendeeEntity
import com.brivirix.hd3.domain.entity.CalendarEntity
import com.brivirix.hd3.domain.entity.ColorEntity
import com.brivirix.hd3.domain.entity.ColorType
import com.brivirix.hd3.domain.entity.EventColorEntity
import com.brivirix.hd3.domain.entity.EventEntity
import com.brivirix.hd3.domain.entity.ExtendedPropertiesEntity
import com.brivirix.hd3.domain.entity.ICalAttendeeEntity
import com.brivirix.hd3.domain.entity.ICalEventEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.manager.PIMManager
import com.brivirix.hd3.domain.model.BodyType
import com.brivirix.hd3.domain.model.CalDAVLocalEvent
import com.brivirix.hd3.domain.model.CalendarWipeOption
import com.brivirix.hd3.domain.model.EASVersion
import com.brivirix.hd3.domain.model.EWSFolderItem
import com.brivirix.hd3.domain.model.LocalEvent
import com.brivirix.hd3.domain.model.MeetingResponseInfo
import com.brivirix.hd3.domain.model.NxFolderPermission
import com.brivirix.hd3.domain.model.OnlineMeetingResult
import com.brivirix.hd3.domain.model.OnlineMeetingType
import com.brivirix.hd3.domain.model.OriginalMessageInfo
import com.brivirix.hd3.domain.model.PrimaryEventId
import com.brivirix.hd3.domain.model.event.BatchEventOperation
import com.brivirix.hd3.domain.model.event.CalendarOperations
import com.brivirix.hd3.domain.model.event.ConferenceItem
import com.brivirix.hd3.domain.model.event.EntryPointType
import com.brivirix.hd3.domain.model.event.EventInfo
import com.brivirix.hd3.domain.model.event.EventWithSub
import com.brivirix.hd3.domain.model.event.ExtendEventData
import com.brivirix.hd3.domain.platform.ColorTable
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.CalendarProviderHelper
import com.brivirix.hd3.domain.repository.CalendarRepository
import com.brivirix.hd3.domain.status.calendar.CalendarAccessLevel
import com.brivirix.hd3.domain.utils.DateTimeUtils
import com.brivirix.hd3.engine.utils.CalendarUtils
import com.brivirix.nfm.Time

import java.util.TimeZone

/**
 * Holds no mutable state of its own; every call reads or writes through the injected
 * collaborators. factory runs synchronous batches and supplies the message, attachment and mailbox
 * repositories used for invite mail and folder lookup. pimManager builds calendar operations for
 * permission changes, and accountRepository resolves accounts by id or by name.
 */
class CalendarRepositoryImpl(
    private val database: RendaVanDatabase,
    private val calendarProviderHelper: CalendarProviderHelper,
    private val accountRepository: AccountRepository,
    private val attachmentRepository: AttachmentRepository,
    private val pimManager: PIMManager,
    private val factory: DomainFactory
) : CalendarRepository {

    /**
     * Each of these getters reads the property from database on every access instead of caching it
     * in a field.
     */
    private val calendarsQueries: CalendarsQueries get() = database.calendarsQueries
    private val remindersQueries: RemindersQueries get() = database.remindersQueries
    private val eventsQueries: EventsQueries get() = database.eventsQueries
    private val attendeesQueries: AttendeesQueries get() = database.attendeesQueries
    private val extendedPropertiesQueries: ExtendedPropertiesQueries get() = database.extendedPropertiesQueries
    private val colorsQueries: ColorsQueries get() = database.colorsQueries

    /**
     * Returns every color row for the account name and type, mapped through ColorProxy, without
     * filtering on color type. getEventColors and hasColors below narrow the query to event
     * colors.
     */
    fun getColorsByAccount(accountName: String, accountType: String): List<ColorEntity> {
        return colorsQueries.handleColorsByAccount(accountName, accountType, ::ColorProxy).executeAsList()
    }

    /**
     * Counts events in the calendar whose sync flag matches 2 before running the cleanup query
     * with the same calendar and flag, so the answer describes the state before cleanup. True
     * means at least one such row existed: a count of 3 gives true, and 0 gives false.
     */
    override fun cleanUpAndHasMoreSync(calendarId: Long): Boolean {
        val pendingCount = eventsQueries.countSyncFlags(calendarId, 2L)
            .executeAsOne()
        eventsQueries.cleanUpAndHasMoreSync(
            calendarId,
            2L
        )
        return pendingCount > 0L
    }

    /**
     * Looks up one event by calendar and server id, passing 1 as the third query argument for
     * Gmail folders and 0 otherwise, and copies the row into EventInfo. reconcileId is carried
     * over as syncData3, and null is returned when no row matches.
     */
    override fun getEventInfo(calendarId: Long, serverId: String, mailbox: MailboxEntity): EventInfo? {
        return eventsQueries.getEventInfo(
            calendarId,
            serverId,
            if (mailbox.isGmailFolder) 1L else 0L
        ).executeAsOneOrNull()?.let { row ->
            EventInfo(
                id = row._id,
                syncId = row._sync_id,
                organizer = row.organizer,
                eventTimazone = row.eventTimezone,
                syncData3 = row.reconcileId,
                extendJsonData = row.extendJsonData
            )
        }
    }

    /**
     * Uses the same row-to-EventInfo mapping as getEventInfo, but finds the row by calendar and
     * client id, with no Gmail argument.
     */
    override fun getClientIdCursor(calendarId: Long, clientId: String): EventInfo? {
        return eventsQueries.getClientId(calendarId, clientId).executeAsOneOrNull()?.let { row ->
            EventInfo(
                id = row._id,
                syncId = row._sync_id,
                organizer = row.organizer,
                eventTimazone = row.eventTimezone,
                syncData3 = row.reconcileId,
                extendJsonData = row.extendJsonData
            )
        }
    }

    /**
     * Always passes 0 as the Gmail argument, so existence is checked the way getEventInfo checks a
     * non-Gmail folder.
     */
    override fun isExistEvent(calendarId: Long, serverId: String): Boolean {
        val row = eventsQueries.getEventInfo(calendarId, serverId, 0L).executeAsOneOrNull()
        return row != null
    }

    /**
     * Takes the first matching attendee row, so duplicate rows for the same email do not fail. A
     * missing row or a null status counts as status 0 before CalendarUtils turns the attendee
     * status into a response type.
     */
    override fun getAttendeeStatusAndEmail(eventId: Long, attendeeEmail: String): Int? {
        val responseStatus = attendeesQueries.getAttendeeStatusAndName(eventId, attendeeEmail)
            .executeAsList()
            .firstOrNull()
            ?.attendeeStatus
            ?.toInt() ?: 0
        return CalendarUtils.responseTypeFromAttendeeStatus(responseStatus)
    }

    /**
     * Unlike getAttendeeStatusAndEmail, a missing attendee yields null rather than a default, and
     * executeAsOneOrNull expects at most one matching row. A null status is treated as 0 when it
     * is combined with availability into a busy status.
     */
    override fun getAttendeeStatusToBusyStatus(eventId: Long, availability: Int, attendeeEmail: String): Int? {
        return attendeesQueries.getAttendeeStatusAndName(eventId, attendeeEmail)
            .executeAsOneOrNull()
            ?.let { row ->
                CalendarUtils.calculateInviteCalBusyStatus(availability, row.attendeeStatus?.toInt() ?: 0)
            }
    }

    /**
     * The argument order is rearranged to match the helper, which takes the client id before the
     * event id.
     */
    override fun updateCid(eventId: Long, clientId: String) {
        calendarProviderHelper.updateCidByEventId(clientId, eventId, true)
    }

    /**
     * Loads every event in the calendar whose original sync id equals serverId and wraps each one
     * with its attendees, extended properties and reminders.
     */
    override fun getOriginalEventAndCalendar(calendarId: Long, serverId: String): List<EventWithSub> {
        val pieces = eventsQueries.getEventByOriginalSyncIdAndCalendarId(serverId, calendarId, ::EventProxy)
            .executeAsList()
        return makeEventWithSub(pieces)
    }

    /**
     * Bundles events with their children using one query per child table for all ids at once, not
     * one query per event, and then groups the rows by eventId. The output keeps the input order
     * with one entry per event, and upcomingChanges is always empty here. An empty input returns
     * before any query runs, so no query is ever given an empty id list.
     */
    private fun makeEventWithSub(pieces: List<EventEntity>): List<EventWithSub> {
        if (pieces.isEmpty()) {
            return emptyList()
        }
        val eventIds = pieces.map {
            it.id
        }
        val attendees = attendeesQueries.getAttendeesByEventIds(eventIds, ::AttendeesMapper)
            .executeAsList()
            .groupBy {
                it.eventId
            }
        val extendedProps = extendedPropertiesQueries.getExtendedPropertiesValueByEventIds(
            eventIds,
            ::ExtendedPropertiesProxy
        )
            .executeAsList()
            .groupBy {
                it.eventId
            }
        val reminders = remindersQueries.getRemidnersByEventIds(eventIds, ::RemindersMapper)
            .executeAsList()
            .groupBy {
                it.eventId
            }
        // orEmpty turns a missing group into an empty list: for ids [4, 9] where only 4 has
        // reminders, event 9 gets an empty reminder list.
        return pieces.map {
            EventWithSub(
                event = it,
                extendedProperties = extendedProps[it.id].orEmpty(),
                attendeeList = attendees[it.id].orEmpty(),
                upcomingChanges = emptyList(),
                reminders = reminders[it.id].orEmpty()
            )
        }
    }

    override fun updateSyncId(exEventId: Long, exSyncId: String) {
        calendarProviderHelper.updateEventSyncIdByEventId(exSyncId, exEventId, true)
    }

    override fun updateExtendedProperties(value: String, extendedPropertiesId: Long) {
        calendarProviderHelper.updateExtendedPropertyValueById(value, extendedPropertiesId)
    }

    override fun insertExtendedProperties(name: String, value: String, eventId: Long) {
        calendarProviderHelper.insertExtendedProperties(eventId, name, value)
    }

    /**
     * Deletes nothing when the mailbox has no server id. Any exception from the delete is printed
     * and swallowed, so the caller is not told that it failed.
     */
    override fun deleteEventByCalendarId(mailbox: MailboxEntity, calendarId: Long) {
        try {
            if (!TextUtils.isEmpty(mailbox.serverId)) {
                calendarProviderHelper.deleteEventsByCalendarId(calendarId, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun deleteEventById(eventId: Long) {
        calendarProviderHelper.deleteEventsById(eventId, true)
    }

    /**
     * Only the status column is written; the four boolean arguments are passed to updateEvents as
     * they stand.
     */
    override fun updateEventStatus(status: Int, eventId: Long) {
        val values = ContentValues()
        values.put("status", status)
        calendarProviderHelper.updateEvents(values, eventId, false, true, false, false)
    }

    override fun updateEventDirty(calendarId: Long, dirty: Int) {
        calendarProviderHelper.updateEventDirtyByCalendarId(dirty, calendarId, true)
    }

    override fun getEventDirtyExceptionInCalendar(calendarId: Long): List<EventEntity> {
        return eventsQueries.getEventDirtyExceptionInCalendar(calendarId, ::EventProxy)
            .executeAsList()
    }

    /**
     * Uses the same count-then-update order as cleanUpAndHasMoreSync. Matching events in the
     * calendar are counted, then their sync mark is set to syncMark in string form, and true means
     * at least one row matched before the update.
     */
    override fun updateEventSyncMark(originalSyncId: String, calendarId: Long, syncMark: Int): Boolean {
        val pendingCount = eventsQueries.countEventSyncMark(originalSyncId, calendarId)
            .executeAsOne()
        calendarProviderHelper.updateEventSyncMarkByCalendarId(syncMark.toString(), originalSyncId, calendarId, true)
        return pendingCount > 0L
    }

    override fun getDirtyOrMarkedRecurrenceExceptionInCalendar(calendarId: Long): List<EventWithSub> {
        val rows = eventsQueries.getDirtyOrMarkedRecurrenceExceptionInCalendar(
            calendarId,
            ::EventProxy
        ).executeAsList()
        return makeEventWithSub(rows)
    }

    /**
     * A null or empty originalSyncId returns null without a query. Otherwise the result is the
     * customUid of the matching row, or null when no row matches.
     */
    override fun getUidOriginalEvent(calendarId: Long, originalSyncId: String?): String? {
        if (TextUtils.isEmpty(originalSyncId)) {
            return null
        }
        return eventsQueries.getUidOriginalEvent(originalSyncId, calendarId)
            .executeAsOneOrNull()
            ?.customUid
    }

    /**
     * The New, Change and Delete variants differ only in the query that selects the rows, and each
     * result is expanded with makeEventWithSub.
     */
    override fun getDirtyOrMarkedTopLevelInCalendarNewEvent(calendarId: Long): List<EventWithSub> {
        val rows = eventsQueries.getDirtyOrMarkedTopLevelInCalendarNewEvent(
            calendarId,
            ::EventProxy
        ).executeAsList()
        return makeEventWithSub(rows)
    }

    /**
     * Returns null when the event is missing; otherwise it returns the single bundle that
     * makeEventWithSub builds for it.
     */
    override fun getEventWithSub(eventId: Long): EventWithSub? {
        val event = getEventById(eventId) ?: return null
        return makeEventWithSub(listOf(event)).firstOrNull()
    }

    override fun getDirtyOrMarkedTopLevelInCalendarChangeEvent(calendarId: Long): List<EventWithSub> {
        val rows = eventsQueries.getDirtyOrMarkedTopLevelInCalendarChangeEvent(
            calendarId,
            ::EventProxy
        ).executeAsList()
        return makeEventWithSub(rows)
    }

    override fun getDirtyOrMarkedTopLevelInCalendarDeleteEvent(calendarId: Long): List<EventWithSub> {
        val rows = eventsQueries.getDirtyOrMarkedTopLevelInCalendarDeleteEvent(
            calendarId,
            ::EventProxy
        ).executeAsList()
        return makeEventWithSub(rows)
    }

    override fun extractSnippetText(body: String, bodyType: BodyType): String {
        return Utility.extractSnippetText(body, bodyType)
    }

    /**
     * Parses the duration string with a fresh Duration parser on each call, so no parse state
     * carries over, and returns the parsed length in milliseconds.
     */
    override fun getDuration(duration: String): Long {
        val durationParser = Duration()
        durationParser.parse(duration)
        return durationParser.millis
    }

    override fun clearDirtyAndMarkFlags(uploadedIdList: List<Long>, accountId: Long) {
        calendarProviderHelper.clearDirtyAndMarkFlags(uploadedIdList, accountId, true)
    }

    override fun deleteEvents(deletedIdList: List<Long>, account: AccountEntity) {
        calendarProviderHelper.deleteEventsByEventIds(deletedIdList, true)
    }

    override fun getAttendeesByEventIdAndRelationShip(eventId: Long, relationShip: Int): List<AttendeeEntity> {
        return attendeesQueries.getAttendeesByEventIdAndRelationShip(
            eventId,
            relationShip.toLong(),
            ::AttendeesMapper
        ).executeAsList()
    }

    /**
     * For each entry, removes the extended property named attachmentFileReference whose value
     * equals that entry's file reference, with one helper call per entry. The DeleteFile branch of
     * safeBatchExecute does the same work through a differently named helper method.
     */
    override fun deleteBatchFileReferences(fileReferenceList: List<BatchEventOperation.DeleteFile>) {
        fileReferenceList.forEach { data ->
            calendarProviderHelper.deleteExtendedPropertiesByEventIdAndKeyAndValue(
                data.eventId,
                "attachmentFileReference",
                data.fileReference
            )
        }
    }

    /**
     * Attachment files are removed before the calendar list is read. The per-calendar event counts
     * and the locked provider fields are only logged. The deletion then removes events calendar by
     * calendar, and no calendar delete is called here, unlike wipeAll, which calls
     * deleteCalendarsByAccountId.
     */
    override fun clearEvents(accountId: Long, emailAddress: String, accountType: String, wipeOption: CalendarWipeOption) {
        attachmentRepository.deleteCalendarAttachmentFiles(accountId)
        val calendarIds = calendarsQueries.getCalendarsByAccountKey(accountId).executeAsList()

        calendarIds.forEach { calId ->
            val eventCount = eventsQueries.doesEventCountForCalenadrId(calId).executeAsOneOrNull()
            LogTimber.tag("CalendarProviderHelper").d("clearEvents accountId : $accountId, calendarId:$calId, emailAddress : $emailAddress, event count : $eventCount")
        }

        val fields = calendarProviderHelper.getFieldsLocked()
        val maxInstance = fields.maxInstance
        val minInstance = fields.minInstance
        val timeZone = fields.timezone
        LogTimber.tag("CalendarProviderHelper").d("clearEvents metaData minInstance:$minInstance, maxInstance : $maxInstance, timeZone: $timeZone")

        calendarIds.forEach { calendarId ->
            calendarProviderHelper.deleteEventsByCalendarId(calendarId, true)
        }
    }

    /**
     * Deletes the account's calendar attachment files first, then asks the helper to delete the
     * account's calendars. emailAddress and accountType appear only in the log line.
     */
    override fun wipeAll(accountId: Long, emailAddress: String, accountType: String, wipeOption: CalendarWipeOption) {
        LogTimber.tag("CalendarProviderHelper").d("wipeAll accountId : $accountId, emailAddress : $emailAddress, accountType : $accountType")
        attachmentRepository.deleteCalendarAttachmentFiles(accountId)
        calendarProviderHelper.deleteCalendarsByAccountId(accountId, true)
    }

    /**
     * Runs the list overload inside factory.executeTranslationSync. The call inside the lambda
     * resolves to safeBatchExecute(List) below, not back to this method.
     */
    override fun safeBatchExecute(operations: CalendarOperations) {
        factory.executeTranslationSync {
            safeBatchExecute(operations.events)
        }
    }

    /**
     * Uses the same wrapping for the search path and dispatches to
     * safeBatchSearchItemsExecute(List).
     */
    override fun safeBatchSearchItemsExecute(operations: CalendarOperations) {
        factory.executeTranslationSync {
            safeBatchSearchItemsExecute(operations.events)
        }
    }

    /**
     * Applies operations in list order, each inside its own try/catch. An exception in one
     * operation is printed and the loop moves on, so writes already made stay and later operations
     * still run. Inside a BatchEvent, the parent is inserted first because its new id is needed to
     * tag every child row.
     */
    override fun safeBatchExecute(operations: List<BatchEventOperation>) {

        operations.forEach { batchOp ->
            try {
                when (batchOp) {
                    is BatchEventOperation.CalendarAdd -> {
                        calendarProviderHelper.insertCalendar(batchOp.calendar, true)
                    }
                    is BatchEventOperation.AddAttendee -> {
                        // The attendee object is changed in place to carry the target event id
                        // before it is inserted.
                        batchOp.data.eventId = batchOp.eventId
                        calendarProviderHelper.insertAttendee(batchOp.data, true)
                    }

                    is BatchEventOperation.BatchEvent -> {
                        // The cast requires the EventProxy implementation. Any other EventEntity
                        // type throws ClassCastException, and the catch below then skips this
                        // whole operation.
                        val event = batchOp.event as EventProxy
                        val eventId = calendarProviderHelper.insertEvent(event, true)

                        // The reminder type is stored as its enum ordinal, so reordering the enum
                        // constants would change the value stored for new rows.
                        batchOp.reminders.forEach { reminder ->
                            calendarProviderHelper.insertReminder(eventId, reminder.minutes, reminder.type.ordinal, true)
                        }

                        // Attendees and attachments are the caller's objects, rewritten with the
                        // new id, so after this runs the operation's lists hold the database ids.
                        batchOp.attendees.forEach { attendee ->
                            attendee.eventId = eventId
                            calendarProviderHelper.insertAttendee(attendee, true)
                        }

                        batchOp.attachment.forEach { attachment ->
                            attachment.eventKey = eventId
                            attachmentRepository.insertAttachment(attachment)
                        }

                        batchOp.extendedProperties.forEach { prop ->
                            val rowId = if (prop.eventKey > 0L) eventId else eventId
                            calendarProviderHelper.insertExtendedProperties(rowId, prop.key, prop.value.orEmpty())
                        }

                        // Each exception event is inserted as its own row after the parent. Its
                        // reminders, attendees and attachments are tagged with the exception's own
                        // id.
                        batchOp.exceptions.forEach { exception ->
                            val exceptionEvent = exception.event as EventProxy
                            val exceptionId = calendarProviderHelper.insertEvent(exceptionEvent, true)

                            exception.reminders.forEach { reminder ->
                                calendarProviderHelper.insertReminder(exceptionId, reminder.minutes, reminder.type.ordinal, true)
                            }

                            exception.attendees.forEach { attendee ->
                                attendee.eventId = exceptionId
                                calendarProviderHelper.insertAttendee(attendee, true)
                            }

                            exception.attachment.forEach { attachment ->
                                attachment.eventKey = exceptionId
                                attachmentRepository.insertAttachment(attachment)
                            }

                            exception.extendedProperties.forEach { prop ->
                                val rowId = if (eventId > 0L) eventId else exceptionId
                                 calendarProviderHelper.insertExtendedProperties(rowId, prop.key, prop.value.orEmpty())
                            }
                        }
                    }
                    is BatchEventOperation.BatchEventSearch -> {
                        /* nothing to do here. see the next method for search internal sync */
                    }
                    is BatchEventOperation.DeleteCalendar -> {
                        LogTimber.tag("CalendarProviderHelper").d("DeleteCalendar mailboxID : ${batchOp.mailboxId}")
                        calendarProviderHelper.deleteCalendarByMailboxId(batchOp.mailboxId, true)
                    }
                    is BatchEventOperation.DeleteAttendeeExceptOrganizer -> {
                        calendarProviderHelper.deleteNonOrganizerAttendees(batchOp.eventId, true)
                    }
                    is BatchEventOperation.DeleteById -> {
                        calendarProviderHelper.deleteEventsById(batchOp.eventId, true, false)
                    }
                    is BatchEventOperation.DeleteEvent -> {
                        // Deletes the event by id first. Only when the account is found and is not
                        // a Gmail protocol account does it also call
                        // deleteEventsByOriginalSyncIdWithCalendarId with the same event id and
                        // calendar; a missing account skips that second call.
                        calendarProviderHelper.deleteEventsById(batchOp.eventId, true, false)
                        val account = accountRepository.getAccount(batchOp.accountId)
                        if (account != null && !account.isGmailProtocolType) {
                            calendarProviderHelper.deleteEventsByOriginalSyncIdWithCalendarId(
                                batchOp.eventId, batchOp.calendarId, true
                            )
                        }
                    }
                    is BatchEventOperation.DeleteExtendedProperty -> {
                        calendarProviderHelper.deleteExtendedPropertiesByEventIdAndKey(batchOp.eventId, batchOp.key, true)
                    }
                    is BatchEventOperation.DeleteFile -> {
                        calendarProviderHelper.deleteExtendedPropertyByEventIdAndNameAndValue(
                            batchOp.eventId, "attachmentFileReference", batchOp.fileReference, true
                        )
                    }
                    is BatchEventOperation.ExtendedProperties -> {
                        // An eventKey of -1 is rejected by throwing before anything is inserted,
                        // so extended properties are never written under that key.
                        if (batchOp.eventKey == -1L) {
                            throw NPDebug.shouldNotBeHere("eventKey is -1")
                        }
                        calendarProviderHelper.insertExtendedProperties(batchOp.eventKey, batchOp.key, batchOp.value.orEmpty())
                    }
                    is BatchEventOperation.UpdateAccessLevelById -> {
                        calendarProviderHelper.updateAccessLevel(batchOp.accessLevel, batchOp.eventId, true)
                    }
                    is BatchEventOperation.UpdateAccessLevelByServerId -> {
                        calendarProviderHelper.updateAccessLevelByServerId(
                            batchOp.accessLevel, batchOp.serverId, batchOp.accountKey, true
                        )
                    }
                    is BatchEventOperation.UpdateAll -> {
                        // Maps folder permission to an access level. A null permission gives 700,
                        // editable plus deletable with read level 3 gives 700, read level 1 gives
                        // 100, and anything else gives 200. For example, editable and deletable
                        // with read level 2 falls through to 200. prepareCalendarFolderCreation
                        // uses the same table.
                        val accessLevel = if (batchOp.permission == null) {
                            700
                        } else if (batchOp.permission!!.isEditable &&
                            batchOp.permission!!.isDeletable &&
                            batchOp.permission!!.readAccessLevel == 3) {
                            700
                        } else if (batchOp.permission!!.readAccessLevel == 1) {
                            100
                        } else {
                            200
                        }
                        calendarProviderHelper.updateCalendarInfo(
                            batchOp.serverId, batchOp.displayName, batchOp.primary.toLong(),
                            accessLevel, batchOp.color, batchOp.mailboxId, true
                        )
                    }
                    is BatchEventOperation.UpdateAttachment -> {
                        attachmentRepository.updateEwsAttachmentInfo(
                            batchOp.location, batchOp.ewsAttachmentId, batchOp.attachmentId
                        )
                    }
                    is BatchEventOperation.UpdateAttachmentWithEntity -> {
                        batchOp.attachment.eventKey = batchOp.eventId
                        attachmentRepository.insertAttachment(batchOp.attachment)
                    }
                    is BatchEventOperation.UpdateCategories -> {
                        calendarProviderHelper.updateCategoriesByEventId(batchOp.categories, batchOp.eventId, true)
                    }
                    is BatchEventOperation.UpdateDeleteDirty -> {
                        calendarProviderHelper.updateDirtyByEventId(1, 1, batchOp.eventId, true)
                    }
                    is BatchEventOperation.UpdateResponseAdd -> {
                        // A null onlineMeetingFlags is stored as 0, and reconcile is written in
                        // its string form.
                        calendarProviderHelper.updateResponseAddByEventId(
                            batchOp.serverId,
                            batchOp.customUid,
                            batchOp.reconcile.toString(),
                            batchOp.etag,
                            batchOp.onlineMeetingFlags?.toLong() ?: 0,
                            batchOp.onlineMeetingLink,
                            batchOp.onlineMeetingJson,
                            batchOp.id,
                            true
                        )
                    }
                    is BatchEventOperation.UpdateResponseUpdate -> {
                        // Applies the same null-to-0 rule for onlineMeetingFlags. Unlike
                        // UpdateResponseAdd, it writes extendEventData in place of a customUid and
                        // reconcile value.
                        calendarProviderHelper.updateResponseChangeByEventId(
                            batchOp.serverId,
                            batchOp.extendEventData,
                            batchOp.etag,
                            batchOp.onlineMeetingFlags?.toLong() ?: 0,
                            batchOp.onlineMeetingLink,
                            batchOp.onlineMeetingJson,
                            batchOp.id,
                            true
                        )
                    }
                    is BatchEventOperation.UpdatedExtendedProperty -> {
                        // Inserts a new property row through insertExtendedProperties rather than
                        // updating an existing row by id, and a null value becomes an empty
                        // string.
                        calendarProviderHelper.insertExtendedProperties(
                            batchOp.eventId, batchOp.key, batchOp.value.orEmpty()
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Search-result counterpart of safeBatchExecute. It handles only AddAttendee, BatchEventSearch
     * and ExtendedProperties, and the empty else branch ignores every other operation type. Search
     * flags are passed to the helper's event, reminder, attendee and extended-property inserts,
     * while attachments use the same insertAttachment call as the normal path. Errors are handled
     * per operation, as in safeBatchExecute.
     */
    fun safeBatchSearchItemsExecute(operations: List<BatchEventOperation>) {
        operations.forEach { batchOp ->
            try {
                when (batchOp) {
                    is BatchEventOperation.AddAttendee -> {
                        batchOp.data.eventId = batchOp.eventId
                        calendarProviderHelper.insertAttendee(batchOp.data, isSearch = true, insert = true)
                    }
                    is BatchEventOperation.BatchEventSearch -> {
                        val event = batchOp.event as EventProxy
                        // Keeps the same parent-first order as safeBatchExecute: the new event id
                        // tags the reminders, attendees, attachments and exception rows that
                        // follow.
                        val eventId = calendarProviderHelper.insertEvent(event, true, true)

                        batchOp.reminders.forEach { reminder ->
                            calendarProviderHelper.insertReminder(
                                eventId, reminder.minutes, reminder.type.ordinal, true, true
                            )
                        }

                        batchOp.attendees.forEach { attendee ->
                            attendee.eventId = eventId
                            calendarProviderHelper.insertAttendee(attendee, isSearch = true, insert = true)
                        }

                        batchOp.attachment.forEach { attachment ->
                            attachment.eventKey = eventId
                            attachmentRepository.insertAttachment(attachment)
                        }

                        batchOp.extendedProperties.forEach { prop ->
                            val rowId = if (prop.eventKey > 0L) eventId else eventId
                            calendarProviderHelper.insertExtendedProperties(
                                rowId, prop.key, prop.value.orEmpty(), true
                            )
                        }

                        batchOp.exceptions.forEach { exception ->
                            val exceptionEvent = exception.event as EventProxy
                            val exceptionId = calendarProviderHelper.insertEvent(
                                exceptionEvent, true, true
                            )

                            exception.reminders.forEach { reminder ->
                                calendarProviderHelper.insertReminder(
                                    exceptionId, reminder.minutes, reminder.type.ordinal, isSearch = true, insert = true
                                )
                            }

                            exception.attendees.forEach { attendee ->
                                attendee.eventId = exceptionId
                                calendarProviderHelper.insertAttendee(attendee, isSearch = true, insert = true)
                            }

                            exception.attachment.forEach { attachment ->
                                attachment.eventKey = exceptionId
                                attachmentRepository.insertAttachment(attachment)
                            }

                            exception.extendedProperties.forEach { prop ->
                                val rowId = if (eventId > 0L) eventId else exceptionId
                                calendarProviderHelper.insertExtendedProperties(rowId, prop.key,
                                    prop.value.orEmpty(), isSearch = true)
                            }
                        }
                    }
                    is BatchEventOperation.ExtendedProperties -> {
                        // Uses the same -1 guard as the non-search path, so no search property is
                        // written under that key.
                        if (batchOp.eventKey == -1L) {
                            throw NPDebug.shouldNotBeHere("eventKey is -1")
                        }

                        calendarProviderHelper.insertExtendedProperties(
                            batchOp.eventKey, batchOp.key, batchOp.value.orEmpty(), true
                        )
                    }
                    else -> {

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Client capability bit mask for the account's protocol version
    override fun getCapabilities(
        acct: AccountEntity,
        supportTeams: Boolean
    ): Long {
        val protocolVersion = acct.protocolVersion
        // A null or non-numeric version falls back to 2.5, which lands in the last branch and
        // gives 8.
        val version = protocolVersion?.toDoubleOrNull() ?: 2.5

        var capabilityMask = 0
        // Branches from the highest version down. Version 16.0 and up gives 79, 14.0 up to but not
        // including 16.0 gives 78, and 12.0 or lower gives 8. A version strictly between 12.0 and
        // 14.0, such as 12.1, matches no branch and stays 0.
        if (version >= 16.0) {
            capabilityMask = 79
        } else if (version >= 14.0) {
            capabilityMask = 78
            // On Outlook servers in the 14.x branch, the bit of value 2 is cleared: 78 and not 2
            // gives 76.
            if (acct.isOutlookServer) {
                capabilityMask =
                    capabilityMask and 2.inv()
            }
        } else if (version <= 12.0) {
            capabilityMask = 8
        }


        // Gmail protocol accounts replace whatever the version produced with 87, but the Teams bit
        // below can still be added on top.
        if (acct.isGmailProtocolType) {
            capabilityMask = 87
        }

        // Adds 0x80 for version 16.0 or later with Teams support. For example, 79 becomes 207, and
        // a Gmail account on 16.0 goes from 87 to 215.
        if (version >= 16.0 && supportTeams) {
            capabilityMask = capabilityMask or 0x80
        }

        // Checked last, so an IMAP with CalDav account always returns 7, whatever its version,
        // Gmail status or Teams support.
        if (acct.isIMAPAndCalDav) {
            capabilityMask = 7
        }

        return capabilityMask.toLong()
    }

    override fun prepareCalendarFolderCreation(
        displayName: String?,
        serverId: String?,
        initialName: String?,
        emailAddress: String?,
        accountType: String?,
        accountKey: Long,
        color: Long,
        isDefaultCalendar: Boolean,
        syncInterval: Int,
        permission: NxFolderPermission?,
        protocolVersion: String?,
        protocolType: Int,
        extraflags: Int,
        shareFlags: Int
    ): CalendarEntity {
        // Prefixes the display name with initialName when initialName is non-empty; for example,
        // initialName Work and displayName Inbox give Work - Inbox.
        val calendarDisplayName =
            if (!TextUtils.isEmpty(initialName)) "$initialName - $displayName" else displayName

        val calendar = CalendarProxy()
        calendar.calendarDisplayName = calendarDisplayName
        calendar.accountType = accountType
        calendar.accountName = emailAddress
        calendar.accountKey = accountKey

        // Only a syncInterval of exactly 1 turns on both syncing and visibility. Every other
        // value, including 0 and 2, leaves the calendar unsynced and hidden.
        if (syncInterval == 1) {
            calendar.sync_events = 1L
            calendar.visible = 1L
        } else {
            calendar.sync_events = 0L
            calendar.visible = 0L
        }

        // Only the default calendar gets primary status and the attendee type list; every other
        // calendar gets an empty list.
        if (isDefaultCalendar) {
            calendar.allowedAttendeeTypes = "0,1,2"
            calendar.isPrimary = 1L
        } else {
            calendar.allowedAttendeeTypes = ""
            calendar.isPrimary = 0L
        }

        calendar.syncId = serverId

        calendar.canOrganizerRespond = 0L
        calendar.canModifyTimeZone = 0L
        // Reminder limits depend on protocolType. Type 1 gives 5 reminders with types 0,1, type 3
        // gives 5 reminders with 0,1,2, and any other value gives 1 reminder with 0,1.
        when (protocolType) {
            1 -> {
                calendar.maxReminders = 5L
                calendar.allowedReminders = "0,1"
            }
            3 -> {
                calendar.maxReminders = 5L
                calendar.allowedReminders = "0,1,2"
            }
            else -> {
                calendar.maxReminders = 1L
                calendar.allowedReminders = "0,1"
            }
        }
        calendar.calendarColor = color
        calendar.extraFlags = extraflags.toLong()
        calendar.shareFlags = shareFlags.toLong()
        // Uses the device's current timezone at the moment the calendar is built.
        calendar.calendarTimezone = Time.getCurrentTimezone()

        // Uses the same permission-to-access-level table as the UpdateAll branch of
        // safeBatchExecute.
        if (permission == null) {
            calendar.calendarAccessLevel = 700
        } else if (permission!!.isEditable &&
            permission!!.isDeletable &&
            permission!!.readAccessLevel == 3
        ) {
            calendar.calendarAccessLevel = 700
        } else if (permission!!.readAccessLevel == 1) {
            calendar.calendarAccessLevel = 100
        } else {
            calendar.calendarAccessLevel = 200
        }


        calendar.ownerAccount = emailAddress

        var version = 2.5
        protocolVersion?.let {
            try {
                version = it.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (16.0 <= version) {
            calendar.allowedAvailability = "0,1,2,3,4"
        } else {
            calendar.allowedAvailability = "0,1,2,3"
        }


        return calendar
    }

    /**
     * Builds a shared-folder calendar that is never primary and allows one reminder. Unlike
     * prepareCalendarFolderCreation, it sets no accountKey or extraFlags and gets the access level
     * from CalendarAccessLevel.convertToCalendarAccessLevel instead of the inline table.
     */
    override fun prepareEWSSharedCalendarFolderCreation(
        displayName: String?,
        folderId: String?,
        sharedUserName: String?,
        emailAddress: String?,
        accountType: String?,
        color: Long,
        syncInterval: Int,
        protocolVersion: String?,
        permission: NxFolderPermission?,
        isPublicCalendar: Boolean,
        ownerEmailAddress: String?,
        sharerEmailAddress: String?
    ): CalendarEntity {

        val calendar = CalendarProxy()
        calendar.calendarDisplayName = displayName
        calendar.accountType = accountType
        calendar.accountName = emailAddress

        if (syncInterval == 1) {
            calendar.sync_events = 1L
            calendar.visible = 1L
        } else {
            calendar.sync_events = 0L
            calendar.visible = 0L
        }

        calendar.isPrimary = 0L

        calendar.allowedAttendeeTypes = ""
        calendar.syncId = folderId
        calendar.canOrganizerRespond = 0L
        calendar.canModifyTimeZone = 0L
        calendar.maxReminders = 1L
        calendar.allowedReminders = "0,1"

        calendar.calendarColor = color
        calendar.calendarTimezone = Time.getCurrentTimezone()

        // Public calendars get shareFlags 2, and all others get 1.
        calendar.shareFlags = if (isPublicCalendar) {
            2L
        } else {
            1L
        }

        calendar.calendarAccessLevel = CalendarAccessLevel.convertToCalendarAccessLevel(permission).toLong()
        calendar.ownerAccount = emailAddress

        // Uses the same version parsing and availability rule as prepareCalendarFolderCreation.
        var version = 2.5
        protocolVersion?.let {
            try {
                version = it.toDouble()
            } catch (e:Exception) {
                e.printStackTrace()
            }
        }

        if (16.0 <= version) {
            calendar.allowedAvailability = "0,1,2,3,4"
        } else {
            calendar.allowedAvailability = "0,1,2,3"
        }


        return calendar
    }

    /**
     * Calendars built here are never synced or visible, always get access level 200 and allow only
     * availability 0, whatever the inputs are.
     */
    override fun prepareOtherCalendarFolderCreation(
        displayName: String?,
        folderId: String?,
        emailAddress: String?,
        accountType: String?,
        color: Long,
        extraFlag: Int
    ): CalendarEntity {
        val calendar = CalendarProxy()
        calendar.calendarDisplayName = displayName
        calendar.accountType = accountType
        calendar.accountName = emailAddress

        calendar.sync_events = 0L
        calendar.visible = 0L

        calendar.isPrimary = 0L

        calendar.allowedAttendeeTypes = ""
        calendar.syncId = folderId
        calendar.canOrganizerRespond = 0L
        calendar.canModifyTimeZone = 0L

        calendar.maxReminders = 1L
        calendar.allowedReminders = "0,1"

        calendar.calendarColor = color
        calendar.extraFlags = extraFlag.toLong()

        calendar.calendarTimezone = Time.getCurrentTimezone()

        calendar.calendarAccessLevel = 200
        calendar.ownerAccount = emailAddress

        calendar.allowedAvailability = "0"

        return calendar
    }

    /**
     * The arguments are reordered so that syncId comes first, as the helper expects.
     */
    override fun updateSyncIdAndFlagsAndReconcileDirty(
        eventId: Long,
        syncFlags: Int,
        reconcileDirty: Long,
        syncId: String
    ) {
        calendarProviderHelper.updateSyncIdAndFlagsAndReconcileDirty(
            syncId, syncFlags, reconcileDirty, eventId, true
        )
    }

    override fun deleteEventByOriginalId(originalId: Long) {
        calendarProviderHelper.deleteEventByOriginalId(originalId, true)
    }

    /**
     * Returns null when no event has this id.
     */
    override fun getEventById(eventId: Long): EventEntity? {
        return eventsQueries.getEventById(eventId, ::EventProxy).executeAsOneOrNull()
    }

    override fun updateSyncFlagAndCalendarIdByEventId(eventId: Long, calendarId: Long, syncFlags: Int) {
        calendarProviderHelper.updateSyncFlagAndCalendarIdByEventId(
            calendarId, syncFlags, eventId, true
        )
    }

    override fun updateSyncFlagAndCalendarIdByOriginalId(originalId: Long, calendarId: Long, syncFlags: Int) {
        calendarProviderHelper.updateSyncFlagAndCalendarIdByOriginalId(
            calendarId, syncFlags, originalId, true
        )
    }

    /**
     * Loads the event, bundles its children and passes isInviteMeeting as true to
     * InviteEmailManager; it returns null if the event does not exist. A new InviteEmailManager is
     * built on each call from the factory's repositories.
     */
    override fun createMessageForEventId(
        eventId: Long,
        messageFlag: Int,
        uid: String?,
        account: AccountEntity,
        specifiedAttendee: String?,
        extraText: String?
    ): MessageEntity? {
        val piece = eventsQueries.getEventById(eventId, ::EventProxy).executeAsOneOrNull() ?: return null
        val entity = makeEventWithSub(listOf(piece)).firstOrNull() ?: return null
        val translation = InviteEmailManager(factory, factory.messageRepository, factory.attachmentRepository)
        return translation.createMessageForEntity(
            entity, messageFlag, true, uid, account, specifiedAttendee, extraText
        )
    }

    /**
     * Does the same for a bundle the caller already holds, with isInviteMeeting chosen by the
     * caller and no specific attendee or extra text.
     */
    override fun createMessageForEntity(
        entity: EventWithSub,
        messageFlag: Int,
        isInviteMeeting: Boolean,
        uid: String,
        account: AccountEntity
    ): MessageEntity? {
        val translation = InviteEmailManager(factory, factory.messageRepository, factory.attachmentRepository)
        return translation.createMessageForEntity(
            entity, messageFlag, isInviteMeeting, uid, account, null, null
        )
    }

    override fun createMessageForEventId(
        eventId: Long,
        messageFlag: Int,
        uid: String?,
        account: AccountEntity
    ): MessageEntity? {
        // Short form of the call, with no specified attendee and no extra text.
        return createMessageForEventId(eventId, messageFlag, uid, account, null, null)
    }

    /**
     * Only an existing row whose canPartiallyUpdate is exactly 0 yields 0. A missing row, a null
     * column or any other value yields 1.
     */
    override fun getCanPartiallyUpdate(id: Long): Long {
        val canPartiallyUpdate = database.eventsQueries.selectCanPartiallyUpdate(id).executeAsOneOrNull()
        return if (canPartiallyUpdate?.canPartiallyUpdate == 0L) {
            0L
        } else {
            1L
        }
    }

    override fun getExtendedPropertiesQueries(key: String, value: String): List<ExtendedPropertiesEntity> {
        return database.extendedPropertiesQueries.getExtendedPropertiesByNameAndValue(
            key, value, ::ExtendedPropertiesProxy
        ).executeAsList()
    }

    /**
     * Serializes the extended data to JSON and writes it directly through the events queries, not
     * through calendarProviderHelper like most other writes here.
     */
    override fun updateExtendJsonData(eventId: Long, extendEventData: ExtendEventData) {
        val json = extendEventData.toJson()
        database.eventsQueries.updateExtendJsonData(json, eventId)
    }

    /**
     * Runs block inside a SQLDelight transaction and returns its value. An exception thrown by
     * block rolls the transaction back and reaches the caller.
     */
    override fun <T> runInTransaction(block: () -> T): T {
        return database.transactionWithResult {
            block()
        }
    }

    /**
     * Null account keys from the query are dropped, and calendars are deleted only for keys
     * missing from existAccountIds. For example, keys {1, 2, 5} checked against existing accounts
     * [1, 2] delete the calendars of account 5. When every key still exists, nothing is deleted or
     * logged.
     */
    override fun clearUnlinkedAccountData(existAccountIds: List<Long>) {
        val accountKeys = calendarsQueries
            .getUnlinkedAccountKey()
            .executeAsList()
            .mapNotNull {
                it.accountKey
            }

        if (accountKeys.isEmpty()) return

        val dbAccountIds = accountKeys.toSet()
        val unlinkedAccountIds = dbAccountIds - existAccountIds.toSet()

        if (unlinkedAccountIds.isEmpty()) return

        LogTimber.tag("CalendarProviderHelper").d("clearUnlinkedAccountData : $unlinkedAccountIds")
        calendarsQueries.deleteUnlinkedCalendars(unlinkedAccountIds)
    }

    override fun addOtherCalendars(account: AccountEntity) {
    }

    /**
     * Returns the values of all attachmentFileReference properties of the event, skipping null
     * values.
     */
    override fun getAttachmentFileReferences(eventId: Long): List<String> {
        return extendedPropertiesQueries.getExtendedPropertiesValueByEventIdAndName(eventId,
            "attachmentFileReference").executeAsList()
            .mapNotNull {
                it.value_
            }
    }

    /**
     * executeAsOne requires exactly one row, so the event must exist; the server id it returns may
     * still be null.
     */
    override fun getEventServerId(eventId: Long): String? {
        return eventsQueries.getEventValueById(eventId).executeAsOne()._sync_id
    }

    /**
     * Builds the identifiers needed to respond about an event: the master event's server id, the
     * folder server id, an instance id string and the master's uid. calendarId starts at -1, so a
     * missing event ends in null at the check further down.
     */
    override fun getOriginalCalendarInfo(
        account: AccountEntity,
        eventId: Long,
        meetingInstanceIdStr: String?,
        isEWS: Boolean
    ): OriginalMessageInfo? {
        var calendarId = -1L
        var originalEventUid: String? = null
        var originalEventServerId: String? = null
        var instanceIdStr: String? = null
        val originalEvent = eventsQueries.getEventById(eventId, ::EventProxy).executeAsOneOrNull()
        if (originalEvent != null) {
            calendarId = originalEvent.calendarId
            originalEventServerId = originalEvent.syncId
            val originalEventServerStr = originalEvent.originalSyncId
            // A non-empty originalSyncId means the row points at another event. The instance id
            // then comes from originalInstanceTime and originalAllDay, and the master's server id
            // and uid are looked up afterwards.
            if (!TextUtils.isEmpty(originalEventServerStr)) {
                val startDateStr = originalEvent.originalInstanceTime
                val localTimeZone = TimeZone.getDefault()

                val isAllDay = originalEvent.originalAllDay == 1

                // Only a positive instance time is converted; otherwise instanceIdStr stays null.
                if (startDateStr != null && (startDateStr ?: 0L) > 0) {
                    var datetime = startDateStr ?: 0L
                    // For EWS, all-day times are first shifted with getUtcAllDayCalendarTime, then
                    // formatted by millisToDateTime3339 and passed through
                    // convertEmailDateTimeToCalendarDateTime.
                    if (isEWS) {
                        if (isAllDay) {
                            datetime = DateTimeUtils.getUtcAllDayCalendarTime(datetime, localTimeZone)
                        }

                        instanceIdStr = DateTimeUtils.millisToDateTime3339(datetime)
                        instanceIdStr = DateTimeUtils.convertEmailDateTimeToCalendarDateTime(instanceIdStr)
                    } else {
                        val protocolVersionStr = account.protocolVersion
                        val protocolVersion = EASVersion.getProtocolVersionDouble(protocolVersionStr)

                        // For EAS, all-day instances on protocol 16.0 or lower use the EAS all-day
                        // format, so an all-day instance on 14.1 takes this branch. On 16.1 the
                        // same instance is shifted to local all-day time and then formatted with
                        // millisToDateTime3339, because 16.1 is at least 14.0. Timed instances use
                        // millisToDateTime3339 from 14.0 up and the occurrence-header format below
                        // that.
                        if ((isAllDay && 16.0 >= protocolVersion)) {
                            instanceIdStr = DateTimeUtils.millisToEasAllDayTime(datetime)
                        } else {
                            if (isAllDay) {
                                datetime = DateTimeUtils.getLocalAllDayCalendarTime(datetime, localTimeZone)
                            }
                            if (14.0 <= protocolVersion) {
                                instanceIdStr = DateTimeUtils.millisToDateTime3339(datetime)
                            } else {
                                instanceIdStr = DateTimeUtils.millisToDateTimeOccurrenceHeader(datetime)
                            }
                        }
                    }
                }

                // The master is found by the event's originalSyncId in the same calendar. When it
                // is found, its server id replaces the event's own and its customUid becomes the
                // uid; otherwise the event's own sync id is kept and the uid stays null.
                val originalEventData = eventsQueries.getEventByServerIdAndCalendarId(originalEventServerStr, calendarId, ::EventProxy).executeAsOneOrNull()
                if (null != originalEventData) {
                    originalEventServerId = originalEventData.syncId
                    originalEventUid = originalEventData.customUid
                }
            } else if (meetingInstanceIdStr != null && !TextUtils.isEmpty(meetingInstanceIdStr)) {
                val localTimeZone = TimeZone.getDefault()
                try {
                    var datetime = meetingInstanceIdStr.toLong()
                    val isAllDay = originalEvent.allDay == 1
                    if (isEWS) {
                        if (isAllDay) {
                            datetime = DateTimeUtils.getUtcAllDayCalendarTime(datetime, localTimeZone)
                        }

                        instanceIdStr = DateTimeUtils.millisToDateTime3339(datetime)
                        instanceIdStr = DateTimeUtils.convertEmailDateTimeToCalendarDateTime(instanceIdStr)
                    } else {
                        val protocolVersionStr = account.protocolVersion
                        val protocolVersion = EASVersion.getProtocolVersionDouble(protocolVersionStr)

                        if ((isAllDay && 16.0 >= protocolVersion)) {
                            instanceIdStr = DateTimeUtils.millisToEasAllDayTime(datetime)
                        } else {
                            if (isAllDay) {
                                datetime = DateTimeUtils.getLocalAllDayCalendarTime(datetime, localTimeZone)
                            }
                            if (14.0 <= protocolVersion) {
                                instanceIdStr = DateTimeUtils.millisToDateTime3339(datetime)
                            } else {
                                instanceIdStr = DateTimeUtils.millisToDateTimeOccurrenceHeader(datetime)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Returns null when neither the event nor its master supplied a server id.
            if (originalEventServerId == null) {
                return null
            }
        }

        if (calendarId == -1L) {
            return null
        }

        // The folder id is the calendar's _sync_id. If that is null, the serverId of the account's
        // type 65 mailbox is used instead, and with neither the result is null.
        var folderServerId: String? = null
        val folderData = calendarsQueries.getCalendarById(calendarId).executeAsOneOrNull()
        if (folderData != null) {
            folderServerId = folderData._sync_id
            if (folderServerId == null) {
                val mailbox = factory.mailboxRepository.getMailboxByAccountIdAndType(account.id, 65)
                if (mailbox != null) {
                    folderServerId = mailbox.serverId
                }
            }
        }

        if (folderServerId == null) {
            return null
        }

        return OriginalMessageInfo(originalEventServerId, folderServerId, instanceIdStr, originalEventUid, null)
    }

    /**
     * Replaces all of the event's attachments. Existing attachment rows and
     * attachmentFileReference properties are removed first. Each attachment is then re-inserted
     * under eventId and, when its location is non-empty, recorded again as a file-reference
     * property. An empty list leaves the event with no attachments and no references.
     */
    override fun updateServerAndDeleteLocalAttachments(
        attachmentList: List<AttachmentEntity>,
        accountId: Long,
        eventId: Long,
        requiredAccountName: String,
        accountType: String
    ) {
        attachmentRepository.deleteAttachmentsByEventId(eventId)
        calendarProviderHelper.deleteExtendedPropertiesByEventIdAndKey(eventId, "attachmentFileReference", true)
        if (attachmentList.isNotEmpty()) {
            for (attachment in attachmentList) {
                attachment.eventKey = eventId
                attachmentRepository.insertAttachment(attachment)
                val location = attachment.location
                if (!TextUtils.isEmpty(location)) {
                    calendarProviderHelper.insertExtendedProperties(eventId, "attachmentFileReference", location ?: "")
                }
            }
        }
    }

    /**
     * Keeps only folder items whose key equals the _sync_id of a calendar linked to the given
     * mailbox ids. Each kept item is updated in place with the calendar's account name, access
     * level (null becomes 0) and sharer name. The output follows the calendar query order, and
     * items without a matching calendar are dropped.
     */
    override fun filterSharedFolderItem(
        folderItemHashMap: Map<String, EWSFolderItem>,
        sharedCalendarList: List<Long>
    ): List<EWSFolderItem> {
        val items = mutableListOf<EWSFolderItem>()
        val calendarItems = calendarsQueries.getCalendarByMailboxIds(sharedCalendarList).executeAsList()
            ?: return emptyList()
        calendarItems.forEach { calendar ->
            val syncKey = calendar._sync_id
            if (folderItemHashMap.containsKey(syncKey)) {
                val item = folderItemHashMap[syncKey] ?: return@forEach
                item.emailAddress = calendar.accountName
                item.accessLevel = calendar.calendarAccessLevel?.toInt() ?: 0
                item.sharerName = calendar.sharerName
                items.add(item)
            }
        }
        return items
    }

    /**
     * Returns null when the event is missing or has no server id. The server id prefers
     * originalSyncId and falls back to syncId, and the instance time keeps the value set below
     * when originalInstanceTime is null.
     */
    override fun getMeetingResponseInfo(eventId: Long): MeetingResponseInfo? {
        LogTimber.tag("Calendar").v("getMeetingResponseInfo(%d)", eventId)
        var info: MeetingResponseInfo? = null
        var serverId: String? = null
        // Used when the event carries no original instance time
        var instanceTime = -62135769600000L
        var isDeleted = false
        val event = eventsQueries.getEventById(eventId, ::EventProxy).executeAsOneOrNull()
        if (event != null) {
            serverId = event.originalSyncId
            if (TextUtils.isEmpty(serverId)) {
                serverId = event.syncId
            }
            if (event.originalInstanceTime != null) {
                instanceTime = event.originalInstanceTime!!
            }
            isDeleted = event.deleted == 1
        }

        var doNotSendMail: String? = null
        var description: String? = null
        var proposedStartTime: String? = null
        var proposedEndTime: String? = null
        var userStatus: String? = null
        val items = extendedPropertiesQueries.getExtendedPropertiesValueByEventId(eventId, ::ExtendedPropertiesProxy)
            .executeAsList()
        // Picks five known property names out of the event's extended properties. If a name
        // appears more than once, the last row read wins.
        items.forEach {
            when (it.name) {
                "proposed_start_time" -> proposedStartTime = it.value
                "do_not_send_mail" -> doNotSendMail = it.value
                "proposed_end_time" -> proposedEndTime = it.value
                "userAttendeeStatus" -> userStatus = it.value
                "response_description" -> description = it.value
            }
        }

        // All conversion to EAS formats happens only when a server id exists, and a null proposed
        // time is passed to convertToEasDateTime as it is.
        if (!TextUtils.isEmpty(serverId)) {
            val instanceId = DateTimeUtils.convertToEasDateTime3339(instanceTime)
            val response = CalendarUtils.convertToEasUserResponse(userStatus, isDeleted)
            val doNotSendResponse = CalendarUtils.convertToBoolean(doNotSendMail, false)
            proposedStartTime = DateTimeUtils.convertToEasDateTime(proposedStartTime)
            proposedEndTime = DateTimeUtils.convertToEasDateTime(proposedEndTime)
            info = MeetingResponseInfo(
                eventId, serverId, instanceId, response, doNotSendResponse,
                description, proposedStartTime, proposedEndTime
            )
            LogTimber.tag("Calendar").v("Meeting Response args: %s", info.toString())
        }
        return info
    }

    override fun createEmptyICalEvent(): ICalEventEntity {
        return ICalEvent()
    }

    override fun createEmptyICalAttendee(): ICalAttendeeEntity {
        return ICalAttendee()
    }

    override fun createEmptyEvent(): EventEntity {
        return EventProxy()
    }

    override fun createEmptyAttendee(): AttendeeEntity {
        return AttendeeProxy()
    }

    override fun getCalendarAccessLevel(mailbox: MailboxEntity): Int {
        return -1
    }

    override fun requestRemoveMeetingResponseInfo(emailAddress: String?, accountType: String, eventId: Long) {
        LogTimber.tag("Calendar").v("requestRemoveMeetingResponseInfo(%s, %d)", emailAddress, eventId)
        // Does nothing for an empty email or a non-positive id. Otherwise it deletes the four
        // response properties with one call each and leaves userAttendeeStatus, which
        // getMeetingResponseInfo also reads, in place.
        if (TextUtils.isEmpty(emailAddress) || eventId <= 0) {
            return
        }

        val propertiesToRemove = mutableListOf<String>()
        propertiesToRemove.add("do_not_send_mail")
        propertiesToRemove.add("response_description")
        propertiesToRemove.add("proposed_start_time")
        propertiesToRemove.add("proposed_end_time")

        propertiesToRemove.forEach { key ->
            calendarProviderHelper.deleteExtendedPropertiesByEventIdAndKey(eventId, key, true)
        }
    }

    override fun createMeetingForwardMail(
        account: AccountEntity,
        msg: MessageEntity,
        clientId: String?,
        eventId: Long,
        isInviteMeeting: Boolean
    ): Array<AttachmentEntity>? {
        TODO("Not yet implemented")
    }

    override fun restoreAll(emailAddress: String, accountType: String, option: CalendarWipeOption) {
        TODO("Not yet implemented")
    }

    /**
     * Returns the sharer email of the calendar linked to this mailbox id, or null when no calendar
     * is linked.
     */
    override fun getShareEmailAddress(m: MailboxEntity): String? {
        val calendar = calendarsQueries.getCalendarByMailboxId(m.id).executeAsOneOrNull()
        if (calendar != null) {
            return calendar.sharerEmailAddress
        }

        return null
    }

    override fun getSystemCalendarId(email: String, accountType: String, serverId: String): Long {
        return -1L
    }

    /**
     * executeAsOne requires the event to exist. The uid is syncData2, falling back to the
     * syncData2 of the event at originalId when it is empty, and having no uid gives null. With
     * onlySynced, an event with neither its own nor an original server id gives null. An
     * originalInstanceTime of 0 or null yields no instance id; otherwise originalAllDay picks the
     * EAS all-day or EAS date-time format.
     */
    override fun findUidAndInstanceId(itemId: Long, onlySynced: Boolean): Pair<String, String?>? {
        val event = eventsQueries.getEventValueById(itemId, mapper = ::EventProxy).executeAsOne()
        var uid = event.syncData2
        val originalId = event.originalId
        val originalInstanceId = event.originalInstanceTime ?: 0L
        val isAllDay = event.originalAllDay == 1
        val originalEventServerId = event.originalSyncId
        val eventServerId = event.syncId

        if (uid.isNullOrEmpty() && originalId != null) {
            uid = findUid(originalId)
        }

        if (uid == null) {
            return null
        }

        if (onlySynced && eventServerId.isNullOrBlank() && originalEventServerId.isNullOrBlank()) {
            return null
        }

        if (originalInstanceId == 0L) {
            return Pair(uid, null)
        }

        val instanceId = if (isAllDay) {
            DateTimeUtils.millisToEasAllDayTime(originalInstanceId)
        } else {
            DateTimeUtils.millisToEasDateTime(originalInstanceId)
        }

        return Pair(uid, instanceId)
    }

    /**
     * Reads syncData2 of the referenced event; executeAsOne requires that event to exist.
     */
    private fun findUid(itemId: Long): String? {
        val event = eventsQueries.getEventValueById(itemId, mapper = ::EventProxy).executeAsOne()
        return event.syncData2
    }

    /**
     * Maps each local event of the mailbox to a LocalEvent, taking scheduleTag from its parsed
     * extended JSON. When ExtendEventData.create returns null, the tag is null.
     */
    override fun findLocalEvents(mailboxId: Long): List<LocalEvent> {
        val list = eventsQueries.findLocalEvents(mailboxId, mapper = ::ViewEventsMapper).executeAsList()

        return list.map { data ->
            val extendedData = ExtendEventData.create(data.extendJsonData)
            LocalEvent(data.id, data.syncId, data.etag, extendedData?.scheduleTag)
        }
    }

    /**
     * updateAccessLevel only queues the change, which takes effect when execute runs, so both
     * calls are needed and in this order.
     */
    override fun updateCalendarPermission(account: AccountEntity, mailbox: MailboxEntity, accessLevel: Int) {
        val calendarOperations = pimManager.createNineCalendarOperation(account)

        calendarOperations.updateAccessLevel(accessLevel, mailbox.serverId)
        calendarOperations.execute()
    }

    /**
     * -1 means there is no event with this server id in the mailbox.
     */
    override fun getEventIdByServerId(mailboxId: Long, serverId: String?): Long {
        return eventsQueries.getEventIdByServerId(serverId, mailboxId).executeAsOneOrNull() ?: -1L
    }

    /**
     * Reads only event-type colors and turns them into EventColorEntity objects. colorKey is
     * stored as text by insertOrUpdateEventColors and parsed back with toInt, so a non-numeric key
     * throws. The map is keyed by colorKey, and when keys repeat the later row wins.
     */
    override fun getEventColors(account: AccountEntity): Map<Int, EventColorEntity> {
        val itemColors = colorsQueries.getColorByAccountWithColorType(
            account.emailAddress.orEmpty(), account.accountManagerType, ColorType.Event.type
        ).executeAsList().map {
            createEmptyEventColor().apply {
                color = it.color.toInt()
                colorKey = it.colorKey.toInt()
                colorType = it.colorType.toInt()
            }
        }

        return itemColors.map {
            Pair(it.colorKey, it)
        }.toMap()
    }

    /**
     * True when the account has at least one event-type color row.
     */
    override fun hasColors(account: AccountEntity): Boolean {
        val itemColors = colorsQueries.getColorByAccountWithColorType(
            account.emailAddress.orEmpty(), account.accountManagerType, ColorType.Event.type
        ).executeAsList()

        return itemColors.isNotEmpty()
    }

    override fun insertOrUpdateEventColors(account: AccountEntity, colors: List<EventColorEntity>) {
        // Only this account's colors are replaced; other accounts' colors stay.
        colorsQueries.deleteMatchingColors(account.emailAddress.orEmpty(), account.accountManagerType)

        // Each color is inserted with -1 as its id argument and its key written as text. The
        // delete and the inserts open no transaction of their own, so a caller that needs them to
        // apply together can wrap the call in runInTransaction.
        colors.forEach {
            colorsQueries.insertColor(ColorProxy(
                -1L,
                account.emailAddress.orEmpty(),
                account.accountManagerType,
                null,
                it.colorType.toLong(),
                it.colorKey.toString(),
                it.color.toLong()
            ).toEntity())
        }

    }

    override fun createEmptyEventColor(): EventColorEntity {
        return ItemColor()
    }

    /**
     * A null client id and no match both give -1; otherwise the result is the first event id for
     * this account and custom uid.
     */
    override fun findEventIdByClientId(accountId: Long, clientId: String?): Long {
        if (clientId == null) {
            return -1L
        }

        return eventsQueries.findEventIdByAccountKeyAndCustomUid(
            accountId, clientId
        ).executeAsOneFirstOrNull() ?: -1
    }

    /**
     * Returns -1 when the calendar is missing or its accountKey is null.
     */
    override fun findAccountKey(calendarId: Long): Long {
        return calendarsQueries.getCalendarById(calendarId)
            .executeAsOneOrNull()?.accountKey ?: -1
    }

    /**
     * Returns a result only for a video entry point that is not Hangout and has both a meeting
     * code and a uri; the id is then -1 and the fourth field an empty string. Every other case,
     * including a missing event, gives null.
     */
    override fun findOnlineMeetingResult(eventId: Long): OnlineMeetingResult? {
        val event = eventsQueries.getEventById(
            eventId, ::EventProxy
        ).executeAsOneOrNull() ?: return null

        val confItems = ConferenceItem.toEntryPoints(event.onlineMeetingConfExtraData)
        val entryPoint = ConferenceItem.findEntryPoint(EntryPointType.Video, confItems)

        if (entryPoint != null &&
            entryPoint.meetingType != OnlineMeetingType.Hangout &&
            !TextUtils.isEmpty(entryPoint.meetingCode) &&
            !TextUtils.isEmpty(entryPoint.uri)
        ) {
            return OnlineMeetingResult(
                -1L,
                entryPoint.meetingCode.orEmpty(),
                entryPoint.uri.orEmpty(),
                "",
                entryPoint.password,
                null
            )
        }

        return null
    }

    /**
     * Besides a found id there are three outcomes: no row for the uuid returns -1, a non-positive
     * stored id returns null, and a failure parsing instanceId is logged and returns null. A blank
     * instanceId returns the series event id. Otherwise the instance time is parsed and matched
     * through findOriginalInstanceId, which returns -1 when no instance matches.
     */
    override fun findEventIdByPrimaryEventId(accountKey: Long, primaryEventId: PrimaryEventId): Long? {
        val eventId = eventsQueries.findEventIdByAccountKeyAndCustomUid(accountKey, primaryEventId.uuid)
            .executeAsOneFirstOrNull() ?: return -1

        if (eventId <= 0L) {
            return null
        }

        if (primaryEventId.instanceId.isNullOrBlank()) {
            return eventId
        }

        return try {
            val instanceTime = DateTimeUtils.parseDateTimeToMillis(primaryEventId.instanceId)

            findOriginalInstanceId(eventId, instanceTime)
        } catch (e: Exception) {
            LogTimber.wtf(e)
            null
        }
    }

    /**
     * Looks up the row for this event id and instance time, returning -1 when none matches.
     */
    private fun findOriginalInstanceId(eventId: Long, instanceId: Long): Long? {
        val originalId = eventsQueries.findOriginalInstanceId(eventId, instanceId)
            .executeAsOneOrNull() ?: return -1L

        return originalId
    }

    /**
     * Takes the first matching row, so duplicates do not fail. The serverId argument is returned
     * as given rather than read from the row.
     */
    override fun findEvent(mailbox: MailboxEntity, serverId: String): LocalEvent? {
        val data = eventsQueries.getEventInfoByMailboxIdAndServerId(mailbox.id, serverId)
            .executeAsList().firstOrNull()

        if (data != null) {
            val id = data._id
            val etag = data.etag
            val extendData = data.extendJsonData
            val extendEventData = ExtendEventData.create(extendData)
            return LocalEvent(id, serverId, etag, extendEventData?.scheduleTag)
        }

        return null
    }

    /**
     * Missing fields default to dtStart 0, allDay false, an empty timezone and instance time 0.
     * The uid comes from the event's customUid, or else from the customUid of the event at
     * originalId, which may still be null. An event with neither a customUid nor an originalId
     * returns null.
     */
    override fun getCalDAVLocalEventByEventId(eventId: Long): CalDAVLocalEvent? {
        val event = eventsQueries.getEventById(eventId, ::EventProxy).executeAsOneOrNull() ?: return null
        val dtStart = event.dtStart ?: 0L
        val allDay = (event.allDay ?: 0) > 0
        val timezone = event.eventTimezone ?: ""
        val customUid = event.customUid
        val originalId = event.originalId
        val originalInstanceTime = event.originalInstanceTime ?: 0L
        val originalAllDay = (event.originalAllDay ?: 0) > 0

        var retUid: String?
        if (customUid != null) {
            retUid = customUid
        } else if (originalId != null) {
            val c = eventsQueries.findCustomUidByEventId(originalId).executeAsOneOrNull()
            retUid = c?.customUid
        } else {
            return null
        }

        return CalDAVLocalEvent(eventId, retUid, dtStart, allDay, timezone, originalInstanceTime, originalAllDay)
    }

    /**
     * Builds the same LocalEvent shape as findEvent, but finds the event by id and reads the
     * server id from the row.
     */
    override fun findCalDAVEvent(eventId: Long): LocalEvent? {
        val data = eventsQueries.getEventById(eventId, ::EventProxy).executeAsOneOrNull() ?: return null
        val id = data.id
        val etag = data.etag
        val serverId = data.syncId
        val extendData = data.extendJsonData
        val extendEventData = ExtendEventData.create(extendData)
        return LocalEvent(id, serverId, etag, extendEventData?.scheduleTag)
    }

    /**
     * Writes the proposed start and end through updateEventTimeByEventId and then returns 1.
     */
    override fun updateEventTime(eventId: Long, newStartProposeTime: Long, newEndProposeTime: Long): Int {
        calendarProviderHelper.updateEventTimeByEventId(newStartProposeTime, newEndProposeTime, eventId, true)
        return 1
    }

    override fun getCalendarFolders(): List<CalendarEntity> {
        return calendarsQueries.getCalendars(::CalendarProxy).executeAsList()
    }

    override fun getCalendarListByAccountId(accountId: Long): List<CalendarEntity> {
        return calendarsQueries.getCalendarListByAccountKey(accountId, ::CalendarProxy)
            .executeAsList()
    }

    /**
     * Reuses the calendar linked to the mailbox id and creates one only when none exists; a failed
     * creation returns -1.
     */
    override fun getCalendarId(emailAddress: String, amType: String, mailbox: MailboxEntity): Long {
        val calendar = calendarsQueries.getCalendarByMailboxId(mailbox.id).executeAsOneOrNull()
        return calendar?.let { it._id } ?: createCalendar(emailAddress, amType, mailbox)
    }

    /**
     * Creates and inserts a calendar for a mailbox and returns its new id, or -1 on any failure: a
     * blank account name, account type or mailbox server id, a missing account, or an error while
     * preparing or inserting. Each step has its own try/catch with a log line, and an outer catch
     * covers anything else.
     */
    private fun createCalendar(accountName: String, accountType: String, mailbox: MailboxEntity): Long {
        LogTimber.tag("CalendarProviderHelper").d("createCalendar started - accountName: %s, accountType: %s, mailboxId: %d", accountName, accountType, mailbox.id)
        
        try {
            // Validate input parameters
            if (accountName.isBlank()) {
                LogTimber.tag("CalendarProviderHelper").d("createCalendar failed - accountName is blank")
                return -1L
            }
            
            if (accountType.isBlank()) {
                LogTimber.tag("CalendarProviderHelper").d("createCalendar failed - accountType is blank")
                return -1L
            }
            
            if (mailbox.serverId.isNullOrBlank()) {
                LogTimber.tag("CalendarProviderHelper").d("createCalendar failed - mailbox serverId is null or blank")
                return -1L
            }
            
            // Pick a color based on accountName and serverId
            LogTimber.tag("CalendarProviderHelper").d("createCalendar - generating color for accountName: %s, serverId: %s", accountName, mailbox.serverId)
            // The color comes from the account name joined with the server id, so the same pair
            // always gives pickColor the same input; a failure falls back to the fixed default
            // below.
            val color = try {
                ColorTable.pickColor(accountName + mailbox.serverId)
            } catch (e: Exception) {
                LogTimber.tag("CalendarProviderHelper").d("createCalendar - error picking color, using default: %s", e.message)
                // Use a default calendar color if color picking fails
                0x1976D2
            }
            
            val displayName = mailbox.displayName
            val serverId = mailbox.serverId
            val emailAddress = accountName
            // Mailbox type 65 decides the primary flag, which is passed on as isDefaultCalendar.
            val isPrimary = mailbox.type == 65
            
            // Look up the account by name
            val account = try {
                accountRepository.getAccount(accountName)
            } catch (e: Exception) {
                LogTimber.tag("CalendarProviderHelper").d("createCalendar - error getting account: %s", e.message)
                return -1L
            }
            
            if (account == null) {
                LogTimber.tag("CalendarProviderHelper").d("createCalendar - account not found for: %s", accountName)
                return -1L
            }
            
            // Create a proper calendar entity
            val calendar = try {
                prepareCalendarFolderCreation(
                    displayName,
                    serverId,
                    account.initialName,
                    emailAddress,
                    account.accountManagerType,
                    mailbox.accountKey,
                    color.toLong(),
                    isPrimary,
                    mailbox.syncInterval,
                    mailbox.permission,
                    account.protocolVersion,
                    account.protocolType,
                    mailbox.flags2,
                    mailbox.shareFlags
                )
            } catch (e: Exception) {
                LogTimber.tag("CalendarProviderHelper").d("createCalendar - error preparing calendar folder creation: %s", e.message)
                return -1L
            }
            // Overrides the account name and type set by prepareCalendarFolderCreation with this
            // method's arguments; the type may differ from account.accountManagerType. It also
            // links the calendar to the mailbox.
            calendar.accountName = accountName
            calendar.accountType = accountType
            calendar.mailboxKey = mailbox.id
            
            // Insert the calendar into the database using calendarProviderHelper
            val calendarId = try {
                calendarProviderHelper.insertCalendar(calendar, true)
            } catch (e: Exception) {
                LogTimber.tag("CalendarProviderHelper").d("createCalendar - error inserting calendar: %s", e.message)
                return -1L
            }
            
            // A non-positive id from the insert is treated as a failure.
            if (calendarId <= 0) {
                LogTimber.tag("CalendarProviderHelper").d("createCalendar - invalid calendar ID returned: %d", calendarId)
                return -1L
            }
            calendar.id = calendarId
            
            // Update mailbox syncStatus with the new calendarId
            try {
                // Only the passed mailbox object gets the new id in syncStatus; nothing here saves
                // the mailbox.
                mailbox.syncStatus = calendarId.toString()
                LogTimber.tag("CalendarProviderHelper").d("createCalendar - updated mailbox syncStatus to: %s", calendarId.toString())
            } catch (e: Exception) {
                LogTimber.tag("CalendarProviderHelper").d("createCalendar - error updating mailbox syncStatus: %s", e.message)
            }
            
            LogTimber.tag("CalendarProviderHelper").d("createCalendar completed successfully - calendarId: %d", calendarId)
            return calendarId
            
        } catch (e: Exception) {
            LogTimber.tag("CalendarProviderHelper").d("createCalendar - unexpected error: %s", e.message)
            e.printStackTrace()
            return -1L
        }
    }

}
