package com.brivirix.hd3.data.manager

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.StoreRows
import com.brivirix.hd3.domain.model.ExchangeMeetingMessage
import com.brivirix.hd3.domain.model.MeetingResponseRequest
import com.brivirix.hd3.utils.PackedString
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** A meeting invitation is parsed into an event, and the event is written back as iCalendar. */
class ICalendarManagerImplTest : ProgramTest() {
    private val invite = """
        BEGIN:VCALENDAR
        VERSION:2.0
        PRODID:-//Example//Test//EN
        METHOD:REQUEST
        BEGIN:VEVENT
        UID:weekly-sync-1@example.com
        DTSTAMP:20240101T080000Z
        DTSTART:20240108T090000Z
        DTEND:20240108T093000Z
        RRULE:FREQ=WEEKLY;COUNT=4
        SUMMARY:Weekly sync
        LOCATION:Room 4
        ORGANIZER;CN=Bob:mailto:bob@example.com
        ATTENDEE;CN=Ann;ROLE=REQ-PARTICIPANT;PARTSTAT=NEEDS-ACTION:mailto:ann@example.com
        SEQUENCE:0
        END:VEVENT
        END:VCALENDAR
    """.trimIndent().replace("\n", "\r\n")

    @Test
    fun `an invitation is read as a recurring meeting and written back to the same meeting`() {
        val manager = started.domainFactory.iCalendarManager
        val event = manager.parseICalendar(invite, "ann@example.com", true).single()
        assertEquals("Weekly sync", event.subject)
        assertEquals("Room 4", event.location)
        assertEquals(1704704400000L, event.dtStart)
        assertEquals(1704706200000L, event.dtEnd)
        assertTrue(event.rRule!!.contains("FREQ=WEEKLY"))
        assertEquals("bob@example.com", event.organizerEmail)
        assertEquals(listOf("ann@example.com"), event.attendeeList!!.map { it.email })

        val written = manager.easToICalendar(event, "ann@example.com")!!
        val again = manager.parseICalendar(written, "ann@example.com", false).single()
        assertEquals(event.subject, again.subject)
        assertEquals(event.dtStart, again.dtStart)
        assertEquals(event.dtEnd, again.dtEnd)
        assertTrue(again.rRule!!.contains("FREQ=WEEKLY"))
    }

    @Test
    fun `an invitation in floating time is read`() {
        val floating = invite.replace("T090000Z", "T090000").replace("T093000Z", "T093000")
        val event = started.domainFactory.iCalendarManager.parseICalendar(floating, "ann@example.com", true).single()
        assertEquals(30 * 60_000L, event.dtEnd!! - event.dtStart)
    }

    @Test
    fun `an optional attendee is written back as optional`() {
        val manager = started.domainFactory.iCalendarManager
        val event = manager.parseICalendar(invite.replace("REQ-PARTICIPANT", "OPT-PARTICIPANT"), "ann@example.com", true).single()
        val again = manager.parseICalendar(manager.easToICalendar(event, "ann@example.com")!!, "ann@example.com", false).single()
        assertEquals(listOf(2), again.attendeeList!!.map { it.attendeeType })
    }

    @Test
    fun `an all-day invitation from Outlook with a bare attendee address is read as all-day`() {
        val outlook = invite.replace("SEQUENCE:0", "X-MICROSOFT-CDO-ALLDAYEVENT:TRUE\r\nATTENDEE;CN=Cy:cy@example.com\r\nSEQUENCE:0")
        val info = started.domainFactory.iCalendarMeetingManager.parseICalMeetingToICalResult(outlook.toByteArray())!!.getRawMeetingInfo()
        assertEquals("1", PackedString(info).get("ALLDAY"))
    }

    @Test
    fun `text that is no calendar gives no event`() {
        assertTrue(started.domainFactory.iCalendarManager.parseICalendar("not a calendar", "ann@example.com", true).isEmpty())
    }

    @Test
    fun `an accepted all-day meeting is answered on its own day`() {
        val factory = started.domainFactory
        val account = factory.accountRepository.getAccount(StoreRows.account(started.database, "ann@example.com"))!!
        val inbox = StoreRows.mailbox(started.database, account.id, "INBOX", 0L)
        val meeting = factory.messageRepository.getMessage(StoreRows.message(started.database, account.id, inbox, "1", "Holiday"))!!
        meeting.meetingInfo = PackedString.Builder().put("UID", "holiday-1").put("ORGMAIL", "bob@example.com").put("DTSTAMP", "2024-01-01T08:00:00Z")
            .put("ALLDAY", "1").put("TZ", "Asia/Seoul").put("DTSTART", "2024-01-07T15:00:00Z").put("DTEND", "2024-01-08T15:00:00Z").toString()
        factory.iCalendarMeetingManager.sendMeetingResponseMail(account, meeting, MeetingResponseRequest(inbox, meeting.id, 1, ExchangeMeetingMessage()), 0, 0, false)

        // The answer is queued in the outbox once saved.
        assertTrue(waitFor { factory.easCommandRepository.getWaitingCommands(account.id).isNotEmpty() })
        val answer = started.database.messageQueries.forIdsByMailboxKey(factory.mailboxRepository.findMailboxOfType(account.id, 4)).executeAsList().single()
        assertEquals("20240108T000000Z", PackedString(factory.messageRepository.getMessage(answer)!!.meetingInfo).get("DTSTART"))
    }
}
