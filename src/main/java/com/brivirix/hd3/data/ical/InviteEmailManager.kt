/*
 * Turns a calendar event into an unsaved outgoing message that carries an iCalendar attachment, or
 * returns null when no message can be built. createMessageForEntity maps a stored event and its
 * attendees into an Invite, then calls createMessage, which VCalendarToMessageCreator also calls
 * directly with its own Invite. createMessage reads the flag bits to pick the METHOD, recipients
 * and subject. It then builds the .ics text through toICalendar and the packed meeting fields
 * through meetingInfo, and attaches the text to an EmailMessageProxy. The companion helpers format
 * UTC times, escape TEXT values and fold long lines; toICalendar and meetingInfo both use them.
 */
package com.brivirix.hd3.data.ical

import com.brivirix.hd3.data.model.AttachmentProxy
import com.brivirix.hd3.data.model.EmailMessageProxy
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.event.EventWithSub
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.utils.mime.mail.Address
import com.brivirix.hd3.utils.PackedString
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Builds the outgoing mail of a meeting: an invitation or update (message flag 4), a cancellation
 * (8), or the attendee's answer (64 accepted, 128 declined, 256 tentative), with the event as an
 * iCalendar (RFC 5545) part of the matching METHOD and the event's meeting info packed as incoming
 * meeting mails carry it.
 */
