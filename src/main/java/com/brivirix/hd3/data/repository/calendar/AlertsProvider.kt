/*
 * Reads and writes calendar alert rows through the inherited calendarAlertDB queries and maps
 * query rows into entity proxies for callers. Each write that counts affected rows runs inside
 * domainFactory.executeTranslationSync, captures the count in a local var, and publishes
 * EventNotification.CalendarAlertChanged on GlobalBroker only after the block returns with a count
 * above zero. The dismiss methods skip both the wrapper and the count and publish every time.
 * Snoozing changes the state of the original row and then reuses the insert path, so the new row
 * gets the same eventId checks and notification.
 */
package com.brivirix.hd3.data.repository.calendar

import android.content.ContentValues
import android.util.Log

import app.rendavan.desktop.schema.CalendarAlerts

import cafe.adriel.broker.GlobalBroker

import com.brivirix.hd3.data.calendar.CalendarDBHelper
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.ActiveAlertsProxy
import com.brivirix.hd3.data.model.CalendarInstanceAlertsProxy
import com.brivirix.hd3.data.model.mapper.CalendarAlertsMapper
import com.brivirix.hd3.data.model.mapper.CalendarAlertsProxy
import com.brivirix.hd3.data.model.mapper.toCalendarAlerts
import com.brivirix.hd3.data.repository.CategoryRepositoryImpl
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.ActiveAlerts
import com.brivirix.hd3.domain.entity.CalendarAlertsEntity
import com.brivirix.hd3.domain.entity.CalendarInstanceAlertsEntity
import com.brivirix.hd3.domain.model.eventbus.EventNotification
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.CalendarAlarmManager
import com.brivirix.hd3.domain.repository.CalendarCache

/**
 * The constructor parameters are plain arguments handed to BaseCalendarProvider, so database,
 * domainFactory, calendarAlertDB and eventDB used below come from the superclass.
 */
