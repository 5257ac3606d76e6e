/*
 * Builds a calendar, one event and a 15-minute reminder through the calendar provider, then drives
 * the alarm and alert managers and the snooze and dismiss interactors, reading the event's alert
 * rows after each step. The alert moves to state 0 when scheduled and to 1 once the notification
 * update fires it. Snoozing turns the fired row to 2 and adds a row at 3, and dismissing leaves
 * both rows at 2. The second test replaces the alarm manager through reflection proxies around the
 * domain factory to count the pending intents that get armed.
 */
package com.brivirix.hd3.data.repository.calendar

import android.app.PendingIntent
import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.interactor.event.DismissEventInteractor
import com.brivirix.hd3.data.interactor.event.SnoozeEventInteractor
import com.brivirix.hd3.data.model.CalendarProxy
import com.brivirix.hd3.data.model.EventProxy
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.AppAlarmManager
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * An event's reminder is scheduled as an alert, fires, is snoozed, fires again and is dismissed; the
 * alarm check expands the event into its instance; a notification refresh leaves the reminder's alarm
 * armed.
 */
class CalendarAlarmManagerImplTest : ProgramTest() {
    @Test
    fun `a due reminder is scheduled, notified, snoozed and dismissed`() {
        val db = started.database
        val factory = started.domainFactory
        val store = factory.calendarProvider
        val calendarId = store.insertCalendar(CalendarProxy(accountName = "ann@example.com", accountType = "eas", syncId = "cal-1", visible = 1, sync_events = 1), true)
        // The event starts five minutes ahead, so its 15-minute reminder is already due and the
        // first notification update fires it.
        val start = System.currentTimeMillis() + 5 * 60_000L
        val eventId = store.insertEvent(
            EventProxy(syncId = "srv-1", calendarId = calendarId, title = "Standup", dtStart = start, dtEnd = start + 30 * 60_000L, hasAlarm = 1), true,
        )
        store.insertReminder(eventId, 15, 1, false)
        // Lists the event's alerts in insertion order as pairs of state and alarm time.
        fun alerts() = db.calendarAlertsQueries.queryByEventId(eventId).executeAsList().sortedBy { it._id }.map { it.state to it.alarmTime }

        factory.calendarAlarmManager.runScheduleNextAlarm(false, CalendarCacheImpl(db), store, true)
        assertEquals(listOf(0L to start - 15 * 60_000L), alerts())
        assertTrue(factory.calendarAlertManager.updateAlertNotification())
        assertEquals(listOf(1L to start - 15 * 60_000L), alerts())

        val fired = db.calendarAlertsQueries.queryByEventId(eventId).executeAsOne()._id
        // Snoozes the fired alert for one second. The call returns true and leaves two rows: the
        // original and a new snoozed one.
        assertTrue(runBlocking { SnoozeEventInteractor(factory)(eventId, 1_000L, fired) })
        val (dismissed, snoozed) = alerts()
        assertEquals(2L, dismissed.first)
        assertEquals(3L, snoozed.first)
        // Sleeping just past the one-second snooze makes the snoozed alert due, so the next update
        // fires it again, to state 1.
        Thread.sleep(1_100)
        assertTrue(factory.calendarAlertManager.updateAlertNotification())
        val again = db.calendarAlertsQueries.queryByEventId(eventId).executeAsList().single { it.state == 1L }._id

        // Dismissing the refired alert with no snooze time removes the event's reminders and sets
        // its hasAlarm to 0.
        assertTrue(runBlocking { DismissEventInteractor(factory)(eventId, null, again) })
        assertEquals(listOf(2L, 2L), alerts().map { it.first })
        assertEquals(emptyList<Any>(), store.queryReminderByEventId(eventId))
        assertEquals(0L, db.eventsQueries.getEventById(eventId, ::EventProxy).executeAsOne().hasAlarm)
    }

    @Test
    fun `a notification refresh leaves the pending reminder alarm armed`() {
        val db = started.database
        val factory = started.domainFactory
        val store = factory.calendarProvider
        val calendarId = store.insertCalendar(CalendarProxy(accountName = "ann@example.com", accountType = "eas", syncId = "cal-1", visible = 1, sync_events = 1), true)
        // The event starts one hour ahead, so the 15-minute reminder is not yet due and stays a
        // pending alarm.
        val start = System.currentTimeMillis() + 60 * 60_000L
        val eventId = store.insertEvent(EventProxy(syncId = "srv-1", calendarId = calendarId, title = "Review", dtStart = start, dtEnd = start + 30 * 60_000L, hasAlarm = 1), true)
        store.insertReminder(eventId, 15, 1, false)
        factory.calendarAlarmManager.runScheduleNextAlarm(false, CalendarCacheImpl(db), store, true)
        val armed = mutableSetOf<PendingIntent>()
        // Records each PendingIntent passed as the third argument to setExactAllowWhiteAlarm.
        // Every call returns null, so the other alarm methods do nothing.
        val alarms = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppAlarmManager::class.java)) { _, m, args ->
            if (m.name == "setExactAllowWhiteAlarm") armed += args!![2] as PendingIntent
            null
        } as AppAlarmManager
        // Forwards every DomainFactory call to the real factory except getAlarmManager, which
        // returns the recorder; orEmpty covers calls with no arguments, for which args is null.
        val recording = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DomainFactory::class.java)) { _, m, args ->
            if (m.name == "getAlarmManager") alarms else m.invoke(factory, *args.orEmpty())
        } as DomainFactory
        val manager = CalendarAlarmManagerImpl(db, recording)

        manager.scheduleNextAlarm()
        manager.scheduleNextNotificationRefresh(System.currentTimeMillis() + 5_000L)
        // Two distinct intents in the set show that the refresh armed its own alarm alongside the
        // reminder's.
        assertEquals(2, armed.size)
    }
}
