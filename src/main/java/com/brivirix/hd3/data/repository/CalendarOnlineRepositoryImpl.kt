/*
 * Implements CalendarRepository over a SQLDelight database and a CalendarProviderHelper. Reads go
 * through the generated query objects for events, calendars, attendees, reminders, extended
 * properties and colors, while many writes are handed to the helper with its update flags set.
 * Stored events are turned into what EAS, EWS and CalDAV requests need: server ids, instance ids
 * in protocol-specific time formats, meeting-response arguments, and dirty events bundled with
 * their attendees, properties and reminders by makeEventWithSub. Batches of BatchEventOperation
 * are applied item by item, inserting each new event before its children so that they can carry
 * its id. Calendars are created lazily per mailbox by getCalendarId, with the
 * prepare*FolderCreation builders deriving reminder, availability and access-level settings from
 * protocol type, version and folder permission.
 */
package com.brivirix.hd3.data.repository

import android.content.ContentValues
import android.text.TextUtils

import app.rendavan.desktop.schema.AttendeesSearchQueries
import app.rendavan.desktop.schema.CalendarsQueries
import app.rendavan.desktop.schema.ColorsQueries
import app.rendavan.desktop.schema.EventsSearchQueries
import app.rendavan.desktop.schema.ExtendedPropertiesSearchQueries
import app.rendavan.desktop.schema.RemindersSearchQueries

import com.android.eascalendarcommon.Duration
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.data.ical.InviteEmailManager
import com.brivirix.hd3.data.model.AttendeeProxy
import com.brivirix.hd3.data.model.CalendarProxy
import com.brivirix.hd3.data.model.EventProxy
import com.brivirix.hd3.data.model.ICalAttendee
import com.brivirix.hd3.data.model.ICalEvent
import com.brivirix.hd3.data.model.ItemColor
import com.brivirix.hd3.data.model.mapper.ColorProxy
import com.brivirix.hd3.data.model.mapper.toEntity
import com.brivirix.hd3.data.model.mapper.AttendeesMapper
import com.brivirix.hd3.data.model.mapper.ExtendedPropertiesProxy
import com.brivirix.hd3.data.model.mapper.RemindersMapper
import com.brivirix.hd3.data.model.mapper.ViewEventsMapper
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
import com.brivirix.hd3.domain.model.event.BatchEventOperation.AddAttendee
import com.brivirix.hd3.domain.model.event.BatchEventOperation.BatchEvent
import com.brivirix.hd3.domain.model.event.BatchEventOperation.BatchEventSearch
import com.brivirix.hd3.domain.model.event.BatchEventOperation.CalendarAdd
import com.brivirix.hd3.domain.model.event.BatchEventOperation.DeleteAttendeeExceptOrganizer
import com.brivirix.hd3.domain.model.event.BatchEventOperation.DeleteById
import com.brivirix.hd3.domain.model.event.BatchEventOperation.DeleteCalendar
import com.brivirix.hd3.domain.model.event.BatchEventOperation.DeleteEvent
import com.brivirix.hd3.domain.model.event.BatchEventOperation.DeleteExtendedProperty
import com.brivirix.hd3.domain.model.event.BatchEventOperation.DeleteFile
import com.brivirix.hd3.domain.model.event.BatchEventOperation.ExtendedProperties
import com.brivirix.hd3.domain.model.event.BatchEventOperation.UpdateAccessLevelById
import com.brivirix.hd3.domain.model.event.BatchEventOperation.UpdateAccessLevelByServerId
import com.brivirix.hd3.domain.model.event.BatchEventOperation.UpdateAll
import com.brivirix.hd3.domain.model.event.BatchEventOperation.UpdateAttachment
import com.brivirix.hd3.domain.model.event.BatchEventOperation.UpdateAttachmentWithEntity
import com.brivirix.hd3.domain.model.event.BatchEventOperation.UpdateCategories
import com.brivirix.hd3.domain.model.event.BatchEventOperation.UpdateDeleteDirty
import com.brivirix.hd3.domain.model.event.BatchEventOperation.UpdateResponseAdd
import com.brivirix.hd3.domain.model.event.BatchEventOperation.UpdateResponseUpdate
import com.brivirix.hd3.domain.model.event.BatchEventOperation.UpdatedExtendedProperty
import com.brivirix.hd3.domain.model.event.CalendarOperations
import com.brivirix.hd3.domain.model.event.ConferenceItem
import com.brivirix.hd3.domain.model.event.EntryPointType
import com.brivirix.hd3.domain.model.event.EventInfo
import com.brivirix.hd3.domain.model.event.EventWithSub
import com.brivirix.hd3.domain.model.event.ExtendEventData
import com.brivirix.hd3.domain.platform.ColorTable
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.CalendarProviderHelper
import com.brivirix.hd3.domain.repository.CalendarRepository
import com.brivirix.hd3.domain.status.calendar.CalendarAccessLevel
import com.brivirix.hd3.domain.utils.DateTimeUtils
import com.brivirix.hd3.domain.utils.DateTimeUtils.convertEmailDateTimeToCalendarDateTime
import com.brivirix.hd3.domain.utils.DateTimeUtils.getLocalAllDayCalendarTime
import com.brivirix.hd3.domain.utils.DateTimeUtils.getUtcAllDayCalendarTime
import com.brivirix.hd3.domain.utils.DateTimeUtils.millisToDateTime3339
import com.brivirix.hd3.domain.utils.DateTimeUtils.millisToDateTimeOccurrenceHeader
import com.brivirix.hd3.domain.utils.DateTimeUtils.millisToEasAllDayTime
import com.brivirix.hd3.domain.utils.DateTimeUtils.millisToEasDateTime
import com.brivirix.hd3.engine.utils.CalendarUtils
import com.brivirix.nfm.Time

import java.util.TimeZone

/**
 * Keeps no mutable state of its own; each call works only through the database,
 * calendarProviderHelper, accountRepository and factory passed in.
 */