class AlertsProvider(
    database: RendaVanDatabase,
    mCalendarCache: CalendarCache,
    mCalendarAlarm: CalendarAlarmManager,
    mMetaData: CalendarMetaDataRepositoryImpl,
    mInstancesHelper: CalendarInstancesHelper,
    mCategoryRepository: CategoryRepositoryImpl,
    attachmentRepository: AttachmentRepository,
    domainFactory: DomainFactory
) : BaseCalendarProvider(database, mCalendarCache, mCalendarAlarm, mMetaData, mInstancesHelper, mCategoryRepository, attachmentRepository, domainFactory
) {

    companion object {
        /**
         * Log tag used when an insert names an event that does not exist.
         */
        private const val TAG = "AlertsProvider"
    }

    /**
     * The mapper reference is passed to the query so that each row is built directly as a
     * CalendarAlertsEntity, with no separate mapping step.
     */
    fun queryCalendarAlerts(): List<CalendarAlertsEntity> {
        return calendarAlertDB.handleCalendarAlertsQuery(::CalendarAlertsMapper).executeAsList()
    }

    /**
     * Produces the same result as queryCalendarAlertsByState(1L), with the state fixed at 1.
     */
    fun queryCalendarFiredAlerts(): List<CalendarInstanceAlertsEntity> {
        val alertList = calendarAlertDB.handleCalendarAlertsByInstanceQuery(1L).executeAsList()
        // Integer flags become Booleans by comparing with exactly 1L, so a stored 0, 2 or any
        // other value maps to false.
        return alertList.map { alert ->
            CalendarInstanceAlertsProxy(
                alert._id,
                alert.begin,
                alert.end,
                alert.alarmTime,
                alert.creationTime,
                alert.receivedTime,
                alert.notifyTime,
                alert.state,
                alert.minutes,
                alert.eventId,
                alert.title,
                alert.eventLocation,
                alert.allDay == 1L,
                alert.rrule,
                alert.hasAlarm == 1L,
                alert.calendarId,
                alert.calendarColor
            )
        }
    }

    /**
     * The state goes unchanged to the instance query; a state with no rows gives an empty list.
     */
    fun queryCalendarAlertsByState(state: Long): List<CalendarInstanceAlertsEntity> {
        val alertList = calendarAlertDB.handleCalendarAlertsByInstanceQuery(state).executeAsList()
        return alertList.map { alert ->
            CalendarInstanceAlertsProxy(
                alert._id,
                alert.begin,
                alert.end,
                alert.alarmTime,
                alert.creationTime,
                alert.receivedTime,
                alert.notifyTime,
                alert.state,
                alert.minutes,
                alert.eventId,
                alert.title,
                alert.eventLocation,
                alert.allDay == 1L,
                alert.rrule,
                alert.hasAlarm == 1L,
                alert.calendarId,
                alert.calendarColor
            )
        }
    }

    /**
     * Both ids go to handleCalendarAlertsByEventIdQuery, and the result is a list, so no match
     * gives an empty list rather than null.
     */
    fun queryCalendarAlertsByEventIdAndAlertId(eventId: Long, alertId: Long): List<CalendarInstanceAlertsEntity> {
        val alertList = calendarAlertDB.handleCalendarAlertsByEventIdQuery(eventId, alertId).executeAsList()
        return alertList.map { alert ->
            CalendarInstanceAlertsProxy(
                alert._id,
                alert.begin,
                alert.end,
                alert.alarmTime,
                alert.creationTime,
                alert.receivedTime,
                alert.notifyTime,
                alert.state,
                alert.minutes,
                alert.eventId,
                alert.title,
                alert.eventLocation,
                alert.allDay == 1L,
                alert.rrule,
                alert.hasAlarm == 1L,
                alert.calendarId,
                alert.calendarColor
            )
        }
    }

    fun getActiveAlerts(currentTime: Long): List<ActiveAlerts> {
        // The constants 1L, 3L and 0L are passed positionally together with currentTime; only
        // allDay is turned into a Boolean, and the other columns are copied as they are.
        val activeAlerts = calendarAlertDB.getActiveAlerts(1L, 3L, 0L, currentTime).executeAsList().map {
            ActiveAlertsProxy(
                it._id, it.eventId, it.state, it.alarmTime, it.minutes, it.begin, it.end, it.title, it.eventLocation, it.selfAttendeeStatus, it.allDay == 1L, it.snippet, it.calendarId, it.shareFlags, it.accessLevel, it.mailboxKey, it.categories, it.accountKey, it.rrule, it.organizer, it.accountName)
        }
        return activeAlerts
    }

    fun queryCalendarAlertsById(id: Long): CalendarAlertsEntity? {
        // Returns null when no row has this id; more than one row would make executeAsOneOrNull
        // throw.
        return calendarAlertDB.handleCalendarAlertByIdQuery(id, ::CalendarAlertsMapper).executeAsOneOrNull()
    }

    /**
     * id and shouldNotify are set inside the lambda because the notification is published after
     * executeTranslationSync returns. If handleInsertCalendarAlert throws, the exception leaves
     * this method before any publish.
     */
    fun insertCalendarAlert(alert: CalendarAlertsEntity, callerIsSyncAdapter: Boolean): Long {
        var id: Long = 0
        var shouldNotify = false
        domainFactory.executeTranslationSync {
            id = handleInsertCalendarAlert(alert)
            // A row id of 0 or less means nothing is announced.
            shouldNotify = id > 0
        }

        if (shouldNotify) {
            GlobalBroker.publish(EventNotification.CalendarAlertChanged)
        }

        return id
    }

    /**
     * A null id throws inside the wrapper block, before any query runs.
     */
    fun updateCalendarAlertsById(id: Long?, contentValues: ContentValues, callerIsSyncAdapter: Boolean): Int {
        var rowsUpdated = 0
        domainFactory.executeTranslationSync {
            if (id == null) {
                throw IllegalArgumentException("ID expected but not found")
            }

            // An unknown id leaves rowsUpdated at 0, so nothing is written or published.
            val alert = calendarAlertDB.handleCalendarAlertByIdQuery(id, ::CalendarAlertsMapper).executeAsOneOrNull()

            alert?.let {
                // Builds the full row from the stored alert and the incoming contentValues, then
                // writes every column back with id as the key.
                val alertProxy = contentValues.toCalendarAlerts(it)
                calendarAlertDB.update(
                    alertProxy.eventId,
                    alertProxy.begin,
                    alertProxy.end,
                    alertProxy.alarmTime,
                    alertProxy.creationTime,
                    alertProxy.receivedTime,
                    alertProxy.notifyTime,
                    alertProxy.state,
                    alertProxy.minutes,
                    id
                )
                // The change count is read right after the update and in the same block, so it
                // reflects that update statement.
                rowsUpdated = calendarAlertDB.selectChanges().executeAsOne().toInt()
            }
        }

        if (rowsUpdated > 0) {
            GlobalBroker.publish(EventNotification.CalendarAlertChanged)
        }

        return rowsUpdated
    }

    /**
     * The alert's own eventId is not written; the id argument is the event id passed as the last
     * value to updateByEventId, and every column listed is overwritten on the matching rows.
     */
    fun updateCalendarAlertsByEventId(id: Long?, alertProxy: CalendarAlertsEntity, callerIsSyncAdapter: Boolean): Int {
        var rowUpdated = 0
        domainFactory.executeTranslationSync {
            if (id == null) {
                throw IllegalArgumentException("ID expected but not found")
            }

            calendarAlertDB.updateByEventId(
                alertProxy.begin,
                alertProxy.end,
                alertProxy.alarmTime,
                alertProxy.creationTime,
                alertProxy.receivedTime,
                alertProxy.notifyTime,
                alertProxy.state,
                alertProxy.minutes,
                id)

            rowUpdated = calendarAlertDB.selectChanges().executeAsOne().toInt()
        }

        if (rowUpdated > 0) {
            GlobalBroker.publish(EventNotification.CalendarAlertChanged)
        }

        return rowUpdated
    }

    /**
     * Moves every row currently in state to updateState; for example updateCalendarAlertState(2L,
     * 1L) changes the same rows that dismissAllAlerts does, but only publishes if at least one row
     * changed.
     */
    fun updateCalendarAlertState(updateState: Long, state: Long): Int {
        var rowUpdated = 0
        domainFactory.executeTranslationSync {
            calendarAlertDB.updateStateByState(updateState, state)
            rowUpdated = calendarAlertDB.selectChanges().executeAsOne().toInt()
        }

        if (rowUpdated > 0) {
            GlobalBroker.publish(EventNotification.CalendarAlertChanged)
        }

        return rowUpdated
    }

    fun deleteCalendarAlertsByEventId(eventId: Long, callerIsSyncAdapter: Boolean): Int {
        var rowDeleted = 0
        domainFactory.executeTranslationSync {
            // With callerIsSyncAdapter true, rows are deleted directly and the events are left
            // alone. Otherwise the helper also duplicates and marks each affected event dirty.
            if (callerIsSyncAdapter) {
                calendarAlertDB.deleteByEventId(eventId)
                rowDeleted = calendarAlertDB.selectChanges().executeAsOne().toInt()
            } else {
                rowDeleted = deleteCalendarAlertsAndMarkEventDirty(eventId, false /* byId */)
            }
        }

        if (rowDeleted > 0) {
            GlobalBroker.publish(EventNotification.CalendarAlertChanged)
        }

        return rowDeleted
    }

    fun deleteCalendarAlertsById(id: Long, callerIsSyncAdapter: Boolean): Int {
        var rowDeleted = 0
        // Deletes one row by its id; the return value is 0 or 1 as reported by selectChanges.
        domainFactory.executeTranslationSync {
            calendarAlertDB.deleteById(id)
            rowDeleted = calendarAlertDB.selectChanges().executeAsOne().toInt()
        }

        if (rowDeleted > 0) {
            GlobalBroker.publish(EventNotification.CalendarAlertChanged)
        }

        return rowDeleted
    }

    /**
     * Every row in state 1 moves to state 2. This runs outside executeTranslationSync and
     * publishes even when no row changed.
     */
    fun dismissAllAlerts() {
        calendarAlertDB.updateStateByState(2L, 1L)

        GlobalBroker.publish(EventNotification.CalendarAlertChanged)
    }

    fun dismissAlertById(id: Long) {
        // Changes this row only when it is still in state 1; otherwise the update matches nothing,
        // yet the event is still published.
        calendarAlertDB.updateByIdAndState(2L, id, 1L)

        GlobalBroker.publish(EventNotification.CalendarAlertChanged)
    }

    fun dismissAlertByEventId(eventId: Long) {
        calendarAlertDB.updateByEventIdAndState(2L, eventId, 1L)

        GlobalBroker.publish(EventNotification.CalendarAlertChanged)
    }

    /**
     * The original row is moved from state 1 to 2 first. Then a fresh row for the same event is
     * inserted with snoozeTime, the current time as its creation time, the constant 3L and zeros
     * among its positional values.
     */
    fun snoozeAlert(orgAlert: CalendarInstanceAlertsEntity, snoozeTime: Long) {
        calendarAlertDB.updateStateByIdWithState(2L, orgAlert.id, 1L)

        val begin = orgAlert.begin
        val end = orgAlert.end
        val creationTime = System.currentTimeMillis()
        val eventId = orgAlert.eventId

        // The -1L first argument is never stored, because handleInsertCalendarAlert does not pass
        // an id to insert and takes the new id from selectLastInsertedRowId.
        val newAlert = CalendarAlertsProxy(
            -1L,
            eventId,
            begin,
            end,
            snoozeTime,
            creationTime,
            0L,
            0L,
            3L,
            0L
        )

        // Goes through insertCalendarAlert, so it is checked against the events table and
        // publishes its own CalendarAlertChanged, in addition to the effect of the state update
        // above.
        insertCalendarAlert(newAlert, false)
    }

    private fun handleInsertCalendarAlert(calendarAlert: CalendarAlertsEntity): Long {
        // Verify the event 'eventId' exists in the events table.
        if (calendarAlert.eventId == 0L) {
            throw IllegalArgumentException("CalendarAlerts values must contain a numeric eventId")
        }

        // The eventId is checked first, and any failure is thrown before the insert, so no partial
        // row is written.
        if (!doesEventExist(calendarAlert.eventId, false)) {
            Log.i(TAG, "Trying to insert an alert to a non-existent event")
            throw IllegalArgumentException("Event does not exist")
        }

        calendarAlertDB.insert(
            calendarAlert.eventId,
            calendarAlert.begin,
            calendarAlert.end,
            calendarAlert.alarmTime,
            calendarAlert.creationTime,
            calendarAlert.receivedTime,
            calendarAlert.notifyTime,
            calendarAlert.state,
            calendarAlert.minutes
        )
        // Reads the id SQLite assigned to the row just inserted; this must directly follow the
        // insert to return that row's id.
        return calendarAlertDB.selectLastInsertedRowId().executeAsOne()
    }

    private fun deleteCalendarAlertsAndMarkEventDirty(
        id: Long,
        byId: Boolean
    ): Int {
        // Rows are loaded in full before any delete, so deleting during the loop does not affect
        // the list being iterated.
        var cursor: List<CalendarAlerts>

        if (byId) {
            cursor = calendarAlertDB.queryById(id).executeAsList()
        } else {
            cursor = calendarAlertDB.queryByEventId(id).executeAsList()
        }

        var count = 0
        var lastEventId: Long = -1
        cursor.forEach { row ->
            val rowId = row._id
            val eventId = row.eventId

            // The event is duplicated only when eventId differs from the previous row's. For rows
            // with event ids 7, 7, 9 it runs for 7 and then 9, the loop returns 3, and each event
            // is marked dirty once.
            if (eventId != lastEventId) {
                CalendarDBHelper.duplicateEvent(database, eventId)
            }

            calendarAlertDB.deleteById(rowId)
            if (eventId != lastEventId) {
                // Marking the event dirty happens after its first alert row is deleted, still only
                // once per run of equal event ids.
                eventDB.markEventAsDirty(eventId)
            }

            lastEventId = eventId
            count++
        }

        // The count is the number of rows iterated, not a value read from selectChanges.
        return count
    }
}