class InviteEmailManager(
    private val factory: DomainFactory,
    private val messageRepository: MessageRepository,
    private val attachmentRepository: AttachmentRepository,
) {
    /** One attendee line: partStat and role as RFC 5545 names them. */
    data class Attendee(val email: String, val name: String?, val partStat: String?, val role: String, val organizer: Boolean, val self: Boolean)

    /** The event as the invitation carries it. Times are UTC milliseconds. */
    data class Invite(
        val uid: String,
        val sequence: String?,
        val dtStamp: Long,
        val dtStart: Long?,
        val dtEnd: Long?,
        val duration: String?,
        val allDay: Boolean,
        val rrule: String?,
        val title: String?,
        val location: String?,
        val description: String?,
        val organizer: String?,
        val attendees: List<Attendee>,
        val originalInstanceTime: Long? = null,
        val proposedStart: Long? = null,
        val proposedEnd: Long? = null,
    )

    /**
     * Returns null when no uid can be found. It also returns null whenever createMessage does, for
     * example when nobody is left to send to.
     */
    fun createMessageForEntity(
        entity: EventWithSub,
        messageFlag: Int,
        isInviteMeeting: Boolean,
        uid: String?,
        account: AccountEntity,
        specifiedAttendee: String?,
        extraText: String?
    ): MessageEntity? {
        val event = entity.event
        /**
         * The uid argument wins, then uid2445, customUid and syncId in that order; the first
         * non-null one is used.
         */
        val eventUid = uid ?: event.uid2445 ?: event.customUid ?: event.syncId ?: return null
        val self = account.emailAddress
        /**
         * Attendees with a null or blank address are dropped. Status 1, 2 and 4 map to ACCEPTED,
         * DECLINED and TENTATIVE, and anything else maps to NEEDS-ACTION. Types 2 and 3 are
         * optional and non-participant, and any other type is required. Relationship 2 marks the
         * organizer. Self is a case-insensitive match on the account address, so a null account
         * address marks no one.
         */
        val attendees = entity.attendeeList.mapNotNull { a ->
            val email = a.attendeeEmail?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            Attendee(
                email = email,
                name = a.attendeeName,
                partStat = when (a.attendeeStatus) { 1 -> "ACCEPTED"; 2 -> "DECLINED"; 4 -> "TENTATIVE"; else -> "NEEDS-ACTION" },
                role = when (a.attendeeType) { 2 -> "OPT-PARTICIPANT"; 3 -> "NON-PARTICIPANT"; else -> "REQ-PARTICIPANT" },
                organizer = a.attendeeRelationship == 2,
                self = email.equals(self, ignoreCase = true)
            )
        }
        /**
         * The sequence comes from the extended property named "sequence"; without one, no SEQUENCE
         * line is written. dtStamp is the current time. The organizer falls back to the first
         * attendee marked organizer.
         */
        val invite = Invite(
            uid = eventUid,
            sequence = entity.extendedProperties.firstOrNull { it.name == "sequence" }?.value,
            dtStamp = System.currentTimeMillis(),
            dtStart = event.dtStart,
            dtEnd = event.dtEnd,
            duration = event.duration,
            allDay = event.allDay != 0,
            rrule = event.rrule,
            title = event.title,
            location = event.eventLocation,
            description = event.description,
            organizer = event.organizer ?: attendees.firstOrNull { it.organizer }?.email,
            attendees = attendees,
            originalInstanceTime = event.originalInstanceTime
        )
        return createMessage(invite, messageFlag, isInviteMeeting, account, specifiedAttendee, extraText)
    }

    fun createMessage(
        invite: Invite,
        messageFlag: Int,
        isInviteMeeting: Boolean,
        account: AccountEntity,
        specifiedAttendee: String?,
        extraText: String?
    ): MessageEntity? {
        // Any answer bit makes this a reply, and a reply outranks a cancel when both bits are set.
        val reply = messageFlag and (FLAG_ACCEPT or FLAG_DECLINE or FLAG_TENTATIVE) != 0
        val cancel = messageFlag and FLAG_CANCEL != 0
        // For example, flag 64 with a proposedStart gives COUNTER, 64 alone gives REPLY, 8 gives
        // CANCEL, and 4 or 0 gives REQUEST.
        val method = when {
            reply && invite.proposedStart != null -> "COUNTER"
            reply -> "REPLY"
            cancel -> "CANCEL"
            else -> "REQUEST"
        }
        // The account address is both the From and the ATTENDEE of a reply, so without it nothing
        // is built.
        val self = account.emailAddress ?: return null
        // A non-empty specifiedAttendee is used as given and overrides everything else. A reply
        // goes only to the organizer. Any other method goes to every attendee who is neither
        // organizer nor self, formatted through Address.
        val recipients = when {
            !specifiedAttendee.isNullOrEmpty() -> listOf(specifiedAttendee)
            reply -> listOfNotNull(invite.organizer)
            else -> invite.attendees.filter { !it.organizer && !it.self }.map { Address(it.email, it.name).toString() }
        }
        // For example, a reply whose organizer is unknown has no recipient and yields null.
        if (recipients.isEmpty()) return null

        // Checked in the order accept, decline, tentative, so accept wins when several bits are
        // set. partStat is non-null exactly when reply is true.
        val partStat = when {
            messageFlag and FLAG_ACCEPT != 0 -> "ACCEPTED"
            messageFlag and FLAG_DECLINE != 0 -> "DECLINED"
            messageFlag and FLAG_TENTATIVE != 0 -> "TENTATIVE"
            else -> null
        }
        // isInviteMeeting only decides whether REQUEST attendee lines get RSVP=TRUE.
        val ics = toICalendar(invite, method, self, account.displayName, partStat, isInviteMeeting)

        val title = invite.title ?: ""
        val message = EmailMessageProxy()
        message.accountKey = account.id
        message.from = Address(self, account.displayName).toString()
        message.fromAddress = self
        message.to = recipients.joinToString(", ")
        // The "Canceled:" prefix applies only when no answer bit is set; a plain request keeps the
        // bare title, which may be empty.
        message.subject = when (partStat) {
            "ACCEPTED" -> "Accepted: $title"
            "DECLINED" -> "Declined: $title"
            "TENTATIVE" -> "Tentative: $title"
            else -> if (cancel) "Canceled: $title" else title
        }
        // The body is extraText, then the description, separated by a blank line. Replies never
        // carry the description, and the body is empty when neither part is present.
        message.text = listOfNotNull(extraText?.takeIf { it.isNotEmpty() }, invite.description?.takeIf { !reply && it.isNotEmpty() })
            .joinToString("\n\n")
        message.timeStamp = System.currentTimeMillis()
        // The whole messageFlag is stored unmasked as the message flags.
        message.flags = messageFlag
        message.flagRead = true
        message.meetingInfo = meetingInfo(invite)

        val attachment = AttachmentProxy()
        // size counts UTF-8 bytes, not characters; for example, a single "é" counts as 2.
        val bytes = ics.toByteArray(Charsets.UTF_8)
        attachment.fileName = if (cancel) "cancel.ics" else if (reply) "reply.ics" else "invite.ics"
        // The method parameter repeats the METHOD line of the calendar text.
        attachment.mimeType = "text/calendar; method=$method"
        attachment.contentBytes = bytes
        attachment.size = bytes.size.toLong()
        message.setAttachments(listOf(attachment))
        message.flagAttachment = true
        return message
    }

    /**
     * A key is written only when its value is non-null. Times use the same UTC form as the
     * calendar text, ALLDAY is "1" or "0", and RESPONSE is always "true". Description, attendees
     * and sequence are not packed.
     */
    private fun meetingInfo(invite: Invite): String {
        val builder = PackedString.Builder()
        builder.put("UID", invite.uid)
        builder.put("DTSTAMP", utc(invite.dtStamp))
        invite.dtStart?.let { builder.put("DTSTART", utc(it)) }
        invite.dtEnd?.let { builder.put("DTEND", utc(it)) }
        builder.put("ALLDAY", if (invite.allDay) "1" else "0")
        invite.location?.let { builder.put("LOC", it) }
        invite.title?.let { builder.put("TITLE", it) }
        invite.organizer?.let { builder.put("ORGMAIL", it) }
        invite.rrule?.let { builder.put("RRULE", it) }
        invite.duration?.let { builder.put("DURATION", it) }
        builder.put("RESPONSE", "true")
        return builder.toString()
    }

    private fun toICalendar(invite: Invite, method: String, self: String, selfName: String?, partStat: String?, rsvp: Boolean): String {
        val lines = mutableListOf(
            "BEGIN:VCALENDAR", "VERSION:2.0", "PRODID:-//brivirix//hd3//EN", "CALSCALE:GREGORIAN", "METHOD:$method",
            "BEGIN:VEVENT", "UID:" + text(invite.uid), "DTSTAMP:" + utc(invite.dtStamp)
        )
        // SEQUENCE is written raw, without TEXT escaping.
        invite.sequence?.let { lines.add("SEQUENCE:$it") }
        // A RECURRENCE-ID marks the invite as a single occurrence and is always written as a UTC
        // date-time, even for all-day events.
        invite.originalInstanceTime?.let { lines.add("RECURRENCE-ID:" + utc(it)) }
        // All-day values are written as the UTC day. For example, millis 0 gives
        // "DTSTART;VALUE=DATE:19700101", and otherwise "DTSTART:19700101T000000Z".
        fun time(name: String, millis: Long) {
            lines.add(if (invite.allDay) "$name;VALUE=DATE:" + date(millis) else "$name:" + utc(millis))
        }
        // COUNTER is only chosen when proposedStart is non-null, so a counter's DTSTART is always
        // the proposed time.
        val start = if (method == "COUNTER") invite.proposedStart else invite.dtStart
        val end = if (method == "COUNTER") invite.proposedEnd else invite.dtEnd
        start?.let { time("DTSTART", it) }
        // DTEND is written only for a positive end; otherwise DURATION is written when present, so
        // the two never appear together.
        if (end != null && end > 0) time("DTEND", end) else invite.duration?.let { lines.add("DURATION:$it") }
        // An occurrence (one with a RECURRENCE-ID) never repeats the master's RRULE, and an empty
        // rule is skipped.
        invite.rrule?.takeIf { it.isNotEmpty() && invite.originalInstanceTime == null }?.let { lines.add("RRULE:$it") }
        invite.title?.let { lines.add("SUMMARY:" + text(it)) }
        invite.location?.let { lines.add("LOCATION:" + text(it)) }
        if (method != "REPLY" && method != "COUNTER") invite.description?.let { lines.add("DESCRIPTION:" + text(it)) }
        invite.organizer?.let { lines.add("ORGANIZER:mailto:$it") }
        // An answer lists only the account, with its answer and display name. Other methods list
        // every attendee who is not the organizer, self included.
        if (partStat != null) {
            val cn = selfName?.takeIf { it.isNotEmpty() }?.let { ";CN=" + param(it) } ?: ""
            lines.add("ATTENDEE;PARTSTAT=$partStat$cn:mailto:$self")
        } else {
            invite.attendees.filter { !it.organizer }.forEach { a ->
                val cn = a.name?.takeIf { it.isNotEmpty() }?.let { ";CN=" + param(it) } ?: ""
                val rsvpParam = if (rsvp && method == "REQUEST") ";RSVP=TRUE" else ""
                // A missing partStat is written as NEEDS-ACTION.
                lines.add("ATTENDEE;ROLE=${a.role};PARTSTAT=${a.partStat ?: "NEEDS-ACTION"}$rsvpParam$cn:mailto:${a.email}")
            }
        }
        lines.add("STATUS:" + if (method == "CANCEL") "CANCELLED" else "CONFIRMED")
        lines.add("END:VEVENT")
        lines.add("END:VCALENDAR")
        // Every line, the last included, is folded and ends in CRLF.
        return lines.joinToString("") { fold(it) + "\r\n" }
    }

    /**
     * The flag bits tested against messageFlag in createMessage, and their shared UTC formatting
     * and escaping helpers.
     */
    companion object {
        const val FLAG_REQUEST = 4
        const val FLAG_CANCEL = 8
        const val FLAG_ACCEPT = 64
        const val FLAG_DECLINE = 128
        const val FLAG_TENTATIVE = 256

        private fun utc(millis: Long): String = format("yyyyMMdd'T'HHmmss'Z'", millis)

        private fun date(millis: Long): String = format("yyyyMMdd", millis)

        /**
         * A new formatter is built on each call. Locale.US keeps the digits ASCII, and the UTC
         * zone makes the output independent of the device zone.
         */
        private fun format(pattern: String, millis: Long): String =
            SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

        /** RFC 5545 TEXT: backslash, semicolon, comma and line breaks escaped. */
        private fun text(value: String): String = value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,")
            .replace("\r\n", "\\n").replace("\n", "\\n")

        /**
         * Double quotes are removed and the value is then wrapped in quotes, so a comma, colon or
         * semicolon in a name cannot end the parameter.
         */
        private fun param(value: String): String = "\"" + value.replace("\"", "") + "\""

        /** Lines longer than 75 octets continue on lines that start with a space. */
        private fun fold(line: String): String {
            // Counts UTF-8 octets one code point at a time, so a multi-byte character or surrogate
            // pair is never split across lines.
            val bytes = line.toByteArray(Charsets.UTF_8)
            if (bytes.size <= 75) return line
            val out = StringBuilder()
            var count = 0
            var limit = 75
            var i = 0
            while (i < line.length) {
                val cp = line.codePointAt(i)
                val piece = String(Character.toChars(cp))
                val size = piece.toByteArray(Charsets.UTF_8).size
                // For example, 100 ASCII characters give 75 on the first line, then CRLF, a space
                // and the remaining 25.
                if (count + size > limit) {
                    out.append("\r\n ")
                    count = 0
                    // Continuation lines allow 74 octets, because the leading space counts toward
                    // the 75.
                    limit = 74
                }
                out.append(piece)
                count += size
                i += Character.charCount(cp)
            }
            return out.toString()
        }
    }
}
