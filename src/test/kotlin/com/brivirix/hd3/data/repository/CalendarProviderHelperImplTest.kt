package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.model.AttendeeProxy
import com.brivirix.hd3.data.model.CalendarProxy
import com.brivirix.hd3.data.model.EventProxy
import com.brivirix.hd3.data.repository.calendar.CalendarCacheImpl
import com.brivirix.hd3.domain.repository.AttachmentRepository
import java.io.File
import java.lang.reflect.Proxy
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import so.rework.app.desktop.Main

/** Job 31: a synced calendar takes an event with its reminder and attendee, finds it by server id and deletes it. */
class CalendarProviderHelperImplTest {
    @TempDir
    lateinit var home: File
    private lateinit var started: Main.Started

    @BeforeEach
    fun start() {
        started = Main.start(File(home, "data"))
    }

    @AfterEach
    fun stop() = started.close()

    @Test
    fun `an event stored by the sync is found by its server id with its reminder and attendee, and deleted`() {
        val db = started.database
        val factory = started.domainFactory
        // No attachment is written in this job; the repository is not built yet.
        val noAttachments = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AttachmentRepository::class.java)) { _, m, _ ->
            throw UnsupportedOperationException(m.name)
        } as AttachmentRepository
        val store = CalendarProviderHelperImpl(
            db, CalendarCacheImpl(db), factory.getCalendarAlarmManager(), CategoryRepositoryImpl(db, factory), noAttachments, factory
        )

        val calendarId = store.insertCalendar(CalendarProxy(accountName = "ann@example.com", accountType = "eas", syncId = "cal-1"), true)
        assertTrue(calendarId > 0)
        val eventId = store.insertEvent(
            EventProxy(syncId = "srv-1", calendarId = calendarId, title = "Standup", dtStart = 1_700_000_000_000L, dtEnd = 1_700_001_800_000L),
            true,
        )
        assertTrue(eventId > 0)
        store.insertReminder(eventId, 15, 1, true)
        store.insertAttendee(AttendeeProxy(eventId = eventId, attendeeEmail = "bob@example.com"), true)

        assertTrue(store.isExistLocalEvent("srv-1"))
        assertFalse(store.isExistLocalEvent("srv-2"))
        assertEquals(listOf("Standup"), store.getEventsBySyncIds(listOf("srv-1", "srv-2")).map { it.title })
        assertEquals(listOf(15), store.queryReminderByEventId(eventId).map { it.minutes })
        assertEquals(listOf("bob@example.com"), db.attendeesQueries.getAttendeesByEventIds(listOf(eventId)).executeAsList().map { it.attendeeEmail })

        assertEquals(1, store.deleteEventsById(eventId, true))
        assertNull(db.eventsQueries.getEventById(eventId, ::EventProxy).executeAsOneOrNull())
    }
}
