package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.model.AttendeeProxy
import com.brivirix.hd3.data.model.CalendarProxy
import com.brivirix.hd3.data.model.EventProxy
import com.brivirix.hd3.data.model.mapper.ExtendedPropertiesProxy
import com.brivirix.hd3.data.model.mapper.toSearchEntity
import com.brivirix.hd3.data.repository.calendar.CalendarCacheImpl
import com.brivirix.hd3.data.repository.calendar.CalendarInstancesHelper
import com.brivirix.hd3.data.repository.calendar.CalendarMetaDataRepositoryImpl
import com.brivirix.hd3.data.repository.calendar.ExtendedPropertiesProvider
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.CalendarProviderHelper
import java.io.File
import java.lang.reflect.Proxy
import java.time.DayOfWeek
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.TimeZone
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import so.rework.app.desktop.Main

/**
 * A synced calendar takes an event with its reminder and attendee, finds it by server id and deletes it;
 * an event found online takes a property; a property the user changes keeps its row and marks its event
 * dirty; its events expand into instances; each account keeps its own event colors.
 */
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
        db.attendeesSearchQueries.insert(eventId, null, "bob@example.com", null, null, null, null, null)
        db.attendeesQueries.deleteAllAttendees()
        db.attendeesSearchQueries.deleteAllAttendees()
        val ids = listOf(eventId)
        assertEquals(0, db.attendeesQueries.getAttendeesByEventIds(ids).executeAsList().size + db.attendeesSearchQueries.getAttendeesByEventIds(ids).executeAsList().size)

        assertEquals(1, store.deleteEventsById(eventId, true))
        assertNull(db.eventsQueries.getEventById(eventId, ::EventProxy).executeAsOneOrNull())

        // A property replaced on an event found online is written to the search tables.
        val onlineId = db.transactionWithResult {
            db.eventsSearchQueries.insertEvent(EventProxy(syncId = "online-1", calendarId = calendarId, title = "Review").toSearchEntity())
            db.eventsSearchQueries.selectLastInsertedRowId().executeAsOne()
        }
        val properties = ExtendedPropertiesProvider(db, CalendarCacheImpl(db), factory.getCalendarAlarmManager(), CalendarMetaDataRepositoryImpl(db),
            CalendarInstancesHelper(db), CategoryRepositoryImpl(db, factory), noAttachments, factory)
        properties.insertExtendedPropertiesReplace(ExtendedPropertiesProxy(-1L, onlineId, "room", "4F"), true, true)
        assertEquals(listOf("4F"), db.extendedPropertiesSearchQueries.queryByEventId(onlineId).executeAsList().map { it.value_ })
    }

    @Test
    fun `a property value the user changes keeps its row and marks its event dirty, so the change is synced`() {
        val db = started.database
        val factory = started.domainFactory
        val calendarId = factory.calendarProvider.insertCalendar(CalendarProxy(accountName = "ann@example.com", accountType = "eas", syncId = "cal-1"), true)
        val eventId = factory.calendarProvider.insertEvent(EventProxy(syncId = "srv-1", calendarId = calendarId, title = "Standup"), true)
        val properties = ExtendedPropertiesProvider(db, CalendarCacheImpl(db), factory.getCalendarAlarmManager(), CalendarMetaDataRepositoryImpl(db),
            CalendarInstancesHelper(db), CategoryRepositoryImpl(db, factory), factory.getAttachmentRepository(), factory)
        val room = properties.insertExtendedPropertiesReplace(ExtendedPropertiesProxy(-1L, eventId, "room", "4F"), true, false)
        properties.insertExtendedPropertiesReplace(ExtendedPropertiesProxy(-1L, eventId, "desk", "2"), true, false)
        assertEquals(room, properties.insertExtendedPropertiesReplace(ExtendedPropertiesProxy(-1L, eventId, "room", "5F"), false, false))
        assertEquals(1L, db.eventsQueries.getEventById(eventId).executeAsOne().dirty)
    }

    @Test
    fun `a weekly and a single event expand into upcoming instances, and a status update is stored`() {
        val factory = started.domainFactory
        val store = factory.calendarProvider
        val calendarId = store.insertCalendar(CalendarProxy(accountName = "ann@example.com", accountType = "eas", syncId = "work", visible = 1, sync_events = 1), true)
        val zone = TimeZone.getDefault().id
        val monday = ZonedDateTime.now(ZoneId.of(zone)).plusDays(1).with(TemporalAdjusters.next(DayOfWeek.MONDAY)).truncatedTo(ChronoUnit.DAYS).withHour(10)
        val weekly = store.insertEvent(
            EventProxy(syncId = "weekly", calendarId = calendarId, title = "Team", dtStart = monday.toInstant().toEpochMilli(), duration = "P1800S", eventTimezone = zone, rrule = "FREQ=WEEKLY;COUNT=4;BYDAY=MO"), true,
        )
        val lunchStart = monday.plusDays(1).withHour(12).toInstant().toEpochMilli()
        val lunch = store.insertEvent(EventProxy(syncId = "lunch", calendarId = calendarId, title = "Lunch", dtStart = lunchStart, dtEnd = lunchStart + 3_600_000L, eventTimezone = zone), true)
        val now = System.currentTimeMillis()
        val end = monday.plusWeeks(5).toInstant().toEpochMilli()

        store.acquireInstanceRangeLocked(now, end, false, false, null, false)
        assertEquals(CalendarProviderHelper.Fields(now, end, zone), store.getFieldsLocked())
        fun upcoming() = store.queryUpcomingInstances(now, end, now, end, now, end).map { listOf(it.eventId, it.instanceStart, it.instanceEnd) }
        val weeks = (0L..3L).map { monday.plusWeeks(it).toInstant().toEpochMilli() }.map { listOf(weekly, it, it + 1_800_000L) }
        val expected = (weeks + listOf(listOf(lunch, lunchStart, lunchStart + 3_600_000L))).sortedBy { it[1] }
        assertEquals(expected, upcoming().sortedBy { it[1] })

        factory.calendarRepository.updateEventStatus(1, lunch)
        assertEquals(1L, started.database.eventsQueries.getEventById(lunch, ::EventProxy).executeAsOne().status)
        assertEquals(expected, upcoming().sortedBy { it[1] })
    }

    @Test
    fun `event colors stored for one account leave the other accounts' colors in place`() {
        val factory = started.domainFactory
        val (ann, bob) = listOf("ann@example.com", "bob@example.com").map { mail -> factory.accountRepository.createEmptyAccount().apply { emailAddress = mail } }
        for (repository in listOf(factory.calendarRepository, CalendarOnlineRepositoryImpl(started.database, factory.calendarProvider, factory.accountRepository, factory))) {
            for (account in listOf(ann, bob)) {
                repository.insertOrUpdateEventColors(account, listOf(repository.createEmptyEventColor().apply { colorType = 1; colorKey = 3; color = 0xff0000 }))
            }
            assertEquals(listOf(3), repository.getEventColors(ann).keys.toList())
        }
    }
}
