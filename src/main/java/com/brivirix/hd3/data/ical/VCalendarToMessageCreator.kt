/*
 * Converts a parsed ICalEvent into an InviteEmailManager.Invite and lets
 * InviteEmailManager.createMessage build the mail. The flag bits still choose the METHOD there, so
 * proposed times only matter when an answer bit is set.
 */
package com.brivirix.hd3.data.ical

import com.brivirix.hd3.data.model.ICalEvent
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageEntity

/**
 * Builds the answer mail to a meeting mail that is not in the calendar: the event as the meeting
 * mail described it (attendee relationship 1 the account, 2 the organizer), sent through
 * InviteEmailManager. An event whose originalDtStart is set proposes its dtstart and dtend as new
 * times.
 */
class VCalendarToMessageCreator(private val domainFactory: DomainFactory) {
    fun createMessageForEntity(
        event: ICalEvent,
        messageFlag: Int,
        isInviteMeeting: Boolean,
        uid: String?,
        account: AccountEntity,
        specifiedAttendee: String?,
        extraText: String?
    ): MessageEntity? {
        // Without a uid, from either the argument or the event, no message is built.
        val eventUid = uid ?: event.uid ?: return null
        val self = account.emailAddress
        // partStat is left null, so non-answer attendee lines say NEEDS-ACTION. Self is
        // relationship 1 or a case-insensitive match on the account address.
        val attendees = event.attendees.orEmpty().mapNotNull { a ->
            val email = a.emailAddress?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            InviteEmailManager.Attendee(
                email = email,
                name = a.name,
                partStat = null,
                role = when (a.type) { 2 -> "OPT-PARTICIPANT"; 3 -> "NON-PARTICIPANT"; else -> "REQ-PARTICIPANT" },
                organizer = a.relationShip == 2,
                self = a.relationShip == 1 || email.equals(self, ignoreCase = true)
            )
        }
        // When proposing, the Invite's own times are the original ones and the event's dtstart and
        // dtend become the proposal. With an answer bit this gives METHOD:COUNTER and
        // DTSTART/DTEND set to the proposed times. If event.dtstart is null, proposedStart is null
        // and the result is a plain REPLY.
        val proposing = event.originalDtStart != null
        val invite = InviteEmailManager.Invite(
            uid = eventUid,
            sequence = event.sequence,
            dtStamp = event.dtstamp ?: System.currentTimeMillis(),
            dtStart = if (proposing) event.originalDtStart else event.dtstart,
            dtEnd = if (proposing) event.originalDtEnd else event.dtend,
            duration = event.duration,
            allDay = event.isAllDay == true,
            rrule = event.rule,
            title = event.title,
            location = event.location,
            description = event.description,
            organizer = event.organizer ?: attendees.firstOrNull { it.organizer }?.email,
            attendees = attendees,
            originalInstanceTime = event.originalInstanceTime,
            proposedStart = if (proposing) event.dtstart else null,
            proposedEnd = if (proposing) event.dtend else null
        )
        // A new manager is built on each call from the factory's repositories.
        val manager = InviteEmailManager(domainFactory, domainFactory.messageRepository, domainFactory.attachmentRepository)
        return manager.createMessage(invite, messageFlag, isInviteMeeting, account, specifiedAttendee, extraText)
    }
}
