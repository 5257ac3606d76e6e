/*
 * Reads, inserts, updates and deletes calendar rows and account color rows through the calendarDB
 * and colorsDB query objects, building CalendarProxy entities for reads. Writes that change dirty
 * state follow one rule: a caller that is not the sync adapter forces dirty to 1, while a sync
 * adapter keeps the entity's own dirty value and clears mutators when that value is 0. Most row
 * counts come from selectChanges right after the statement, so nothing may run between the write
 * and that read. Several writes run inside database.transactionWithResult or
 * domainFactory.executeTranslationSync and copy their result out through a local variable.
 * Non-sync-adapter changes publish EventNotification.CalendarAlertChanged on GlobalBroker.
 */
package com.brivirix.hd3.data.repository.calendar

import cafe.adriel.broker.GlobalBroker
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.CalendarProxy
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.data.repository.CategoryRepositoryImpl
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.CalendarEntity
import com.brivirix.hd3.domain.entity.ColorEntity
import com.brivirix.hd3.domain.model.eventbus.EventNotification
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.CalendarAlarmManager
import com.brivirix.hd3.domain.repository.CalendarCache

/**
 * All constructor arguments are passed straight to BaseCalendarProvider; this class declares no
 * state of its own apart from the TAG constant.
 */
class CalendarsProvider(
    database: RendaVanDatabase,
    mCalendarCache: CalendarCache,
    mCalendarAlarm: CalendarAlarmManager,
    mMetaData: CalendarMetaDataRepositoryImpl,
    mInstancesHelper: CalendarInstancesHelper,
    mCategoryRepository: CategoryRepositoryImpl,
    attachmentRepository: AttachmentRepository,
    domainFactory: DomainFactory
)
    : BaseCalendarProvider(
    database,
    mCalendarCache,
    mCalendarAlarm,
    mMetaData,
    mInstancesHelper,
    mCategoryRepository,
    attachmentRepository,
    domainFactory
) {

    /**
     * Builds a CalendarProxy from the matching row; executeAsOneFirstOrNull gives null when no
     * calendar has this id.
     */
    fun getCalendar(id: Long): CalendarEntity? {
        return calendarDB.getCalendarById(id, ::CalendarProxy).executeAsOneFirstOrNull()
    }

    /**
     * Returns every row that getCalendars selects, each mapped through the CalendarProxy
     * constructor reference; an empty table gives an empty list.
     */
    fun queryCalendars(): List<CalendarEntity> {
        return calendarDB.getCalendars(::CalendarProxy).executeAsList()
    }

    /**
     * select Calendar value for the provided account
     *
     * @param accountName the account name. cannot be null
     * @param accountType the account type.  cannot be null
     * @param id specific id
     */
    fun queryCalendar(
        accountName: String,
        accountType: String,
        id: Long
    ): List<CalendarEntity> {
        // The account pair and the id are all query parameters, so a row whose id matches but
        // whose account differs is left out and the list is empty.
        return calendarDB.getCalendarsByAccountAndId(
            accountName,
            accountType,
            id,
            ::CalendarProxy
        ).executeAsList()
    }

    /**
     *  for unittest only
     */
    @Deprecated("unittest 에서 테스트 용")
    fun deleteAllCalendar()  = 0

    /**
     * id starts at 0 so the result and mNotifyChange stay at their "nothing inserted" values if
     * the block does not assign them.
     */
    fun insertCalendar(calendar: CalendarEntity, callerIsSyncAdapter: Boolean): Long {
        var id = 0L

        database.transactionWithResult {
            id = handleInsertCalendar(calendar, callerIsSyncAdapter)
            // mNotifyChange is set only from this call's outcome: a positive row id sets it to
            // true, anything else sets it to false.
            mNotifyChange = id > 0L
        }

        return id
    }

    /**
     * The new row id is used only to set mNotifyChange; validation failures in handleInsertColor
     * surface as IllegalArgumentException out of the block.
     */
    fun insertColors(color: ColorEntity, accountName: String?, accountType: String?) {
        var id = 0L

        domainFactory.executeTranslationSync {
            id = handleInsertColor(color, accountName, accountType)
            mNotifyChange = id > 0L
        }
    }

    /**
     * Writes every column from the entity onto the row with this id and returns the row count from
     * selectChanges.
     */
    fun updateCalendarById(
        calendarEntity: CalendarEntity,
        id: Long,
        callerIsSyncAdapter: Boolean
    ): Int {
        calendarDB.updateCalendarById(
            calendarEntity.accountName,
            calendarEntity.accountType,
            calendarEntity.syncId,
            calendarEntity.mailboxKey,
            calendarEntity.accountKey,
            calendarEntity.capabilities,
            if (!callerIsSyncAdapter) 1L else calendarEntity.dirty,
            if (callerIsSyncAdapter) {
                // With a sync adapter, dirty 0 sends mutators as null, while dirty null or
                // non-zero keeps them; e.g. dirty = 0 gives (0, null), dirty = 2 gives (2,
                // mutators). A non-sync caller always sends dirty 1 with the entity's mutators.
                if (calendarEntity.dirty == null || calendarEntity.dirty!! != 0L) {
                    calendarEntity.mutators
                } else {
                    null
                }
            } else {
                calendarEntity.mutators
            },
            calendarEntity.name,
            calendarEntity.calendarDisplayName,
            calendarEntity.calendarColor,
            calendarEntity.calendarColorIndex,
            calendarEntity.calendarAccessLevel,
            calendarEntity.visible,
            calendarEntity.sync_events,
            calendarEntity.calendarLocation,
            calendarEntity.calendarTimezone,
            calendarEntity.ownerAccount,
            calendarEntity.isPrimary,
            calendarEntity.canOrganizerRespond,
            calendarEntity.canModifyTimeZone,
            calendarEntity.canPartiallyUpdate,
            calendarEntity.maxReminders,
            calendarEntity.allowedReminders,
            calendarEntity.allowedAvailability,
            calendarEntity.allowedAttendeeTypes,
            calendarEntity.deleted,
            calendarEntity.shareFlags,
            calendarEntity.sharerName,
            calendarEntity.sharerEmailAddress,
            calendarEntity.extraFlags,
            id
        )
        // SQLite changes() reports rows touched by the most recent write on this connection, so it
        // must follow the update directly: 1 when the id exists, 0 when it does not.
        return calendarDB.selectChanges().executeAsOne().toInt()
    }

    @Deprecated("android 에서 사용")
    fun updateCalendarWithSyncById(
        calendarEntity: CalendarEntity,
        id: Long,
        sync: Boolean,
        callerIsSyncAdapter: Boolean
    ): Int {
        var updated = 0

        // The update, the alarm recheck and the notification share one block, so the alarm and
        // notification steps run only when at least one row changed.
        domainFactory.executeTranslationSync {
            updated = updateSyncFolderById(calendarEntity, id, sync, callerIsSyncAdapter)
            if (updated > 0) {
                // An updated calendar can change which alarm is due next, so the next alarm is
                // checked again before listeners are told.
                mCalendarAlarm.checkNextAlarm(false)
                sendUpdateNotification(callerIsSyncAdapter)
            }
        }

        return updated
    }

    @Deprecated("android 에서 사용")
    fun updateCalendarByIds(
        CalendarEntity: CalendarEntity,
        ids: Collection<Long>,
        sync: Boolean,
        callerIsSyncAdapter: Boolean
    ): Int {
        var updated = 0

        // Unlike the single-id variant, this path neither rechecks alarms nor sends a
        // notification; it only returns the changed-row count.
        domainFactory.executeTranslationSync {
            updated = updateSyncFolderByIds(CalendarEntity, ids, sync, callerIsSyncAdapter)
        }

        return updated
    }

    @Deprecated("android 에서 사용")
    fun updateCalendarByMailBoxKey(
        CalendarEntity: CalendarEntity,
        mailboxId: Long,
        sync: Boolean,
        callerIsSyncAdapter: Boolean
    ): Int {
        var updated = 0

        domainFactory.executeTranslationSync {
            // Same rule for dirty, mutators and sync as the other sync-folder updates, but matched
            // by mailbox key, so one call can touch several calendars.
            updated = updateSyncFolderByMailboxId(CalendarEntity, mailboxId, sync, callerIsSyncAdapter)
        }

        return updated
    }

    @Deprecated("android 에서 사용")
    fun updateCalendarByMailBoxKeys(
        CalendarEntity: CalendarEntity,
        mailboxIds: Collection<Long>,
        sync: Boolean,
        callerIsSyncAdapter: Boolean
    ): Int {
        var updated = 0

        domainFactory.executeTranslationSync {
            updated = updateSyncFolderByMailboxIds(CalendarEntity, mailboxIds, sync, callerIsSyncAdapter)
        }

        return updated
    }

    fun updateCalendarInfo(
        serverId: String,
        displayName: String?,
        isPrimary: Long,
        calendarAccessLevel: Long,
        calendarColor: Long,
        mailboxId: Long,
        callerIsSyncAdapter: Boolean
    ) {
        // Only the server id, display name, primary flag, access level, color and mailbox id reach
        // the query; callerIsSyncAdapter does not change what is written, and no dirty flag or
        // notification is involved.
        calendarDB.updateCalendarInfo(
            serverId,
            displayName,
            isPrimary,
            calendarAccessLevel,
            calendarColor,
            mailboxId
        )
    }

    fun updateCalendarSyncByMailBoxKey(mailboxId: Long, visible: Boolean, sync: Boolean): Int {
        var updated = 0

        domainFactory.executeTranslationSync {
            // Booleans become 1L or 0L for the visible and sync columns of every calendar with
            // this mailbox key.
            calendarDB.updateSyncAndVisibleByMailBoKey(
                if (visible) 1L else 0,
                if (sync) 1L else 0,
                mailboxId
            )
            // Read inside the same block so no other write can replace the changes() value; e.g.
            // three calendars under the mailbox give 3.
            updated = calendarDB.selectChanges().executeAsOne().toInt()
        }

        return updated
    }

    fun deleteCalendarsById(calendarId: Long): Int {
        var deleted = 0
        domainFactory.executeTranslationSync {
            LogTimber.tag(TAG).d("deleteCalendarsById id : $calendarId")
            calendarDB.deleteById(calendarId)
            // A missing id deletes nothing and returns 0; the log line runs before the delete
            // either way.
            deleted = calendarDB.selectChanges().executeAsOne().toInt()
        }

        return deleted
    }

    /**
     * Neither this nor deleteCalendarsByAccountId reports a count or sends a notification,
     * whatever callerIsSyncAdapter is.
     */
    fun deleteCalendarByMailboxId(mailboxId: Long, callerIsSyncAdapter: Boolean) {
        LogTimber.tag(TAG).d("deleteCalendarByMailboxId mailboxId : $mailboxId")
        calendarDB.deleteByMailboxId(mailboxId)
    }

    fun deleteCalendarsByAccountId(accountId: Long, callerIsSyncAdapter: Boolean) {
        calendarDB.deleteByAccountId(accountId)
    }

    /**
     * Inserts the entity's columns as given, with no dirty override, then reads the new row id and
     * notifies listeners on success.
     */
    private fun handleInsertCalendar(
        calendarEntity: CalendarEntity,
        callerIsSyncAdapter: Boolean
    ): Long {
        val db = calendarDB

        val calColorId = calendarEntity.calendarColorIndex

        // The inner null test can only be reached when calColorId is already non-null, as the
        // outer test requires.
        if (!calColorId.isNullOrEmpty() && ("-1" != calColorId)) {
            if (calendarEntity.calendarColorIndex == null) {
                throw IllegalArgumentException("New events must specify a EventColor and eventColorKey")
            }
        }

        db.insertCalendar(
            calendarEntity.accountName,
            calendarEntity.accountType,
            calendarEntity.syncId,
            calendarEntity.mailboxKey,
            calendarEntity.accountKey,
            calendarEntity.capabilities,
            calendarEntity.dirty,
            calendarEntity.mutators,
            calendarEntity.name,
            calendarEntity.calendarDisplayName,
            calendarEntity.calendarColor,
            calendarEntity.calendarColorIndex,
            calendarEntity.calendarAccessLevel,
            calendarEntity.visible,
            calendarEntity.sync_events,
            calendarEntity.calendarLocation,
            calendarEntity.calendarTimezone,
            calendarEntity.ownerAccount,
            calendarEntity.isPrimary,
            calendarEntity.canOrganizerRespond,
            calendarEntity.canModifyTimeZone,
            calendarEntity.canPartiallyUpdate,
            calendarEntity.maxReminders,
            calendarEntity.allowedReminders,
            calendarEntity.allowedAvailability,
            calendarEntity.allowedAttendeeTypes,
            calendarEntity.deleted,
            calendarEntity.shareFlags,
            calendarEntity.sharerName,
            calendarEntity.sharerEmailAddress,
            calendarEntity.extraFlags
        )

        // last_insert_rowid must be read right after insertCalendar, before any other insert on
        // this connection changes it.
        val calendarId = db.selectLastInsertedRowId().executeAsOne()

        // A value of -1 is treated as a failed insert: it is logged with the display name and a
        // RuntimeException is thrown, which propagates out of the insertCalendar block.
        if (calendarId != -1L) {
            sendUpdateNotification(calendarId, callerIsSyncAdapter)
        } else {
            LogTimber.tag(TAG)
                .d("Failed to insert calendar. calendarEntity : ${calendarEntity.calendarDisplayName}")
            throw RuntimeException("Failed to insert calendar.")
        }

        return calendarId
    }

    /**
     * Validates the account and color key, rejects a duplicate (account, type, key) entry, then
     * inserts and returns the new row id.
     */
    private fun handleInsertColor(
        color: ColorEntity,
        accountName: String?,
        accountType: String?
    ): Long {
        // A null or empty name or type both fail here, before any query runs.
        if (accountName.isNullOrEmpty() || accountType.isNullOrEmpty()) {
            throw IllegalArgumentException("Account name and type must be non-empty parameters")
        }

        val colorKey = color.colorKey
        if (colorKey.isNullOrEmpty()) {
            throw IllegalArgumentException("colorKey must be non-empty")
        }

        val colorType = color.colorType

        val colorInt = color.color

        // Looks up existing colors with the same account name, account type, color type and key to
        // enforce uniqueness of that combination.
        val items = colorsDB.getColorByTypeIndex(accountName, accountType, color.colorType, colorKey).executeAsList()

        // Any existing row rejects the insert; e.g. adding key "5" of a type twice for one account
        // fails the second time.
        if (items.isNotEmpty()) {
            throw IllegalArgumentException("Color type ${color.colorType} and index $colorKey already exist for the provided account and type")
        }

        colorsDB.insertColors(accountName, accountType, color.data, colorType, colorKey, colorInt)

        // Returns the row id of the color just inserted; it is read right after insertColors for
        // the same reason as in handleInsertCalendar.
        return colorsDB.selectLastInsertedRowId().executeAsOne()
    }

    private fun updateSyncFolderById(
        calendarEntity: CalendarEntity,
        id: Long,
        sync: Boolean,
        callerIsSyncAdapter: Boolean
    ): Int {

        // Dirty and mutators follow the same rule as updateCalendarById; sync true passes 1L to
        // both flag parameters, false passes 0L to both.
        calendarDB.updateSyncFolderById(
            if (!callerIsSyncAdapter) 1L else calendarEntity.dirty,
            if (callerIsSyncAdapter) {
                if (calendarEntity.dirty == null || calendarEntity.dirty!! != 0L) {
                    calendarEntity.mutators
                } else {
                    null
                }
            } else {
                calendarEntity.mutators
            },
            if (sync) 1L else 0L,
            if (sync) 1L else 0L,
            id
        )

        return calendarDB.selectChanges().executeAsOne().toInt()
    }

    private fun updateSyncFolderByIds(
        calendarEntity: CalendarEntity,
        ids: Collection<Long>,
        sync: Boolean,
        callerIsSyncAdapter: Boolean
    ): Int {

        calendarDB.updateSyncFolderByIds(
            if (!callerIsSyncAdapter) 1L else calendarEntity.dirty,
            if (callerIsSyncAdapter && calendarEntity.dirty == 0L) {
                null
            } else {
                calendarEntity.mutators
            },
            if (sync) 1L else 0L,
            if (sync) 1L else 0L,
            ids
        )

        return calendarDB.selectChanges().executeAsOne().toInt()
    }

    private fun updateSyncFolderByMailboxId(
        calendarEntity: CalendarEntity,
        mailboxId: Long,
        sync: Boolean,
        callerIsSyncAdapter: Boolean
    ): Int {

        calendarDB.updateSyncFolderByMailboxKey(
            if (!callerIsSyncAdapter) 1L else calendarEntity.dirty,
            if (callerIsSyncAdapter && calendarEntity.dirty == 0L) {
                null
            } else {
                calendarEntity.mutators
            },
            if (sync) 1L else 0L,
            if (sync) 1L else 0L,
            mailboxId
        )

        return calendarDB.selectChanges().executeAsOne().toInt()
    }

    private fun updateSyncFolderByMailboxIds(
        calendarEntity: CalendarEntity,
        mailboxIds: Collection<Long>,
        sync: Boolean,
        callerIsSyncAdapter: Boolean
    ): Int {

        calendarDB.updateSyncFolderByMailboxKeys(
            if (!callerIsSyncAdapter) 1L else calendarEntity.dirty,
            if (callerIsSyncAdapter && calendarEntity.dirty == 0L) {
                null
            } else {
                calendarEntity.mutators
            },
            if (sync) 1L else 0L,
            if (sync) 1L else 0L,
            mailboxIds
        )

        return calendarDB.selectChanges().executeAsOne().toInt()
    }

    /**
     * An event id of -1 marks an update that is not tied to one calendar row.
     */
    private fun sendUpdateNotification(callerIsSyncAdapter: Boolean) {
        sendUpdateReconcileNotification(-1, callerIsSyncAdapter)
    }

    /**
     * The id is passed on, but sendUpdateReconcileNotification publishes the same notification
     * whatever the id is.
     */
    private fun sendUpdateNotification(eventId: Long, callerIsSyncAdapter: Boolean) {
        sendUpdateReconcileNotification(eventId, callerIsSyncAdapter)
    }

    /**
     * Publishes a calendar alert change unless the caller is the sync adapter.
     */
    private fun sendUpdateReconcileNotification(eventId: Long, callerIsSyncAdapter: Boolean) {
        // Sync adapter changes publish nothing, so only local edits send the CalendarAlertChanged
        // notification.
        if (!callerIsSyncAdapter) {
            GlobalBroker.publish(EventNotification.CalendarAlertChanged)
        }
    }

    companion object {
        /**
         * Log tag used by the insert and delete debug messages in this class.
         */
        private const val TAG = "CalendarsProvider"
    }
}
