/*
 * Declares the calendar operations used above the row store: lookups, sync bookkeeping, meeting
 * mail, folder creation and wipes. Events are found by event id, by calendar or mailbox plus
 * server id, by client id or by primary event id, and several finds return nullable results. The
 * dirty-or-marked queries give an upload EventWithSub lists, and settled ids come back through
 * clearDirtyAndMarkFlags and deleteEvents. Batches go through safeBatchExecute or
 * runInTransaction.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.entity.AttendeeEntity
import com.brivirix.hd3.domain.entity.CalendarEntity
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
import com.brivirix.hd3.domain.model.EWSFolderItem
import com.brivirix.hd3.domain.model.LocalEvent
import com.brivirix.hd3.domain.model.MeetingResponseInfo
import com.brivirix.hd3.domain.model.NxFolderPermission
import com.brivirix.hd3.domain.model.OnlineMeetingResult
import com.brivirix.hd3.domain.model.OriginalMessageInfo
import com.brivirix.hd3.domain.model.PrimaryEventId
import com.brivirix.hd3.domain.model.event.BatchEventOperation
import com.brivirix.hd3.domain.model.event.BatchEventOperation.DeleteFile
import com.brivirix.hd3.domain.model.event.CalendarOperations
import com.brivirix.hd3.domain.model.event.EventInfo
import com.brivirix.hd3.domain.model.event.EventWithSub
import com.brivirix.hd3.domain.model.event.ExtendEventData

interface CalendarRepository {
    fun addOtherCalendars(account: AccountEntity)
    fun getAttachmentFileReferences(eventId: Long): List<String>
    /**
     * Nullable, so callers must cope with an event that has no stored server id.
     */
    fun getEventServerId(eventId: Long): String?
    fun getOriginalCalendarInfo(account: AccountEntity, eventId: Long, meetingInstanceIdStr: String?, isEWS: Boolean): OriginalMessageInfo?
    fun getShareEmailAddress(m: MailboxEntity): String?
    fun updateServerAndDeleteLocalAttachments(attachmentList: List<AttachmentEntity>, accountId: Long, eventId: Long, requiredAccountName: String, accountType: String)
    fun filterSharedFolderItem(folderItemHashMap: Map<String, EWSFolderItem>, sharedCalendarList: List<Long>): List<EWSFolderItem>
    fun getMeetingResponseInfo(eventId: Long): MeetingResponseInfo?
    fun createEmptyICalEvent(): ICalEventEntity
    /**
     * The createEmpty methods return blank entities for the caller to fill before an insert.
     */
    fun createEmptyICalAttendee(): ICalAttendeeEntity
    fun createEmptyEvent(): EventEntity
    fun createEmptyAttendee(): AttendeeEntity
    fun getCalendarAccessLevel(mailbox: MailboxEntity): Int
    fun requestRemoveMeetingResponseInfo(emailAddress: String?, accountType: String, eventId: Long)
    /**
     * isInviteMeeting picks the invitation form; the result is an array of attachments, or null.
     */
    fun createMeetingForwardMail(account: AccountEntity, msg: MessageEntity, clientId: String?, eventId: Long, isInviteMeeting: Boolean): Array<AttachmentEntity>?
    fun restoreAll(emailAddress: String, accountType: String, option: CalendarWipeOption)
    /**
     * email, accountType and serverId together name the system calendar; the same email and
     * account type pair recurs in the wipe, restore and removal calls.
     */
    fun getSystemCalendarId(email: String, accountType: String, serverId: String): Long
    /**
     * onlySynced limits the search to synced items; a null result means no match, otherwise the
     * uid and a possibly absent instance id.
     */
    fun findUidAndInstanceId(itemId: Long, onlySynced: Boolean): Pair<String, String?>?
    fun findLocalEvents(mailboxId: Long): List<LocalEvent>
    fun updateCalendarPermission(account: AccountEntity, mailbox: MailboxEntity, accessLevel: Int)
    fun getEventIdByServerId(mailboxId: Long, serverId: String?): Long
    /**
     * Colours are keyed by an Int in getEventColors, and hasColors tells whether the account has
     * any.
     */
    fun insertOrUpdateEventColors(account: AccountEntity, colors: List<EventColorEntity>)
    fun createEmptyEventColor(): EventColorEntity
    fun findEventIdByClientId(accountId: Long, clientId: String?): Long
    fun getEventColors(account: AccountEntity): Map<Int, EventColorEntity>
    fun hasColors(account: AccountEntity): Boolean
    fun findAccountKey(calendarId: Long): Long
    fun findOnlineMeetingResult(eventId: Long): OnlineMeetingResult?
    fun findEventIdByPrimaryEventId(accountKey: Long, primaryEventId: PrimaryEventId): Long?
    fun findEvent(mailbox: MailboxEntity, serverId: String): LocalEvent?
    fun getCalDAVLocalEventByEventId(eventId: Long): CalDAVLocalEvent?
    fun findCalDAVEvent(eventId: Long): LocalEvent?
    fun updateEventTime(eventId: Long, newStartProposeTime: Long, newEndProposeTime: Long): Int
    fun getCalendarFolders(): List<CalendarEntity>
    fun getCalendarListByAccountId(accountId: Long): List<CalendarEntity>
    fun getCalendarId(emailAddress: String, amType: String, mailbox: MailboxEntity): Long
    fun cleanUpAndHasMoreSync(calendarId: Long): Boolean
    /**
     * Looks an event up by calendar and server id, with the mailbox passed as well; null means not
     * found.
     */
    fun getEventInfo(calendarId: Long, serverId: String, mailbox: MailboxEntity): EventInfo?
    fun getClientIdCursor(calendarId: Long, clientId: String): EventInfo?
    fun isExistEvent(calendarId: Long, serverId: String): Boolean
    fun getAttendeeStatusAndEmail(eventId: Long, attendeeEmail: String): Int?
    fun getAttendeeStatusToBusyStatus(eventId: Long, availability: Int, attendeeEmail: String): Int?
    fun updateCid(eventId: Long, clientId: String)
    fun getOriginalEventAndCalendar(calendarId: Long, serverId: String): List<EventWithSub>
    fun updateSyncId(exEventId: Long, exSyncId: String)
    fun updateExtendedProperties(value: String, extendedPropertiesId: Long)
    /**
     * Argument order is name, value, eventId, whereas
     * CalendarProviderHelper.insertExtendedProperties takes eventId first.
     */
    fun insertExtendedProperties(name: String, value: String, eventId: Long)
    fun deleteEventByCalendarId(mailbox: MailboxEntity, calendarId: Long)
    fun deleteEventById(eventId: Long)
    fun updateEventStatus(status: Int, eventId: Long)
    fun updateEventDirty(calendarId: Long, dirty: Int)
    fun getEventDirtyExceptionInCalendar(calendarId: Long): List<EventEntity>
    /**
     * syncMark is an Int here but a String in
     * CalendarProviderHelper.updateEventSyncMarkByCalendarId, and this call returns a Boolean.
     */
    fun updateEventSyncMark(originalSyncId: String, calendarId: Long, syncMark: Int): Boolean
    /**
     * The dirty-or-marked queries each return EventWithSub lists for one calendar: recurrence
     * exceptions here, then new, changed and deleted top-level events below.
     */
    fun getDirtyOrMarkedRecurrenceExceptionInCalendar(calendarId: Long): List<EventWithSub>
    fun getUidOriginalEvent(calendarId: Long, originalSyncId: String?): String?
    fun getDirtyOrMarkedTopLevelInCalendarNewEvent(calendarId: Long): List<EventWithSub>
    fun getEventWithSub(eventId: Long): EventWithSub?
    fun extractSnippetText(body: String, bodyType: BodyType): String
    fun getDirtyOrMarkedTopLevelInCalendarChangeEvent(calendarId: Long): List<EventWithSub>
    fun getDirtyOrMarkedTopLevelInCalendarDeleteEvent(calendarId: Long): List<EventWithSub>
    fun getEventById(eventId: Long): EventEntity?
    fun getDuration(duration: String): Long
    /**
     * Takes the uploaded ids and their account, like the provider call of the same name but
     * without its flags.
     */
    fun clearDirtyAndMarkFlags(uploadedIdList: List<Long>, accountId: Long)
    /**
     * Unlike the id-keyed deletes, this one takes the whole account with the id list.
     */
    fun deleteEvents(deletedIdList: List<Long>, account:AccountEntity)
    fun getAttendeesByEventIdAndRelationShip(eventId: Long, relationShip: Int): List<AttendeeEntity>
    fun deleteBatchFileReferences(fileReferenceList: List<BatchEventOperation.DeleteFile>)
    /**
     * clearEvents and wipeAll take the same four arguments, with the wipe option last.
     */
    fun clearEvents(accountId: Long, emailAddress: String, accountType: String, option: CalendarWipeOption)
    fun wipeAll(accountId: Long, emailAddress: String, accountType: String, wipeOption: CalendarWipeOption)
    /**
     * Three entry points for batches: CalendarOperations for synced items, the same type for
     * search items, or a plain list of BatchEventOperation.
     */
    fun safeBatchExecute(operations: CalendarOperations)
    fun safeBatchSearchItemsExecute(operations: CalendarOperations)
    fun safeBatchExecute(operations: List<BatchEventOperation>)
    fun getCapabilities(acct: AccountEntity, supportTeams: Boolean): Long
    /**
     * The prepare methods return a CalendarEntity built from folder attributes, most of which are
     * nullable strings.
     */
    fun prepareCalendarFolderCreation(displayName: String?, serverId: String?, initialName: String?, emailAddress: String?, accountType: String?, accountKey: Long, color: Long, isDefaultCalendar: Boolean, syncInterval: Int, permission: NxFolderPermission?, protocolVersion: String?, protocolType: Int, extraflags: Int, shareFlags: Int): CalendarEntity
    fun prepareEWSSharedCalendarFolderCreation(displayName: String?, folderId: String?, sharedUserName: String?, emailAddress: String?, accountType: String?, color: Long, syncInterval: Int, protocolVersion: String?, permission: NxFolderPermission?, isPublicCalendar: Boolean, ownerEmailAddress: String?, sharerEmailAddress: String?): CalendarEntity
    fun prepareOtherCalendarFolderCreation(displayName: String?, folderId: String?, emailAddress: String?, accountType: String?, color: Long, extraFlag: Int): CalendarEntity
    /**
     * eventId comes first and syncId last here, the reverse of CalendarProviderHelper's method of
     * the same name.
     */
    fun updateSyncIdAndFlagsAndReconcileDirty(eventId: Long, syncFlags: Int, reconcileDirty: Long, syncId: String)
    fun deleteEventByOriginalId(originalId: Long)
    /**
     * Both sync-flag moves take the id first and calendarId second, reversing the provider's order
     * of calendarId, syncFlags, id.
     */
    fun updateSyncFlagAndCalendarIdByEventId(eventId: Long, calendarId: Long, syncFlags: Int)
    fun updateSyncFlagAndCalendarIdByOriginalId(originalId: Long, calendarId: Long, syncFlags: Int)
    /**
     * Three overloads build meeting mail, by event id with or without attendee and extra text, or
     * from an EventWithSub; each may return null.
     */
    fun createMessageForEventId(eventId: Long, messageFlag: Int, uid: String?, account: AccountEntity, specifiedAttendee: String?, extraText: String?): MessageEntity?
    fun createMessageForEntity(entity: EventWithSub, messageFlag: Int, isInviteMeeting: Boolean, uid: String, account: AccountEntity): MessageEntity?
    fun createMessageForEventId(eventId: Long, messageFlag: Int, uid: String?, account: AccountEntity): MessageEntity?
    fun getCanPartiallyUpdate(id: Long): Long
    fun getExtendedPropertiesQueries(key: String, value: String): List<ExtendedPropertiesEntity>
    fun updateExtendJsonData(eventId: Long, extendEventData: ExtendEventData)
    /**
     * Runs block and returns its result typed as R, so a value computed inside the transaction
     * reaches the caller.
     */
    fun <R> runInTransaction(block: () -> R): R
    /**
     * existAccountIds lists the accounts that still exist; data linked to any other account is the
     * target.
     */
    fun clearUnlinkedAccountData(existAccountIds: List<Long>)
}