class CalendarOnlineRepositoryImpl constructor(
    private val database: RendaVanDatabase,
    private val calendarProviderHelper: CalendarProviderHelper,
    private val accountRepository: AccountRepository,
    private val factory: DomainFactory
) : CalendarRepository {

    /**
     * Each query accessor here is a getter, so every use fetches the query object from database
     * anew rather than caching it in a field.
     */
    private val calendarsQueries: CalendarsQueries
        get() = database.calendarsQueries

    private val remindersQueries: RemindersSearchQueries
        get() = database.remindersSearchQueries

    private val eventsQueries: EventsSearchQueries
        get() = database.eventsSearchQueries

    private val attendeesQueries: AttendeesSearchQueries
        get() = database.attendeesSearchQueries

    private val extendedPropertiesQueries: ExtendedPropertiesSearchQueries
        get() = database.extendedPropertiesSearchQueries

    private val colorsQueries: ColorsQueries
        get() = database.colorsQueries

    /**
     * Returns every color row stored for the account name and type, each mapped through
     * ColorProxy; unlike getEventColors it does not filter by color type.
     */
    fun getColorsByAccount(accountName: String, accountType: String): List<ColorEntity> {
        return colorsQueries.handleColorsByAccount(
            accountName,
            accountType,
            ::ColorProxy
        ).executeAsList()
    }

    override fun addOtherCalendars(account: AccountEntity) {
        // no implementation.
    }

    /**
     * Collects the value of each extended property named attachmentFileReference for the event;
     * rows with a null value are skipped, so an event without references yields an empty list.
     */
    override fun getAttachmentFileReferences(eventId: Long): List<String> {
        val fileReferences = mutableListOf<String>()
        extendedPropertiesQueries.getExtendedPropertiesValueByEventIdAndName(
            eventId, "attachmentFileReference"
        ).executeAsList().forEach {
            it.value_?.let { fileReferences.add(it) }
        }

        return fileReferences
    }

    /**
     * executeAsOne requires exactly one row, so an unknown eventId throws instead of returning
     * null; null comes back only when the row exists but has no _sync_id.
     */
    override fun getEventServerId(eventId: Long): String? {
        return eventsQueries.getEventValueById(eventId).executeAsOne()._sync_id
    }

    /**
     * Builds the identifiers a server needs to address the original meeting of a local event: item
     * server id, folder server id, an optional instance id and the custom uid. For an exception
     * row (non-empty originalSyncId) the instance id comes from originalInstanceTime and the
     * parent event supplies server id and uid; otherwise meetingInstanceIdStr, when given, is
     * formatted as the instance id. Returns null when the event is missing, has no server id, or
     * no folder server id can be found.
     */
    override fun getOriginalCalendarInfo(
        account: AccountEntity,
        eventId: Long,
        meetingInstanceIdStr: String?,
        isEWS: Boolean
    ): OriginalMessageInfo? {
        // -1 means no event row was found; it is checked after the lookup so that case returns
        // null.
        var calendarId: Long = -1
        var syncServerId: String? = null
        var instanceId: String? = null
        var customUid: String? = null
        eventsQueries.getEventById(eventId, ::EventProxy)
            .executeAsOneOrNull()?.let {
                calendarId = it.calendarId
                syncServerId = it.syncId
                val calendarItemIdSyncId: String? = it.originalSyncId
                // A non-empty originalSyncId marks the row as tied to a series item, so the
                // instance being addressed is its original occurrence time.
                if (TextUtils.isEmpty(calendarItemIdSyncId).not()) {
                    val timeZone: TimeZone = TimeZone.getDefault()
                    val allDay: Int? = it.originalAllDay?.toInt()
                    val calendarOriginalTime: Long = it.originalInstanceTime ?: 0
                    // An originalInstanceTime of zero or null leaves instanceId null, while the
                    // parent lookup below still runs.
                    if (calendarOriginalTime > 0) {
                        if (isEWS) {
                            // EWS Server
                            var emailTime = calendarOriginalTime
                            // For EWS, all-day instants pass through getUtcAllDayCalendarTime
                            // before formatting, and the RFC 3339 text is then rewritten by
                            // convertEmailDateTimeToCalendarDateTime.
                            if (allDay != null && allDay == 1) {
                                emailTime = getUtcAllDayCalendarTime(emailTime, timeZone)
                            }
                            instanceId = millisToDateTime3339(emailTime)
                            instanceId = convertEmailDateTimeToCalendarDateTime(instanceId)
                        } else {
                            val protocolVersionDouble =
                                EASVersion.getProtocolVersionDouble(account.protocolVersion)
                            // The comparison reads as version 16.0 or lower: protocol 14.1 with an
                            // all-day original takes millisToEasAllDayTime, while 16.1 falls to
                            // the else branch, is shifted by getLocalAllDayCalendarTime and then
                            // formatted as RFC 3339.
                            if (allDay != null && allDay == 1 && 16.0 >= protocolVersionDouble) {
                                instanceId = millisToEasAllDayTime(calendarOriginalTime)
                            } else {
                                var longInstanceId = calendarOriginalTime
                                if (allDay != null && allDay == 1) {
                                    longInstanceId =
                                        getLocalAllDayCalendarTime(longInstanceId, timeZone)
                                }
                                // Timed values, or all-day values above 16.0, use RFC 3339 from
                                // version 14.0 upward and the occurrence-header format below it;
                                // protocol 12.1, for example, produces
                                // millisToDateTimeOccurrenceHeader output.
                                instanceId = if (14.0 <= protocolVersionDouble) {
                                    millisToDateTime3339(longInstanceId)
                                } else {
                                    millisToDateTimeOccurrenceHeader(longInstanceId)
                                }
                            }
                        }
                    }
                    // The parent is found by the originalSyncId within the same calendar; if
                    // found, its syncId and customUid replace the row's own, and if not, the row's
                    // syncId stays and customUid stays null.
                    eventsQueries.getEventByServerIdAndCalendarId(
                        calendarItemIdSyncId!!,
                        calendarId,
                        ::EventProxy
                    ).executeAsOneOrNull()?.let {
                        syncServerId = it.syncId
                        customUid = it.customUid
                    }
                } else if (meetingInstanceIdStr.isNullOrEmpty().not()) {
                    val timeZone: TimeZone = TimeZone.getDefault()
                    // A non-numeric meetingInstanceIdStr makes toLong throw NumberFormatException;
                    // it is caught and printed, instanceId stays null, and the rest of the result
                    // is still built.
                    try {
                        var meetingInstanceId = meetingInstanceIdStr!!.toLong()
                        val allDay: Int? = it.allDay
                        if (isEWS) {
                            // EWS Server
                            if (allDay != null && allDay == 1) {
                                meetingInstanceId = getUtcAllDayCalendarTime(
                                    meetingInstanceId,
                                    timeZone
                                )
                            }
                            instanceId = millisToDateTime3339(meetingInstanceId)
                            instanceId = convertEmailDateTimeToCalendarDateTime(instanceId)
                        } else {
                            val protocolVersionDouble =
                                EASVersion.getProtocolVersionDouble(account.protocolVersion)
                            if (allDay != null && allDay == 1 && 16.0 >= protocolVersionDouble) {
                                instanceId = millisToEasAllDayTime(meetingInstanceId)
                            } else {
                                if (allDay != null && allDay == 1) {
                                    meetingInstanceId = getLocalAllDayCalendarTime(
                                        meetingInstanceId,
                                        timeZone
                                    )
                                }
                                instanceId = if (14.0 <= protocolVersionDouble) {
                                    millisToDateTime3339(meetingInstanceId)
                                } else {
                                    millisToDateTimeOccurrenceHeader(meetingInstanceId)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Because let is inline, this return leaves getOriginalCalendarInfo itself, so an
                // event with neither its own nor its parent's syncId yields null.
                if (syncServerId == null) {
                    return null
                }
            }
        // calendarId is still -1 only when getEventById returned no row.
        if (calendarId == (-1L)) {
            return null
        }
        var folderServerId: String? = null
        // The folder server id is the calendar's _sync_id; when the calendar row has none, the
        // serverId of the account's mailbox of type 65 is taken instead.
        calendarsQueries.getCalendarById(calendarId).executeAsOneOrNull()?.let {
            folderServerId = it._sync_id
            if (folderServerId == null) {
                val orgMailbox =
                    factory.mailboxRepository.getMailboxByAccountIdAndType(
                        account.id,
                        65
                    )
                if (orgMailbox != null) {
                    folderServerId = orgMailbox.serverId
                }
            }
        }
        // Both a missing calendar row and a failed mailbox fallback end here with null.
        if (folderServerId == null) {
            return null
        }
        // syncServerId is non-null at this point, since the lambda returned early otherwise.
        return OriginalMessageInfo(
            syncServerId,
            folderServerId,
            instanceId,
            customUid,
            null
        )
    }

    /**
     * Looks up the calendar row linked to the mailbox id and returns its sharerEmailAddress; null
     * when no row is linked or the column is null.
     */
    override fun getShareEmailAddress(m: MailboxEntity): String? {
        val calendar = calendarsQueries.getCalendarByMailboxId(m.id).executeAsOneOrNull()
            ?: return null
        return calendar.sharerEmailAddress
    }

    override fun updateServerAndDeleteLocalAttachments(
        attachmentList: List<AttachmentEntity>,
        accountId: Long,
        eventId: Long,
        requiredAccountName: String,
        accountType: String
    ) {

    }

    /**
     * Keeps only the EWS folder items whose key equals the _sync_id of a calendar linked to one of
     * the given mailbox ids, filling their emailAddress, accessLevel and sharerName from that row.
     * The items are changed in place, so the caller's map sees the same values, and output order
     * follows the calendar rows rather than the map.
     */
    override fun filterSharedFolderItem(
        folderItemHashMap: Map<String, EWSFolderItem>,
        sharedCalendarList: List<Long>
    ): List<EWSFolderItem> {
        val filterSharedFolderItemList = mutableListOf<EWSFolderItem>()

        val calendarItems = calendarsQueries.getCalendarByMailboxIds(sharedCalendarList)
            .executeAsList() ?: return emptyList()

        for (cursorItem in calendarItems) {
            val syncServerId = cursorItem._sync_id
            if (folderItemHashMap.containsKey(syncServerId)) {
                val folderItem = folderItemHashMap[syncServerId] ?: continue
                folderItem.emailAddress = cursorItem.accountName
                // A null calendarAccessLevel becomes 0.
                folderItem.accessLevel = cursorItem.calendarAccessLevel?.toInt() ?: 0
                folderItem.sharerName = cursorItem.sharerName
                filterSharedFolderItemList.add(folderItem)
            }
        }

        return filterSharedFolderItemList
    }

    /**
     * Assembles the arguments of a meeting response from the event row and its extended
     * properties. Returns null when the event is missing or has neither originalSyncId nor syncId.
     */
    override fun getMeetingResponseInfo(eventId: Long): MeetingResponseInfo? {
        LogTimber.tag("Calendar").v("getMeetingResponseInfo(%d)", eventId)

        var info: MeetingResponseInfo? = null

        var serverId: String? = null
        // Fallback original time used when the event is missing or has no originalInstanceTime; it
        // is passed to convertToEasDateTime3339 unchanged.
        var originalTime = -62135769600000L
        var outlookDeleted = false

        eventsQueries.getEventById(eventId, ::EventProxy)
            .executeAsOneOrNull()?.let {
                // An originalSyncId takes priority so the response targets that item; otherwise
                // the event's own syncId is used.
                serverId = it.originalSyncId
                if (serverId.isNullOrEmpty()) {
                    serverId = it.syncId
                }
                originalTime = it.originalInstanceTime ?: originalTime
                // Only a deleted value of exactly 1 counts; null or any other number gives false.
                outlookDeleted = (it.deleted != null && it.deleted == 1)
            }

        var doNotSendMail: String? = null
        var description: String? = null
        var proposedStartTime: String? = null
        var proposedEndTime: String? = null
        var userStatus: String? = null
        // Each recognised name overwrites its variable, so when a name appears on several rows the
        // last row returned wins; rows with a null name are skipped and other names are ignored.
        extendedPropertiesQueries.getExtendedPropertiesValueByEventId(
            eventId,
            ::ExtendedPropertiesProxy
        ).executeAsList().forEach {
            when (it.name ?: return@forEach) {
                "do_not_send_mail" -> {
                    doNotSendMail = it.value
                }
                "response_description" -> {
                    description = it.value
                }
                "proposed_start_time" -> {
                    proposedStartTime = it.value
                }
                "proposed_end_time" -> {
                    proposedEndTime = it.value
                }
                "userAttendeeStatus" -> {
                    userStatus = it.value
                }
            }
        }

        // Without a server id there is nothing to answer, so info stays null and the property
        // values read above are dropped.
        if (!TextUtils.isEmpty(serverId)) {
            val originalTimeStamp = DateTimeUtils.convertToEasDateTime3339(originalTime)
            // userStatus and the deleted flag are combined into the EAS response value, and
            // doNotSendMail is converted with false passed as the default.
            val response = CalendarUtils.convertToEasUserResponse(userStatus, outlookDeleted)
            val doNotSendResponse = CalendarUtils.convertToBoolean(doNotSendMail, false)
            // The proposed start and end values are reassigned to their EAS-formatted form before
            // going into the result.
            proposedStartTime =
                DateTimeUtils.convertToEasDateTime(proposedStartTime)
            proposedEndTime = DateTimeUtils.convertToEasDateTime(proposedEndTime)

            info = MeetingResponseInfo(
                eventId,
                serverId,
                originalTimeStamp,
                response,
                doNotSendResponse,
                description,
                proposedStartTime,
                proposedEndTime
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

    /**
     * Removes four of the response properties that getMeetingResponseInfo reads (do_not_send_mail,
     * response_description, proposed_start_time, proposed_end_time); userAttendeeStatus is left in
     * place. Each key is a separate helper call with updateEvent and updateAction set.
     */
    override fun requestRemoveMeetingResponseInfo(
        emailAddress: String?,
        accountType: String,
        eventId: Long
    ) {
        LogTimber.tag("Calendar").v("requestRemoveMeetingResponseInfo(%s, %d)", emailAddress, eventId)

        // An empty address or a non-positive event id makes the call return before any delete.
        if (TextUtils.isEmpty(emailAddress) || eventId <= 0L) {
            return
        }

        calendarProviderHelper.deleteExtendedPropertiesByEventIdAndKey(
            eventId,
            "do_not_send_mail",
            updateEvent = true,
            updateAction = true
        )
        calendarProviderHelper.deleteExtendedPropertiesByEventIdAndKey(
            eventId,
            "response_description",
            updateEvent = true,
            updateAction = true
        )
        calendarProviderHelper.deleteExtendedPropertiesByEventIdAndKey(
            eventId,
            "proposed_start_time",
            updateEvent = true,
            updateAction = true
        )
        calendarProviderHelper.deleteExtendedPropertiesByEventIdAndKey(
            eventId,
            "proposed_end_time",
            updateEvent = true,
            updateAction = true
        )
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

    override fun restoreAll(
        emailAddress: String,
        accountType: String,
        option: CalendarWipeOption
    ) {
        TODO("Not yet implemented")
    }

    override fun getSystemCalendarId(email: String, accountType: String, serverId: String): Long {
        return -1
    }

    /**
     * Returns the uid and, for a row with an original instance, its recurrence id in EAS form. The
     * uid is syncData2, borrowed from the original event through findUid when the row's own is
     * empty. Returns null when no uid is found, or when onlySynced is true and the row has neither
     * syncId nor originalSyncId.
     */
    override fun findUidAndInstanceId(itemId: Long, onlySynced: Boolean): Pair<String, String?>? {
        // executeAsOne throws when itemId matches no row, so the id passed in has to exist.
        val event = eventsQueries.getEventValueById(itemId, ::EventProxy)
            .executeAsOne()
        val uid: String? = event.syncData2 // uid

        val originId = event.originalId
        val originTime = event.originalInstanceTime ?: 0L
        val originAllDay = (event.originalAllDay ?: 0) == 1
        val serverId = event.originalSyncId
        val syncServerId = event.syncId

        // When uid is an empty string and originalId is null, the empty string is kept as the uid;
        // only a null result reaches the return null.
        val resovledUid =
            (if (uid.isNullOrEmpty() && originId != null) findUid(originId) else uid) ?: return null

        // Both ids must be blank for the skip; either a syncId or an originalSyncId lets the event
        // through.
        if (onlySynced && syncServerId.isNullOrBlank() && serverId.isNullOrBlank()) return null

        // A zero originalInstanceTime, which also covers null, gives a uid with no recurrence id.
        if (originTime == 0L) {
            return resovledUid to null
        }

        // originalAllDay picks the format: an all-day original gets millisToEasAllDayTime, a timed
        // one millisToEasDateTime.
        val recurrenceId = if (originAllDay)
            millisToEasAllDayTime(originTime)
        else
            millisToEasDateTime(originTime)

        return resovledUid to recurrenceId
    }

    /**
     * Reads the original event's syncData2; like its caller it uses executeAsOne, so an originalId
     * with no matching row throws.
     */
    private fun findUid(itemId: Long): String? {
        val event = eventsQueries.getEventValueById(itemId, ::EventProxy).executeAsOne()
        return event.syncData2 // uid
    }

    /**
     * Lists the mailbox's rows from the findLocalEvents query as LocalEvent values, taking
     * scheduleTag from the extendJsonData JSON; when ExtendEventData.create returns null the tag
     * is null.
     */
    override fun findLocalEvents(mailboxId: Long): List<LocalEvent> {
        return eventsQueries.findLocalEvents(mailboxId, ::ViewEventsMapper)
            .executeAsList()
            .map {
                val ext = ExtendEventData.create(it.extendJsonData)
                LocalEvent(it.id, it.syncId, it.etag, ext?.scheduleTag)
            }
    }

    override fun updateCalendarPermission(
        account: AccountEntity,
        mailbox: MailboxEntity,
        accessLevel: Int
    ) {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * Returns -1 when no event in the mailbox carries that server id.
     */
    override fun getEventIdByServerId(mailboxId: Long, serverId: String?): Long {
        return eventsQueries.getEventIdByServerId(serverId, mailboxId).executeAsOneOrNull() ?: -1
    }

    /**
     * Deletes every color row matching the account's email address and manager type, then inserts
     * each given color in order. A null email address is stored and matched as an empty string, so
     * such accounts of the same manager type share one set of rows.
     */
    override fun insertOrUpdateEventColors(account: AccountEntity, colors: List<EventColorEntity>) {
        // Only this account's colors are replaced; other accounts' colors stay.
        colorsQueries.deleteMatchingColors(account.emailAddress ?: "", account.accountManagerType)

        colors.forEach {
            // colorKey is stored as text and colorType and color as longs; getEventColors converts
            // them back to Int when reading.
            val entity =
                ColorProxy(
                    -1L,
                    account.emailAddress ?: "",
                    account.accountManagerType,
                    null,
                    it.colorType.toLong(),
                    it.colorKey.toString(),
                    it.color.toLong()
                ).toEntity()
            colorsQueries.insertColor(entity)
        }
    }

    override fun createEmptyEventColor(): EventColorEntity {
        return ItemColor()
    }

    /**
     * A null clientId returns -1 without a query; otherwise the first event of the account whose
     * customUid equals clientId is used, or -1 when there is none.
     */
    override fun findEventIdByClientId(accountId: Long, clientId: String?): Long {
        return if (clientId == null) -1
        else eventsQueries.findEventIdByAccountKeyAndCustomUid(
            accountId,
            clientId
        ).executeAsOneFirstOrNull() ?: -1
    }

    /**
     * Reads only Event-type colors of the account and keys them by colorKey; if two rows share a
     * key, associateBy keeps the later one. The stored colorKey text goes through toInt, so a
     * non-numeric value throws here.
     */
    override fun getEventColors(account: AccountEntity): Map<Int, EventColorEntity> {
        return database.colorsQueries.getColorByAccountWithColorType(
            account.emailAddress ?: "",
            account.accountManagerType,
            ColorType.Event.type
        ).executeAsList().map {
            createEmptyEventColor().apply {
                this.color = it.color.toInt()
                this.colorKey = it.colorKey.toInt()
                this.colorType = it.colorType.toInt()
            }
        }.associateBy { it.colorKey }
    }

    /**
     * True when at least one Event-type color is stored for the account; other color types are not
     * counted.
     */
    override fun hasColors(account: AccountEntity): Boolean {
        val colors = colorsQueries.getColorByAccountWithColorType(
            account.emailAddress ?: "",
            account.accountManagerType,
            ColorType.Event.type
        ).executeAsList()

        return colors.isNotEmpty()
    }

    /**
     * Returns -1 when no calendar has that id or its accountKey is null.
     */
    override fun findAccountKey(calendarId: Long): Long {
        return calendarsQueries.getCalendarById(calendarId).executeAsOneOrNull()?.accountKey ?: -1
    }

    /**
     * Looks for a video entry point in the event's onlineMeetingConfExtraData. A result is built
     * only when such an entry point exists, is not of Hangout type and has both a meeting code and
     * a uri; a missing event or any other case returns null. The result carries -1 as its id and
     * an empty fourth field.
     */
    override fun findOnlineMeetingResult(eventId: Long): OnlineMeetingResult? {
        val entity = eventsQueries.getEventById(
            eventId,
            ::EventProxy
        ).executeAsOneOrNull() ?: return null

        val validConferenceData = entity.onlineMeetingConfExtraData
        val entryPoints = ConferenceItem.toEntryPoints(validConferenceData)
        val entryPoint = ConferenceItem.findEntryPoint(EntryPointType.Video, entryPoints)
        entryPoint?.let {
            if (it.meetingType != OnlineMeetingType.Hangout
                && TextUtils.isEmpty(it.meetingCode).not()
                && TextUtils.isEmpty(it.uri).not()
            ) {
                return OnlineMeetingResult(
                    -1L,
                    it.meetingCode ?: "",
                    it.uri ?: "",
                    "",
                    it.password,
                    null
                )
            }
        }
        return null
    }


    /**
     * Resolves a PrimaryEventId to a local event id via the first event of the account whose
     * customUid equals the uuid. No match gives -1, a non-positive id gives null, and a blank
     * instanceId returns the found id. Otherwise the instanceId is parsed to millis and passed to
     * findOriginalInstanceId, giving -1 when that finds nothing and null when parsing throws.
     */
    override fun findEventIdByPrimaryEventId(
        accountKey: Long,
        primaryEventId: PrimaryEventId
    ): Long? {
        val eventId =
            eventsQueries.findEventIdByAccountKeyAndCustomUid(accountKey, primaryEventId.uuid)
                .executeAsOneFirstOrNull() ?: return -1

        if (eventId <= 0) {
            return null
        }

        if (primaryEventId.instanceId.isNullOrBlank()) {
            return eventId
        }

        return try {
            val instanceId = DateTimeUtils.parseDateTimeToMillis(primaryEventId.instanceId)
            findOriginalInstanceId(eventId, instanceId)
        } catch (e: Exception) {
            LogTimber.wtf(e)
            null
        }
    }

    /**
     * Returns the id produced by the findOriginalInstanceId query for the event and instance time,
     * or -1 when it yields no row.
     */
    private fun findOriginalInstanceId(eventId: Long, instanceId: Long): Long {
        val originalEventId = eventsQueries.findOriginalInstanceId(
            eventId,
            instanceId
        ).executeAsOneOrNull()
        return originalEventId ?: -1
    }

    /**
     * Takes the first row when several events in the mailbox share the server id and returns null
     * when none does; scheduleTag is read from extendJsonData as in findLocalEvents.
     */
    override fun findEvent(mailbox: MailboxEntity, serverId: String): LocalEvent? {
        val items = eventsQueries.getEventInfoByMailboxIdAndServerId(mailbox.id, serverId)
            .executeAsList()
        val item = items.firstOrNull() ?: return null
        val id = item._id
        val etag = item.etag
        val extendJsonData = item.extendJsonData

        val extendEventData = ExtendEventData.create(extendJsonData)
        return LocalEvent(id, serverId, etag, extendEventData?.scheduleTag)
    }

    /**
     * Builds the CalDAV view of an event: start (0 when null), all-day flag, timezone (empty when
     * null) and original instance data. The uid is the row's customUid; when that is null and an
     * originalId exists, the original event's customUid is used, which can itself be null. A row
     * with neither customUid nor originalId returns null.
     */
    override fun getCalDAVLocalEventByEventId(eventId: Long): CalDAVLocalEvent? {
        val email = eventsQueries.getEventById(
            eventId,
            ::EventProxy
        ).executeAsOneOrNull() ?: return null

        val dtStart = email.dtStart ?: 0L
        // Any positive allDay value counts as all-day here, while getOriginalCalendarInfo tests
        // for exactly 1.
        val isAllDayEvent = (email.allDay ?: 0) > 0
        val eventTimezone = email.eventTimezone ?: ""
        val originId = email.originalId
        val originTime = email.originalInstanceTime ?: 0L
        val originAllDay = (email.originalAllDay ?: 0) > 0
        val uid = email.customUid ?: if (originId != null) {
            val orginalEvent = eventsQueries.findCustomUidByEventId(
                originId
            ).executeAsOneOrNull()

            orginalEvent?.customUid
        } else {
            return null
        }

        return CalDAVLocalEvent(
            eventId = eventId,
            uid = uid,
            dtStart = dtStart,
            allDay = isAllDayEvent,
            timezone = eventTimezone,
            originalInstanceTime = originTime,
            originalAllDay = originAllDay
        )
    }

    /**
     * Same LocalEvent shape as findEvent, but found by local id, with the server id taken from the
     * row's syncId.
     */
    override fun findCalDAVEvent(eventId: Long): LocalEvent? {
        return eventsQueries.getEventById(
            eventId,
            ::EventProxy
        ).executeAsOneOrNull()?.let {
            val id = it.id
            val etag = it.etag
            val serverId = it.syncId
            val extendJsonData = it.extendJsonData

            val extendEventData = ExtendEventData.create(extendJsonData)
            LocalEvent(id, serverId, etag, extendEventData?.scheduleTag)
        }
    }

    /**
     * Passes the new start and end times to the helper; the returned 1 is a constant and does not
     * depend on how many rows were updated.
     */
    override fun updateEventTime(
        eventId: Long,
        newStartProposeTime: Long,
        newEndProposeTime: Long
    ): Int {
        val ret = 1
        calendarProviderHelper.updateEventTimeByEventId(
            newStartProposeTime,
            newEndProposeTime,
            eventId,
            updateEvent = true,
            updateAction = true
        )
        return ret
    }

    /**
     * Returns every calendar row mapped to CalendarProxy, with no account filter.
     */
    override fun getCalendarFolders(): List<CalendarEntity> {
        val folders = calendarsQueries.getCalendars(::CalendarProxy).executeAsList()
        return folders
    }

    override fun getCalendarListByAccountId(accountId: Long): List<CalendarEntity> {
        // not implemented.
        return emptyList()
    }

    /**
     * Returns the id of the calendar linked to the mailbox, creating one through createCalendar
     * when none exists; the result is -1 if creation fails. emailAddress and amType matter only on
     * the creation path.
     */
    override fun getCalendarId(
        emailAddress: String,
        amType: String,
        mailbox: MailboxEntity
    ): Long {
        calendarsQueries.getCalendarByMailboxId(
            mailbox.id
        ).executeAsOneOrNull()?.let { calendars -> return calendars._id }

        val calendarId = createCalendar(emailAddress, amType, mailbox)

        return calendarId
    }

    /**
     * Counts the calendar's events with sync flag value 2, then runs the cleanUpAndHasMoreSync
     * statement. Since also is applied to 0L, Kotlin evaluates the count first, then the cleanup,
     * then the comparison, so the result tells whether such rows existed before the cleanup ran.
     */
    override fun cleanUpAndHasMoreSync(calendarId: Long): Boolean {
        return eventsQueries.countSyncFlags(calendarId, 2L)
            .executeAsOne() > 0L
            .also {
                eventsQueries.cleanUpAndHasMoreSync(calendarId, 2L)
            }
    }

    /**
     * Gmail folders query with 1 as the third argument and all others with 0; the row is copied
     * into EventInfo, or null when absent.
     */
    override fun getEventInfo(
        calendarId: Long,
        serverId: String,
        mailbox: MailboxEntity
    ): EventInfo? {
        return eventsQueries.getEventInfo(calendarId, serverId, if (mailbox.isGmailFolder) 1 else 0)
            .executeAsOneOrNull()?.let {
                EventInfo(
                    it._id, it._sync_id, it.organizer, it.eventTimezone, it.reconcileId,
                    it.extendJsonData
                )
            }
    }

    /**
     * Same mapping as getEventInfo, but matched on clientId within the calendar.
     */
    override fun getClientIdCursor(calendarId: Long, clientId: String): EventInfo? {
        return eventsQueries.getClientId(calendarId, clientId)
            .executeAsOneOrNull()?.let {
                EventInfo(
                    it._id, it._sync_id, it.organizer, it.eventTimezone, it.reconcileId,
                    it.extendJsonData
                )
            }
    }

    /**
     * Queries with 0 as the third argument for every caller, whatever kind of folder the calendar
     * belongs to.
     */
    override fun isExistEvent(calendarId: Long, serverId: String): Boolean {
        return eventsQueries.getEventInfo(calendarId, serverId, 0)
            .executeAsOneOrNull() != null
    }

    /**
     * Takes the first matching attendee row; a missing row or a null status counts as status 0
     * before responseTypeFromAttendeeStatus converts it.
     */
    override fun getAttendeeStatusAndEmail(eventId: Long, attendeeEmail: String): Int? {
        val prevAttendeeStatus = attendeesQueries.getAttendeeStatusAndName(eventId, attendeeEmail)
            .executeAsList().firstOrNull()?.attendeeStatus?.toInt() ?: 0
        val prevResponse = CalendarUtils.responseTypeFromAttendeeStatus(prevAttendeeStatus)
        return prevResponse
    }

    /**
     * Unlike getAttendeeStatusAndEmail, a missing attendee returns null here while a present row
     * with null status counts as 0; executeAsOneOrNull also throws when the query returns more
     * than one row.
     */
    override fun getAttendeeStatusToBusyStatus(
        eventId: Long,
        availability: Int,
        attendeeEmail: String
    ): Int? {
        val attendeeStatus =
            attendeesQueries.getAttendeeStatusAndName(eventId, attendeeEmail).executeAsOneOrNull()
                ?.let { it.attendeeStatus?.toInt() ?: 0 } ?: return null

        val busyStatus = CalendarUtils.calculateInviteCalBusyStatus(
            availability,
            attendeeStatus
        )
        return busyStatus
    }

    override fun updateCid(eventId: Long, clientId: String) {
        calendarProviderHelper.updateCidByEventId(clientId, eventId, true, true)
    }

    /**
     * Loads every event in the calendar whose originalSyncId equals serverId, each bundled with
     * its attendees, extended properties and reminders.
     */
    override fun getOriginalEventAndCalendar(
        calendarId: Long,
        serverId: String
    ): List<EventWithSub> {
        val events = eventsQueries.getEventByOriginalSyncIdAndCalendarId(
            serverId,
            calendarId,
            ::EventProxy
        ).executeAsList()
        return makeEventWithSub(events)
    }

    /**
     * Attaches child rows with three batched queries keyed by event id, one each for attendees,
     * extended properties and reminders, instead of querying per event. Output keeps the input
     * order; events without children get empty lists, and the batch-properties slot is always an
     * empty list. Empty input returns before any query runs with an empty id list.
     */
    private fun makeEventWithSub(events: List<EventEntity>): List<EventWithSub> {
        if (events.isEmpty()) {
            return emptyList()
        }
        val eventIds = events.map {
            it.id
        }
        val attendees = attendeesQueries.getAttendeesByEventIds(
            eventIds,
            ::AttendeesMapper
        ).executeAsList().groupBy { it.eventId }
        val extendedProperties = extendedPropertiesQueries.getExtendedPropertiesValueByEventIds(
            eventIds,
            ::ExtendedPropertiesProxy
        ).executeAsList().groupBy { it.eventId }
        val reminders = remindersQueries.getRemidnersByEventIds(
            eventIds,
            ::RemindersMapper
        ).executeAsList().groupBy {
            it.eventId
        }
        return events.map { event ->
            val extendProperties = extendedProperties[event.id] ?: emptyList()
            val attendeeList = attendees[event.id] ?: emptyList()
            val batchProperties = emptyList<BatchEventOperation.ExtendedProperties>()
            val mReminders = reminders[event.id] ?: emptyList()
            EventWithSub(event, extendProperties, attendeeList, batchProperties, mReminders)
        }
    }

    override fun updateSyncId(exEventId: Long, exSyncId: String) {
        calendarProviderHelper.updateEventSyncIdByEventId(exSyncId, exEventId, true, true)
    }

    /**
     * Writes by extended-property row id, not by event id.
     */
    override fun updateExtendedProperties(value: String, extendedPropertiesId: Long) {
        calendarProviderHelper.updateExtendedPropertyValueById(value, extendedPropertiesId, true)
    }

    override fun insertExtendedProperties(name: String, value: String, eventId: Long) {
        calendarProviderHelper.insertExtendedProperties(eventId, name, value, true)
    }

    /**
     * Deletes the calendar's events only when the mailbox has a non-empty serverId; any exception
     * from the helper is printed and swallowed, so the caller sees no failure.
     */
    override fun deleteEventByCalendarId(
        mailbox: MailboxEntity,
        calendarId: Long
    ) {
        LogTimber.tag("CalendarProviderHelper").d("online deleteEventByCalendarId : calendarId : $calendarId, mailbox id: ${mailbox.id}")
        try {
            if (!TextUtils.isEmpty(mailbox.serverId)) {
                calendarProviderHelper.deleteEventsByCalendarId(calendarId, true, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun deleteEventById(eventId: Long) {
        calendarProviderHelper.deleteEventsById(eventId, true, true)
    }

    /**
     * Only the status column is written; the four flags are passed positionally to updateEvents.
     */
    override fun updateEventStatus(status: Int, eventId: Long) {
        val updateContentValue = ContentValues().apply {
            put("status", status)
        }
        calendarProviderHelper.updateEvents(updateContentValue, eventId, false, true, false, true)
    }

    override fun updateEventDirty(calendarId: Long, dirty: Int) {
        calendarProviderHelper.updateEventDirtyByCalendarId(dirty, calendarId, true)
    }

    override fun getEventDirtyExceptionInCalendar(calendarId: Long): List<EventEntity> {
        return eventsQueries.getEventDirtyExceptionInCalendar(
            calendarId,
            ::EventProxy
        ).executeAsList()
    }

    /**
     * The count is read before the update, so the result tells whether rows with this
     * originalSyncId existed in the calendar at that moment; the mark is passed to the helper as a
     * string.
     */
    override fun updateEventSyncMark(
        originalSyncId: String,
        calendarId: Long,
        syncMark: Int
    ): Boolean {
        val rowCount = eventsQueries.countEventSyncMark(originalSyncId, calendarId).executeAsOne()
        calendarProviderHelper.updateEventSyncMarkByCalendarId(
            syncMark.toString(),
            originalSyncId,
            calendarId,
            true,
            true
        )

        return rowCount > 0
    }

    override fun getDirtyOrMarkedRecurrenceExceptionInCalendar(calendarId: Long): List<EventWithSub> {
        val events = eventsQueries.getDirtyOrMarkedRecurrenceExceptionInCalendar(
            calendarId,
            ::EventProxy
        ).executeAsList()
        return makeEventWithSub(events)
    }

    /**
     * A null or empty originalSyncId returns null without a query; otherwise the customUid of the
     * matching row, or null when none matches.
     */
    override fun getUidOriginalEvent(calendarId: Long, originalSyncId: String?): String? {
        if (TextUtils.isEmpty(originalSyncId)) {
            return null
        }

        return eventsQueries.getUidOriginalEvent(originalSyncId, calendarId).executeAsOneOrNull()?.customUid
    }

    override fun getDirtyOrMarkedTopLevelInCalendarNewEvent(calendarId: Long): List<EventWithSub> {
        val events = eventsQueries.getDirtyOrMarkedTopLevelInCalendarNewEvent(
            calendarId,
            ::EventProxy
        ).executeAsList()
        return makeEventWithSub(events)
    }

    /**
     * A missing event returns null early; otherwise the one-element list from makeEventWithSub
     * gives the event with its children.
     */
    override fun getEventWithSub(eventId: Long): EventWithSub? {
        return makeEventWithSub(listOf(getEventById(eventId) ?: return null)).firstOrNull()
    }

    override fun extractSnippetText(body: String, bodyType: BodyType): String {
        return Utility.extractSnippetText(body, bodyType)
    }

    override fun getDirtyOrMarkedTopLevelInCalendarChangeEvent(calendarId: Long): List<EventWithSub> {
        val events = eventsQueries.getDirtyOrMarkedTopLevelInCalendarChangeEvent(
            calendarId,
            ::EventProxy
        ).executeAsList()

        return makeEventWithSub(events)
    }

    override fun getDirtyOrMarkedTopLevelInCalendarDeleteEvent(calendarId: Long): List<EventWithSub> {
        val events = eventsQueries.getDirtyOrMarkedTopLevelInCalendarDeleteEvent(
            calendarId,
            ::EventProxy
        ).executeAsList()

        return makeEventWithSub(events)
    }

    override fun getEventById(eventId: Long): EventEntity? {
        return eventsQueries.getEventById(eventId, ::EventProxy).executeAsOneOrNull()
    }

    /**
     * Parses the duration text with Duration from eascalendarcommon and returns its length in
     * milliseconds; nothing here catches what parse throws.
     */
    override fun getDuration(duration: String): Long {
        val d = Duration()
        d.parse(duration)
        return d.millis
    }

    override fun clearDirtyAndMarkFlags(uploadedIdList: List<Long>, accountId: Long) {
        calendarProviderHelper.clearDirtyAndMarkFlags(uploadedIdList, accountId, true, true)
    }

    override fun deleteEvents(deletedIdList: List<Long>, account:AccountEntity) {
        calendarProviderHelper.deleteEventsByEventIds(deletedIdList, true, true)
    }

    override fun getAttendeesByEventIdAndRelationShip(
        eventId: Long,
        relationShip: Int
    ): List<AttendeeEntity> {
        return attendeesQueries.getAttendeesByEventIdAndRelationShip(
            eventId,
            relationShip.toLong(),
            ::AttendeesMapper
        ).executeAsList()
    }

    /**
     * Deletes one attachmentFileReference property per entry, matched on event id and the exact
     * reference value, so other references of the same event remain.
     */
    override fun deleteBatchFileReferences(fileReferenceList: List<BatchEventOperation.DeleteFile>) {
        fileReferenceList.forEach {
            calendarProviderHelper.deleteExtendedPropertiesByEventIdAndKeyAndValue(
                it.eventId,
                "attachmentFileReference",
                it.fileReference,
                true
            )
        }
    }

    /**
     * getCalendarsByAccountKey returns calendar ids for the account, and the events of each are
     * deleted one calendar at a time; the calendar rows themselves are not removed here.
     */
    override fun clearEvents(
        accountId: Long,
        emailAddress: String,
        accountType: String,
        wipeOption: CalendarWipeOption
    ) {
        LogTimber.tag("CalendarProviderHelper")
            .d("[clearEvents onlineCalendar] deleteCalendarsByAccountId accountId : $accountId, emailAddress : $emailAddress, accountType : $accountType")
        calendarsQueries.getCalendarsByAccountKey(accountId).executeAsList().forEach {
            calendarProviderHelper.deleteEventsByCalendarId(it, true, true)
        }
    }

    override fun wipeAll(
        accountId: Long,
        emailAddress: String,
        accountType: String,
        wipeOption: CalendarWipeOption
    ) {
        LogTimber.tag("CalendarProviderHelper")
            .d("[wipeAll onlineCalendar] deleteCalendarsByAccountId accountId : $accountId, emailAddress : $emailAddress, accountType : $accountType")
    }

    /**
     * Runs the list overload inside factory.executeTranslationSync.
     */
    override fun safeBatchExecute(operations: CalendarOperations) {
        factory.executeTranslationSync {
            safeBatchExecute(operations.events)
        }
    }

    override fun safeBatchSearchItemsExecute(operations: CalendarOperations) {
        factory.executeTranslationSync {
            safeBatchSearchItemsExecute(operations.events)
        }
    }

    /**
     * Applies each operation independently: every one sits in its own try, so a failure is printed
     * and the loop moves on, with earlier operations staying applied.
     */
    override fun safeBatchExecute(operations: List<BatchEventOperation>) {
        operations.forEach {
            try {
                when (it) {
                    is CalendarAdd -> {
                        LogTimber.tag("CalendarProviderHelper").d("online - insertCalendar : ${it.calendar}")
                    }
                    is AddAttendee -> {
                        // The target event id is copied onto the attendee object before the
                        // insert, changing the caller's object.
                        it.data.eventId = it.eventId
                        calendarProviderHelper.insertAttendee(it.data, true, true)
                    }
                    is BatchEventSearch -> {}
                    is BatchEvent -> {
                        // The cast expects an EventProxy, such as createEmptyEvent returns; any
                        // other EventEntity throws ClassCastException, which the catch below
                        // swallows, so the whole item is skipped.
                        val event = it.event as EventProxy
                        val newEventID = calendarProviderHelper.insertEvent(
                            event,
                            updateEvent = true,
                            updateContacts = true
                        )
                        // Children are inserted only after the event so they can carry newEventID;
                        // reminder types are stored by enum ordinal, so reordering that enum
                        // changes the stored values.
                        it.reminders.forEach { reminder ->
                            calendarProviderHelper.insertReminder(
                                newEventID,
                                reminder.minutes,
                                reminder.type.ordinal,
                                true, true
                            )
                        }
                        it.attendees.forEach { attendee ->
                            attendee.eventId = newEventID
                            calendarProviderHelper.insertAttendee(attendee, true, true)
                        }
                        it.attachment.forEach { attachment ->
                        }
                        it.extendedProperties.forEach { property ->
                            calendarProviderHelper.insertExtendedProperties(
                                if (property.eventKey > 0) newEventID else newEventID,
                                property.key,
                                property.value ?: "",
                                true
                            )
                        }

                        // Each exception becomes its own event row with its own reminders and
                        // attendees, but its extended properties are attached to the parent's
                        // newEventID whenever that id is positive, and to the exception row only
                        // otherwise.
                        it.exceptions.forEach { exception ->
                            val exceptionEvent = exception.event as EventProxy
                            val newExceptionedEventID = calendarProviderHelper.insertEvent(
                                exceptionEvent,
                                updateEvent = true,
                                updateContacts = true
                            )
                            exception.reminders.forEach { reminder ->
                                calendarProviderHelper.insertReminder(
                                    newExceptionedEventID,
                                    reminder.minutes,
                                    reminder.type.ordinal,
                                    true, true
                                )
                            }
                            exception.attendees.forEach { attendee ->
                                attendee.eventId = newExceptionedEventID
                                calendarProviderHelper.insertAttendee(attendee, true, true)
                            }
                            exception.attachment.forEach { attachment ->
                            }
                            exception.extendedProperties.forEach { property ->
                                calendarProviderHelper.insertExtendedProperties(
                                    if (newEventID > 0) newEventID else newExceptionedEventID,
                                    property.key,
                                    property.value ?: "",
                                    true
                                )
                            }
                        }
                    }
                    is DeleteCalendar -> {
                        LogTimber.tag("CalendarProviderHelper").d("DeleteCalendar2 mailboxID : ${it.mailboxId}")
                    }
                    is DeleteAttendeeExceptOrganizer -> {
                        calendarProviderHelper.deleteNonOrganizerAttendees(
                            it.eventId,
                            true,
                            true
                        )
                    }
                    is DeleteById -> {
                        calendarProviderHelper.deleteEventsById(it.eventId, true, true)
                    }
                    is DeleteEvent -> {
                        // After the event itself, rows tied to it by original sync id in the same
                        // calendar are deleted too, except for Gmail-protocol accounts; when the
                        // account cannot be loaded, that second delete does not run.
                        calendarProviderHelper.deleteEventsById(it.eventId, true, true)
                        val account = accountRepository.getAccount(it.accountId)
                        if (account != null && account.isGmailProtocolType.not()) {
                            calendarProviderHelper.deleteEventsByOriginalSyncIdWithCalendarId(
                                it.eventId,
                                it.calendarId,
                                true,
                                true
                            )
                        }
                    }
                    is DeleteExtendedProperty -> {
                        calendarProviderHelper.deleteExtendedPropertiesByEventIdAndKey(
                            it.eventId,
                            it.key,
                            true,
                            true
                        )
                    }
                    is DeleteFile -> {
                        calendarProviderHelper.deleteExtendedPropertyByEventIdAndNameAndValue(
                            it.eventId,
                            "attachmentFileReference",
                            it.fileReference,
                            true, true
                        )
                    }
                    is ExtendedProperties -> {
                        // A key of -1 throws, and the per-operation catch below absorbs it, so the
                        // property is not written and the loop continues.
                        if (it.eventKey == -1L)
                            throw NPDebug.shouldNotBeHere("eventKey is -1")

                        calendarProviderHelper.insertExtendedProperties(
                            it.eventKey,
                            it.key,
                            it.value
                                ?: "",
                            true
                        )
                    }
                    is UpdateAccessLevelById -> {
                        calendarProviderHelper.updateAccessLevel(
                            it.accessLevel,
                            it.eventId,
                            true,
                            true
                        )
                    }
                    is UpdateAccessLevelByServerId -> {
                        LogTimber.tag("CalendarProviderHelper").d("online - UpdateAccessLevelByServerId serverId : ${it.serverId}")
                    }
                    is UpdateAll -> {
                        val value = when (val permission = it.permission) {
                            null -> 700
                            else -> {
                                if (permission.isEditable &&
                                    permission.isDeletable &&
                                    permission.readAccessLevel == 3
                                ) {
                                    700
                                } else if (permission.readAccessLevel == 1) {
                                    100
                                } else {
                                    200
                                }
                            }
                        }
                        LogTimber.tag("CalendarProviderHelper").d("online - UpdateAll serverId : ${it.serverId}, displayName : ${it.displayName}")
                    }
                    is UpdateAttachment -> {}
                    is UpdateAttachmentWithEntity -> {
                        // Only the attachment object's eventKey is set here; this branch makes no
                        // database call.
                        it.attachment.eventKey = it.eventId
                    }
                    is UpdateCategories -> {
                        calendarProviderHelper.updateCategoriesByEventId(
                            it.categories,
                            it.eventId,
                            true,
                            true
                        )
                    }
                    is UpdateDeleteDirty -> {
                        calendarProviderHelper.updateDirtyByEventId(1, 1, it.eventId, true, true)
                    }
                    is UpdateResponseAdd -> {
                        // reconcile is written in its string form and a null onlineMeetingFlags as
                        // 0.
                        calendarProviderHelper.updateResponseAddByEventId(
                            it.serverId,
                            it.customUid,
                            it.reconcile.toString(),
                            it.etag,
                            it.onlineMeetingFlags?.toLong() ?: 0,
                            it.onlineMeetingLink,
                            it.onlineMeetingJson,
                            it.id,
                            true,
                            true
                        )
                    }
                    is UpdateResponseUpdate -> {
                        // Unlike UpdateResponseAdd, this writes extendEventData in place of
                        // customUid and reconcile; a null onlineMeetingFlags again becomes 0.
                        calendarProviderHelper.updateResponseChangeByEventId(
                            it.serverId,
                            it.extendEventData,
                            it.etag,
                            it.onlineMeetingFlags?.toLong() ?: 0,
                            it.onlineMeetingLink,
                            it.onlineMeetingJson,
                            it.id,
                            true,
                            true
                        )
                    }
                    is UpdatedExtendedProperty -> {
                        // Goes through insertExtendedProperties, the same call used for new
                        // properties, with a null value written as an empty string.
                        calendarProviderHelper.insertExtendedProperties(
                            it.eventId,
                            it.key,
                            it.value
                                ?: "",
                            true
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Variant for search results: only AddAttendee, BatchEventSearch and ExtendedProperties have
     * an effect, every other type reaching the empty else. It is not an override, so it is reached
     * through the CalendarOperations overload or direct calls on this class.
     */
    fun safeBatchSearchItemsExecute(operations: List<BatchEventOperation>) {
        operations.forEach {
            try {
                when (it) {
                    is AddAttendee -> {
                        it.data.eventId = it.eventId
                        calendarProviderHelper.insertAttendee(it.data, true, true)
                    }
                    is BatchEventSearch -> {
                        // Follows the BatchEvent path of safeBatchExecute, except that attachments
                        // of the event and of each exception get the new row id as eventKey, on
                        // the objects only.
                        val event = it.event as EventProxy
                        val newEventID = calendarProviderHelper.insertEvent(
                            event,
                            updateEvent = true,
                            updateContacts = true
                        )
                        it.reminders.forEach { reminder ->
                            calendarProviderHelper.insertReminder(
                                newEventID,
                                reminder.minutes,
                                reminder.type.ordinal,
                                true, true
                            )
                        }
                        it.attendees.forEach { attendee ->
                            attendee.eventId = newEventID
                            calendarProviderHelper.insertAttendee(attendee, true, true)
                        }
                        it.attachment.forEach { attachment ->
                            attachment.eventKey = newEventID
                        }
                        it.extendedProperties.forEach { property ->
                            calendarProviderHelper.insertExtendedProperties(
                                if (property.eventKey > 0) newEventID else newEventID,
                                property.key,
                                property.value ?: "",
                                true
                            )
                        }
                        it.exceptions.forEach { exception ->
                            val exceptionEvent = exception.event as EventProxy
                            val newExceptionedEventID = calendarProviderHelper.insertEvent(
                                exceptionEvent,
                                updateEvent = true,
                                updateContacts = true
                            )
                            exception.reminders.forEach { reminder ->
                                calendarProviderHelper.insertReminder(
                                    newExceptionedEventID,
                                    reminder.minutes,
                                    reminder.type.ordinal,
                                    true, true
                                )
                            }
                            exception.attendees.forEach { attendee ->
                                attendee.eventId = newExceptionedEventID
                                calendarProviderHelper.insertAttendee(attendee, true, true)
                            }
                            exception.attachment.forEach { attachment ->
                                attachment.eventKey = newExceptionedEventID
                            }
                            exception.extendedProperties.forEach { property ->
                                calendarProviderHelper.insertExtendedProperties(
                                    if (newEventID > 0) newEventID else newExceptionedEventID,
                                    property.key,
                                    property.value ?: "",
                                    true
                                )
                            }
                        }
                    }
                    is ExtendedProperties -> {
                        if (it.eventKey == -1L)
                            throw NPDebug.shouldNotBeHere("eventKey is -1")

                        calendarProviderHelper.insertExtendedProperties(
                            it.eventKey,
                            it.key,
                            it.value
                                ?: "",
                            true
                        )
                    }
                    else -> {}
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Derives a capability bit set from the account's protocolVersion parsed as a double, 2.5 when
     * absent or unparsable. Worked cases: 16.1 gives 79, or 207 with supportTeams; 14.1 gives 78,
     * or 76 on an Outlook server; 12.0 and 2.5 give 8; 12.1 gives 0. Gmail-protocol accounts start
     * from 87 and still receive the Teams bit at 16.0 or above (215), while IMAP-and-CalDAV
     * accounts end at 7 regardless of the rest.
     */
    override fun getCapabilities(acct: AccountEntity, supportTeams: Boolean): Long {
        val acctManagerType = acct.protocolVersion
        var protocolVersion = 2.5
        if (acctManagerType != null) {
            try {
                // A NumberFormatException is ignored, so the 2.5 default stays.
                protocolVersion = java.lang.Double.parseDouble(acctManagerType)
            } catch (e: NumberFormatException) {
            }
        }

        var flags: Int = if (protocolVersion >= 16.0) {
            79
        } else if (protocolVersion >= 14.0) {
            var capabilities = 78

            // Outlook servers drop capability bit 2.
            if (acct.isOutlookServer) capabilities = capabilities and 2.inv()

            capabilities
        } else if (protocolVersion <= 12.0) {
            8
        } else {
            // base
            0
        }

        // fixed capabilities for Gmail protocol accounts.
        if (acct.isGmailProtocolType) {
            flags = 87
        }

        if (protocolVersion >= 16.0 && supportTeams) {
            flags = flags or 0x80
        }

        if (acct.isIMAPAndCalDav) {
            flags = 7
        }

        return flags.toLong()
    }

    /**
     * Fills a new CalendarProxy for a regular folder without writing it to the database. The
     * display name is prefixed with initialName when that is non-empty, so Work and Calendar give
     * Work - Calendar. Visibility and syncing follow syncInterval, default calendars get attendee
     * types and isPrimary, and reminders, access level and availability follow protocol type,
     * permission and protocol version.
     */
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
        val name: String?
        name = if (!TextUtils.isEmpty(initialName)) "$initialName - $displayName"
        else displayName

        val calendar = CalendarProxy()
        calendar.calendarDisplayName = name
        calendar.accountType = accountType
        calendar.accountName = emailAddress
        calendar.accountKey = accountKey
        // Only a syncInterval of exactly 1 turns on both sync_events and visible; any other value
        // leaves the calendar hidden and unsynced.
        if (syncInterval == 1) {
            calendar.sync_events = 1L
            calendar.visible = 1L
        } else {
            calendar.sync_events = 0L
            calendar.visible = 0L
        }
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

        // Protocol types 1 and 3 allow five reminders and differ only in the allowed reminder
        // list; every other type allows one.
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

        // The calendar timezone is the device's current zone at creation time.
        calendar.calendarTimezone = Time.getCurrentTimezone()

        // A null permission gets 700; otherwise editable plus deletable with read level 3 gives
        // 700, read level 1 gives 100, and anything else 200, so editable but not deletable with
        // read level 3 ends at 200.
        if (permission == null) {
            calendar.calendarAccessLevel = 700L
        } else {
            if (permission.isEditable &&
                permission.isDeletable &&
                permission.readAccessLevel == 3
            ) {
                calendar.calendarAccessLevel = 700L
            } else if (permission.readAccessLevel == 1) {
                calendar.calendarAccessLevel = 100L
            } else {
                calendar.calendarAccessLevel = 200L
            }
        }

        calendar.ownerAccount = emailAddress

        // An unparsable version is printed and treated as 2.5; versions from 16.0 allow one more
        // availability value than older ones.
        var version = 2.5
        if (protocolVersion != null) {
            try {
                version = java.lang.Double.parseDouble(protocolVersion)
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
     * Builds a shared EWS calendar row that is never primary and allows one reminder, with share
     * flag 2 for a public calendar and 1 otherwise. The access level comes from
     * CalendarAccessLevel.convertToCalendarAccessLevel rather than the inline mapping in
     * prepareCalendarFolderCreation, and no accountKey is set here.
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

        calendar.shareFlags = if (isPublicCalendar) {
            2L
        } else {
            1L
        }

        calendar.calendarAccessLevel =
            CalendarAccessLevel.convertToCalendarAccessLevel(permission).toLong()
        calendar.ownerAccount = emailAddress

        var version = 2.5
        if (protocolVersion != null) {
            try {
                version = java.lang.Double.parseDouble(protocolVersion)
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
     * Builds a calendar that is neither synced nor visible, with a fixed access level of 200 and
     * availability limited to "0"; no protocol version is consulted.
     */
    override fun prepareOtherCalendarFolderCreation(
        displayName: String?,
        folderId: String?,
        emailAddress: String?,
        accountType: String?, color: Long,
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
        calendar.calendarAccessLevel = 200L
        calendar.ownerAccount = emailAddress
        calendar.allowedAvailability = "0"
        return calendar
    }

    /**
     * Creates and inserts a calendar for the mailbox, returning the new id or -1 on any failure.
     * Inputs are checked first, a color is picked from the account name plus mailbox serverId, the
     * account is looked up by name, and prepareCalendarFolderCreation fills the row; each step
     * logs and returns -1 when it fails, and the outer catch covers anything else.
     */
    private fun createCalendar(
        accountName: String,
        accountType: String,
        mailbox: MailboxEntity
    ): Long {
        LogTimber.tag("CalendarProviderHelper").d("online createCalendar started - accountName: %s, accountType: %s, mailboxId: %d", accountName, accountType, mailbox.id)

        try {
            // Validate inputs
            if (accountName.isBlank()) {
                LogTimber.tag("CalendarProviderHelper").d("online createCalendar failed - accountName is blank")
                return -1L
            }

            if (accountType.isBlank()) {
                LogTimber.tag("CalendarProviderHelper").d("online createCalendar failed - accountType is blank")
                return -1L
            }

            if (mailbox.serverId.isNullOrBlank()) {
                LogTimber.tag("CalendarProviderHelper").d("online createCalendar failed - mailbox serverId is null or blank")
                return -1L
            }

            val color = try {
                // If pickColor throws, a fixed fallback color is used and creation goes on.
                ColorTable.pickColor(accountName + mailbox.serverId)
            } catch (e: Exception) {
                LogTimber.tag("CalendarProviderHelper").d("online createCalendar - error picking color, using default: %s", e.message)
                0x1976D2
            }

            val name = mailbox.displayName
            val sync_id = mailbox.serverId
            val emailAddress = accountName
            // Only a mailbox of type 65 counts as the default calendar, which sets
            // allowedAttendeeTypes and isPrimary in prepareCalendarFolderCreation.
            val isDefaultCalendar = mailbox.type == 65

            val account = try {
                accountRepository.getAccount(accountName)
            } catch (e: Exception) {
                LogTimber.tag("CalendarProviderHelper").d("online createCalendar - error getting account: %s", e.message)
                return -1L
            }

            if (account == null) {
                LogTimber.tag("CalendarProviderHelper").d("online createCalendar - account not found for: %s", accountName)
                return -1L
            }

            val calendar = try {
                prepareCalendarFolderCreation(
                    name,
                    sync_id,
                    account.initialName,
                    emailAddress,
                    account.accountManagerType,
                    mailbox.accountKey,
                    color.toLong(),
                    isDefaultCalendar,
                    mailbox.syncInterval,
                    mailbox.permission,
                    account.protocolVersion,
                    account.protocolType,
                    mailbox.flags2,
                    mailbox.shareFlags
                )
            } catch (e: Exception) {
                LogTimber.tag("CalendarProviderHelper").d("online createCalendar - error preparing calendar folder creation: %s", e.message)
                return -1L
            }

            // These replace the email address and account.accountManagerType that
            // prepareCalendarFolderCreation set with this method's arguments, and link the row to
            // the mailbox.
            calendar.accountName = accountName
            calendar.accountType = accountType
            calendar.mailboxKey = mailbox.id

            val calendarId = try {
                calendarProviderHelper.insertCalendar(calendar, true)
            } catch (e: Exception) {
                LogTimber.tag("CalendarProviderHelper").d("online createCalendar - error inserting calendar: %s", e.message)
                return -1L
            }

            // A non-positive id from insertCalendar is treated as failure.
            if (calendarId <= 0) {
                LogTimber.tag("CalendarProviderHelper").d("online createCalendar - invalid calendar ID returned: %d", calendarId)
                return -1L
            }

            // The new id is written back to the proxy and, as text, into the in-memory mailbox's
            // syncStatus; this method does not save the mailbox.
            calendar.id = calendarId

            try {
                mailbox.syncStatus = calendarId.toString()
            } catch (e: Exception) {
                LogTimber.tag("CalendarProviderHelper").d("online createCalendar - error updating mailbox syncStatus: %s", e.message)
                // continue on failure
            }

            LogTimber.tag("CalendarProviderHelper").d("online createCalendar completed successfully - calendarId: %d", calendarId)
            return calendarId

        } catch (e: Exception) {
            LogTimber.tag("CalendarProviderHelper").d("online createCalendar - unexpected error: %s", e.message)
            e.printStackTrace()
            return -1L
        }
    }

    override fun updateSyncIdAndFlagsAndReconcileDirty(
        eventId: Long,
        syncFlags: Int,
        reconcileDirty: Long,
        syncId: String
    ) {
        calendarProviderHelper.updateSyncIdAndFlagsAndReconcileDirty(
            syncId,
            syncFlags,
            reconcileDirty,
            eventId,
            true,
            true
        )
    }

    override fun deleteEventByOriginalId(originalId: Long) {
        calendarProviderHelper.deleteEventByOriginalId(originalId, true, true)
    }

    override fun updateSyncFlagAndCalendarIdByEventId(
        eventId: Long,
        calendarId: Long,
        syncFlags: Int
    ) {
        calendarProviderHelper.updateSyncFlagAndCalendarIdByEventId(
            calendarId,
            syncFlags,
            eventId,
            true,
            true
        )
    }

    /**
     * Same update as updateSyncFlagAndCalendarIdByEventId, but selecting rows by originalId.
     */
    override fun updateSyncFlagAndCalendarIdByOriginalId(
        originalId: Long,
        calendarId: Long,
        syncFlags: Int
    ) {
        calendarProviderHelper.updateSyncFlagAndCalendarIdByOriginalId(
            calendarId,
            syncFlags,
            originalId,
            true,
            true
        )
    }

    /**
     * Loads the event with its children through makeEventWithSub and hands it to a new
     * InviteEmailManager with isInviteMeeting fixed to true; null when the event does not exist.
     */
    override fun createMessageForEventId(
        eventId: Long,
        messageFlag: Int,
        uid: String?,
        account: AccountEntity,
        specifiedAttendee: String?,
        extraText: String?
    ): MessageEntity? {
        val result = eventsQueries.getEventById(
            eventId,
            ::EventProxy
        ).executeAsOneOrNull() ?: return null

        val entity = makeEventWithSub(listOf(result)).firstOrNull() ?: return null

        val inviteEmailManager = InviteEmailManager(
            factory,
            factory.messageRepository,
            factory.attachmentRepository
        )

        return inviteEmailManager.createMessageForEntity(
            entity, messageFlag, isInviteMeeting = true, uid, account,
            specifiedAttendee, extraText
        )
    }

    /**
     * Builds the message for an already assembled EventWithSub, passing null for specifiedAttendee
     * and extraText.
     */
    override fun createMessageForEntity(
        entity: EventWithSub,
        messageFlag: Int,
        isInviteMeeting: Boolean,
        uid: String,
        account: AccountEntity
    ): MessageEntity? {
        val inviteEmailManager = InviteEmailManager(
            factory,
            factory.messageRepository,
            factory.attachmentRepository
        )

        return inviteEmailManager.createMessageForEntity(
            entity,
            messageFlag,
            isInviteMeeting,
            uid,
            account,
            null,
            null
        )
    }


    /**
     * Shorthand for the six-argument overload with no specified attendee and no extra text.
     */
    override fun createMessageForEventId(
        eventId: Long,
        messageFlag: Int,
        uid: String?,
        account: AccountEntity
    ): MessageEntity? {
        return createMessageForEventId(eventId, messageFlag, uid, account, null, null)
    }

    /**
     * Returns 0 only when the row exists and canPartiallyUpdate is 0; a missing row or a null
     * value both give 1.
     */
    override fun getCanPartiallyUpdate(id: Long): Long {
        return if (
            database.eventsQueries.selectCanPartiallyUpdate(
                id
            ).executeAsOneOrNull()?.canPartiallyUpdate == 0L
        ) {
            0
        } else {
            1
        }
    }

    /**
     * Returns every extended property whose name equals key and whose value equals value, not
     * limited to one event.
     */
    override fun getExtendedPropertiesQueries(
        key: String,
        value: String
    ): List<ExtendedPropertiesEntity> {
        return extendedPropertiesQueries.getExtendedPropertiesByNameAndValue(
            key,
            value,
            ::ExtendedPropertiesProxy
        ).executeAsList()
    }

    /**
     * Overwrites the event's extendJsonData with the serialised ExtendEventData directly through
     * the query, not through calendarProviderHelper.
     */
    override fun updateExtendJsonData(eventId: Long, extendEventData: ExtendEventData) {
        eventsQueries.updateExtendJsonData(extendEventData.toJson(), eventId)
    }

    /**
     * Runs block inside transactionWithResult and returns its result; with SQLDelight an exception
     * from block rolls the transaction back and is rethrown.
     */
    override fun <R> runInTransaction(block: () -> R): R {
        return database.transactionWithResult { block() }
    }

    /**
     * Deletes calendars whose account key, as listed by getUnlinkedAccountKey, is not among
     * existAccountIds. For example keys {3, 5, 8} with existing ids [3, 8] leave {5}, so only
     * calendars under key 5 are deleted. Null keys are dropped, and an empty key set or an empty
     * difference returns without deleting.
     */
    override fun clearUnlinkedAccountData(existAccountIds: List<Long>) {
        val unlinkedAccountKey = calendarsQueries.getUnlinkedAccountKey().executeAsList().mapNotNull {
            it.accountKey
        }.toSet()

        if (unlinkedAccountKey.isEmpty()) {
            return
        }

        val ids = existAccountIds.toSet()
        val start = unlinkedAccountKey.minus(ids)

        if (start.isEmpty()) {
            return
        }

        LogTimber.tag("CalendarProviderHelper").d("clearUnlinkedAccountData2 : $start")
        calendarsQueries.deleteUnlinkedCalendars(start)
    }
}
