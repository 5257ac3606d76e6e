/*
 * Reads, inserts, updates and deletes reminder rows for calendar events. Most calls use one of two
 * stores: remindersSearchDB when the event is flagged online or remote, and remindersDB otherwise.
 * The public write methods run the shared or private work inside
 * domainFactory.executeTranslationSync and pass the result out through a captured local variable.
 * When the caller is not a sync adapter, a write first calls CalendarDBHelper.duplicateEvent on
 * the owning event and marks that event dirty. After that, the reminder rows change and the
 * event's hasAlarm flag is brought into line with them.
 */
package com.brivirix.hd3.data.repository.calendar

import android.util.Log

import app.rendavan.desktop.schema.Reminders

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.calendar.CalendarDBHelper
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.mapper.RemindersMapper
import com.brivirix.hd3.data.repository.CategoryRepositoryImpl
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.RemindersEntity
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.CalendarAlarmManager
import com.brivirix.hd3.domain.repository.CalendarCache

/**
 * Every constructor argument is handed unchanged to BaseCalendarProvider; the database handles
 * used below (remindersDB, remindersSearchDB, eventDB, eventSearchDB) are not declared in this
 * class.
 */
class RemindersProvider(
    database: RendaVanDatabase,
    mCalendarCache: CalendarCache,
    mCalendarAlarm: CalendarAlarmManager,
    mMetaData: CalendarMetaDataRepositoryImpl,
    mInstancesHelper: CalendarInstancesHelper,
    mCategoryRepository: CategoryRepositoryImpl,
    attachmentRepository: AttachmentRepository,
    domainFactory: DomainFactory,
) : BaseCalendarProvider(
    database,
    mCalendarCache,
    mCalendarAlarm,
    mMetaData,
    mInstancesHelper,
    mCategoryRepository,
    attachmentRepository,
    domainFactory,
) {

    /**
     * Maps every reminder row of the event to a RemindersEntity; onlineEvent picks the store, so
     * an id that only exists in the other store gives an empty list.
     */
    fun queryReminderByEventId(eventId: Long, onlineEvent: Boolean): List<RemindersEntity> {
        return if (onlineEvent) {
            remindersSearchDB.handleRemindersByEventIdQuery(eventId, ::RemindersMapper).executeAsList()
        } else {
            remindersDB.handleRemindersByEventIdQuery(eventId, ::RemindersMapper).executeAsList()
        }
    }

    /**
     * executeAsOneOrNull yields null when no reminder has this id in the chosen store.
     */
    fun queryReminder(reminderId: Long, onlineEvent: Boolean): RemindersEntity? {
        return if (onlineEvent) {
            remindersSearchDB.handleRemindersByIdQuery(reminderId, ::RemindersMapper).executeAsOneOrNull()
        } else {
            remindersDB.handleRemindersByIdQuery(reminderId, ::RemindersMapper).executeAsOneOrNull()
        }
    }

    /**
     * Entity form: a null minutes value is stored as 0 and isRemoteEvent is fixed to false, so the
     * row always goes into remindersDB.
     */
    fun insertReminder(reminder: RemindersEntity, callerIsSyncAdapter: Boolean): Long {
        var id = 0L
        domainFactory.executeTranslationSync {
            id = handleInsertReminder(reminder.eventId, reminder.minutes?.toLong() ?: 0, reminder.method.toLong(), callerIsSyncAdapter, false)
            // mNotifyChange is set only for a positive row id; an exception from
            // handleInsertReminder propagates out of the transaction block instead.
            mNotifyChange = id > 0
        }
        return id
    }

    /**
     * Same as the entity form but takes raw values and lets the caller pick the remote store
     * through isRemoteEvent.
     */
    fun insertReminder(eventId: Long, minutes: Long, method: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean): Long {
        var id = 0L
        domainFactory.executeTranslationSync {
            id = handleInsertReminder(eventId, minutes, method, callerIsSyncAdapter, isRemoteEvent)
            mNotifyChange = id > 0
        }
        return id
    }

    fun updateRemindersByEventId(eventId: Long, remindersEntity: RemindersEntity, callerIsSyncAdapter: Boolean): Int {
        var updated = 0
        domainFactory.executeTranslationSync {
            updated = updateReminders(false, eventId, remindersEntity, callerIsSyncAdapter)
        }
        return updated
    }

    fun updateRemindersById(id: Long, remindersEntity: RemindersEntity, callerIsSyncAdapter: Boolean): Int {
        var updated = 0
        domainFactory.executeTranslationSync {
            updated = updateReminders(true, id, remindersEntity, callerIsSyncAdapter)
        }
        return updated
    }

    /**
     * byId selects whether id is a reminder id or an event id; a null id fails requireNotNull with
     * IllegalArgumentException. Rows are looked up and written only in remindersDB.
     */
    fun updateReminders(byId: Boolean, id: Long?, remindersEntity: RemindersEntity, callerIsSyncAdapter: Boolean): Int {
        val reminders = mutableSetOf<Reminders>()

        if (byId) {
            val reminder = remindersDB.selectById(requireNotNull(id) { "ID expected but not found" }).executeAsOneOrNull()
            reminder?.let { reminders.add(it) }
        } else {
            val reminderList = remindersDB.selectByEventId(requireNotNull(id) { "Event ID expected but not found" }).executeAsList()
            reminderList.forEach { reminders.add(it) }
        }

        reminders.forEach { reminder ->
            requireNotNull(reminder.eventId) { "Event ID should not be null for reminder ${reminder._id}" }

            // Only non-sync-adapter calls duplicate the event here, while markEventAsDirty
            // receives the flag and decides for itself.
            if (!callerIsSyncAdapter) {
                CalendarDBHelper.duplicateEvent(database, reminder.eventId)
            }

            // Update alarm record
            if (byId) {
                remindersDB.updateById(remindersEntity.minutes?.toLong(), remindersEntity.method.toLong(), reminder._id)
            } else {
                // In event-id mode, this runs once per reminder of the same event, so an event
                // with three reminders has all its rows set to the new minutes and method three
                // times.
                remindersDB.updateByEventIds(remindersEntity.minutes?.toLong(), remindersEntity.method.toLong(), listOf(reminder.eventId))
            }

            markEventAsDirty(reminder.eventId, callerIsSyncAdapter, false)
        }
        return remindersDB.selectChanges().executeAsOne().toInt()
    }

    /**
     * eventId may be null and is passed through to deleteReminders in event-id mode.
     */
    fun deleteRemindersByEventId(eventId: Long?, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean): Int {
        var ret = 0
        domainFactory.executeTranslationSync {
            ret = deleteReminders(false, eventId, callerIsSyncAdapter, isRemoteEvent)
        }
        return ret
    }

    fun deleteRemindersById(id: Long, callerIsSyncAdapter: Boolean, isOnlineEvent: Boolean): Int {
        var ret = 0
        domainFactory.executeTranslationSync {
            ret = deleteReminders(true, id, callerIsSyncAdapter, isOnlineEvent)
        }
        return ret
    }

    /**
     * Checks run in order: null eventId, then event existence in the chosen store; either failure
     * throws IllegalArgumentException before anything is written.
     */
    private fun handleInsertReminder(eventId: Long?, minutes: Long, method: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean): Long {
        if (eventId == null) {
            throw IllegalArgumentException("Reminders values must contain a numeric eventId")
        }
        if (!doesEventExist(eventId, isRemoteEvent)) {
            Log.i(TAG, "Trying to insert a reminder to a non-existent event")
            throw IllegalArgumentException("Event does not exist")
        }
        if (!callerIsSyncAdapter) {
            CalendarDBHelper.duplicateEvent(database, eventId, isRemoteEvent)

            // Mark the original event as having changed
            setEventDirty(eventId, isRemoteEvent)
        }

        var _minutes = minutes
        // Values above 10000 minutes are replaced by 15, for example 20000 becomes 15, while
        // exactly 10000 is kept.
        if (minutes > 10000) {
            // Do not alarm too high value.
            LogTimber.tag(TAG).d("$eventId - reminder time is too big : $minutes")
            _minutes = 15L
        }

        // Only the local branch calls checkNextAlarm, after the new row exists, so alarm
        // scheduling can see it. The returned id is the last inserted row id of the same store,
        // read after setHasAlarm, which only updates.
        if (isRemoteEvent) {
            remindersSearchDB.remindersInsert(eventId, _minutes, method)
            setHasAlarm(eventId, 1, isRemoteEvent)

            return remindersSearchDB.selectLastInsertedRowId().executeAsOne()
        } else {
            remindersDB.remindersInsert(eventId, _minutes, method)
            setHasAlarm(eventId, 1, isRemoteEvent)

            mCalendarAlarm.checkNextAlarm(false)

            return remindersDB.selectLastInsertedRowId().executeAsOne()
        }
    }

    /**
     * The event ids are collected before deleting, because once the rows are gone their owning
     * events can no longer be looked up. A reminder with a null eventId makes the !! throw.
     */
    private fun deleteReminders(byId: Boolean, id: Long?, callerIsSyncAdapter: Boolean, isOnlineEvent: Boolean): Int {
        val eventIdSet = mutableSetOf<Long>()

        if (byId) {
            requireNotNull(id) { "ID expected but not found in " }
            if (isOnlineEvent) {
                val reminderID = remindersSearchDB.selectById(id).executeAsOneOrNull()
                reminderID?.let {
                    eventIdSet.add(it.eventId!!)
                }
            } else {
                val reminderID = remindersDB.selectById(id).executeAsOneOrNull()
                reminderID?.let {
                    eventIdSet.add(it.eventId!!)
                }
            }
        } else {
            if (isOnlineEvent) {
                val remindsByEventId = remindersSearchDB.selectByEventId(id).executeAsList()
                remindsByEventId.forEach { remind -> eventIdSet.add(remind.eventId!!) }
            } else {
                val remindsByEventId = remindersDB.selectByEventId(id).executeAsList()
                remindsByEventId.forEach { remind -> eventIdSet.add(remind.eventId!!) }
            }
        }

        // Duplicate the affected events and mark them as dirty
        if (!callerIsSyncAdapter) {
            eventIdSet.forEach { eventId ->
                CalendarDBHelper.duplicateEvent(database, eventId, isOnlineEvent)
                if (isOnlineEvent) {
                    eventSearchDB.updateDirtyAndReconcileDirty(1, 1, eventId)
                } else {
                    eventDB.updateDirtyAndReconcileDirty(1, 1, eventId)
                }
            }
        }

        // By id, only that one reminder is removed. By event, every reminder of the collected
        // event ids goes; the set is empty when the event had none.
        if (byId) {
            if (isOnlineEvent) {
                remindersSearchDB.deleteById(id!!)
            } else {
                remindersDB.deleteById(id!!)
            }
        } else {
            if (isOnlineEvent) {
                remindersSearchDB.deleteByEventIds(eventIdSet)
            } else {
                remindersDB.deleteByEventIds(eventIdSet)
            }
        }

        // The count is taken per event after deleting. hasAlarm is cleared only at zero, so
        // removing one of two reminders leaves a count of 1 and the flag unchanged.
        eventIdSet.forEach { eventId ->
            val reminderCount = if (isOnlineEvent) {
                remindersSearchDB.countByEventId(eventId).executeAsOne()
            } else {
                remindersDB.countByEventId(eventId).executeAsOne()
            }

            if (reminderCount == 0L) {
                if (isOnlineEvent) {
                    eventSearchDB.updateHasAlarm(0, eventId)
                } else {
                    eventDB.updateHasAlarm(0, eventId)
                }
            }
        }

        return remindersDB.selectChanges().executeAsOne().toInt()
    }

    /**
     * isSearch chooses eventSearchDB over eventDB; value is widened to Long for the query.
     */
    private fun setHasAlarm(eventId: Long, value: Int, isSearch: Boolean) {
        if (isSearch) {
            eventSearchDB.updateHasAlarm(value.toLong(), eventId)
        } else {
            eventDB.updateHasAlarm(value.toLong(), eventId)
        }
    }

    companion object {
        /**
         * Tag shared by the Log and LogTimber calls in this class.
         */
        private const val TAG = "RemindersProvider"
    }
}
