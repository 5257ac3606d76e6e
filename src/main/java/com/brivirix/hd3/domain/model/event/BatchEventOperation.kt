/*
 * Describes calendar database changes as data objects, one subclass per kind of change. Nothing
 * here runs them; each subclass only names a change and carries the ids, keys and values that
 * change needs. Events are identified by local id in most operations, by server id and account in
 * UpdateAccessLevelByServerId, and by eventKey in ExtendedProperties.
 */
package com.brivirix.hd3.domain.model.event

import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.entity.AttendeeEntity
import com.brivirix.hd3.domain.entity.CalendarEntity
import com.brivirix.hd3.domain.entity.EventEntity
import com.brivirix.hd3.domain.model.NxFolderPermission

/**
 * One change a calendar sync applies to the stored calendars, run in order within one batch.
 */
sealed class BatchEventOperation {
    data class CalendarAdd(val calendar: CalendarEntity) : BatchEventOperation()

    /**
     * eventId is the local id of the event the attendee row belongs to.
     */
    data class AddAttendee(val eventId: Long, val data: AttendeeEntity) : BatchEventOperation()

    /** A new event with its reminders, attendees, attachments, properties and exceptions. */
    data class BatchEvent(
        val event: EventEntity,
        val reminders: List<Reminder> = emptyList(),
        val attendees: List<AttendeeEntity> = emptyList(),
        val attachment: List<AttachmentEntity> = emptyList(),
        val extendedProperties: List<ExtendedProperties> = emptyList(),
        val exceptions: List<BatchEvent> = emptyList()
    ) : BatchEventOperation()

    /** A found event of an online calendar search, stored as a search result. */
    data class BatchEventSearch(
        val event: EventEntity,
        val reminders: List<Reminder> = emptyList(),
        val attendees: List<AttendeeEntity> = emptyList(),
        val attachment: List<AttachmentEntity> = emptyList(),
        val extendedProperties: List<ExtendedProperties> = emptyList(),
        val exceptions: List<BatchEvent> = emptyList()
    ) : BatchEventOperation()

    /**
     * Keyed by a mailbox id, not by a calendar row id.
     */
    data class DeleteCalendar(val mailboxId: Long) : BatchEventOperation()

    data class DeleteAttendeeExceptOrganizer(val eventId: Long) : BatchEventOperation()

    data class DeleteById(val eventId: Long) : BatchEventOperation()

    /**
     * Carries the account and calendar ids as well as the event id, unlike DeleteById, which has
     * only the event id.
     */
    data class DeleteEvent(val eventId: Long, val accountId: Long, val calendarId: Long) : BatchEventOperation()

    data class DeleteExtendedProperty(val eventId: Long, val key: String) : BatchEventOperation()

    data class DeleteFile(val eventId: Long, val fileReference: String?) : BatchEventOperation()

    /**
     * eventKey names the event, like eventId in the other operations; value may be null.
     */
    data class ExtendedProperties(val eventKey: Long, val key: String, val value: String?) : BatchEventOperation()

    data class UpdateAccessLevelById(val accessLevel: Int, val eventId: Long) : BatchEventOperation()

    /**
     * The same change as UpdateAccessLevelById, but the event is found by server id within the
     * account accountKey instead of by local id; serverId may be null.
     */
    data class UpdateAccessLevelByServerId(val accessLevel: Int, val serverId: String?, val accountKey: Long) :
        BatchEventOperation()

    /**
     * Sets a calendar's server id, name, primary flag, color and permission for the mailbox
     * mailboxId.
     */
    data class UpdateAll(
        val serverId: String,
        val displayName: String?,
        val primary: Int,
        val color: Long,
        val mailboxId: Long,
        val permission: NxFolderPermission?
    ) : BatchEventOperation()

    /**
     * The attachment is found by attachmentId; location and the EWS attachment id may be null.
     */
    data class UpdateAttachment(val location: String?, val ewsAttachmentId: String?, val attachmentId: Long) :
        BatchEventOperation()

    data class UpdateAttachmentWithEntity(val eventId: Long, val attachment: AttachmentEntity) : BatchEventOperation()

    data class UpdateCategories(val categories: String?, val eventId: Long) : BatchEventOperation()

    data class UpdateDeleteDirty(val eventId: Long) : BatchEventOperation()

    /** The server's answer to an added event: its server id, uid, reconcile id and online meeting. */
    data class UpdateResponseAdd(
        val id: Long,
        val serverId: String?,
        val customUid: String?,
        val reconcile: Long,
        val etag: String?,
        val onlineMeetingFlags: Int? = null,
        val onlineMeetingLink: String? = null,
        val onlineMeetingJson: String? = null
    ) : BatchEventOperation()

    /** The server's answer to a changed event. */
    data class UpdateResponseUpdate(
        val id: Long,
        val serverId: String?,
        val extendEventData: String?,
        val etag: String?,
        val onlineMeetingFlags: Int? = null,
        val onlineMeetingLink: String? = null,
        val onlineMeetingJson: String? = null
    ) : BatchEventOperation()

    /**
     * Carries the same fields as ExtendedProperties, with the event named eventId; value may be
     * null.
     */
    data class UpdatedExtendedProperty(val eventId: Long, val key: String, val value: String?) : BatchEventOperation()
}
