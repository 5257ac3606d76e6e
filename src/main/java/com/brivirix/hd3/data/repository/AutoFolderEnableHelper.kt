/*
 * Turns on syncing for the mailbox folder behind a calendar. It looks up the calendar's mailbox
 * key and loads that folder. If the folder's syncInterval is not already 1, it sets it to 1 and
 * marks that mailbox's calendars as synced and visible. The query objects are fetched from the
 * database on each access.
 */
package com.brivirix.hd3.data.repository

import app.rendavan.desktop.schema.CalendarsQueries
import app.rendavan.desktop.schema.MailboxQueries

import com.brivirix.hd3.data.database.RendaVanDatabase

class AutoFolderEnableHelper(
    val database: RendaVanDatabase
) {

    private val calendarsQueries:CalendarsQueries
        get() = database.calendarsQueries

    private val mailboxQueries:MailboxQueries
        get() = database.mailboxQueries

    fun enableFolderIfNeed(
        calendarId: Long,
        kind: Int,
        callerIsSyncAdapter:Boolean
    ): Boolean {
        // Only kind 2 is handled, and every other kind returns false.
        when (kind) {
            // 2: calendar folder
            2 -> {
                return enableCalendarFolderIfNeed(calendarId, callerIsSyncAdapter)
            }
        }
        return false
    }

    fun enableCalendarFolderIfNeed(
        calendarId: Long,
        callerIsSyncAdapter: Boolean
    ): Boolean {
        // Changes made by the sync adapter never trigger the enable.
        if (callerIsSyncAdapter) {
            return false
        }

        if (calendarId <= 0) {
            return false
        }

        val mailboxId = calendarsQueries.getMailboxKeyByCalendarId(calendarId).executeAsOneOrNull()
        // A missing calendar, mailbox key or folder returns false, so true means an update was
        // written.
        mailboxId?.mailboxKey?.let {
            val folder = mailboxQueries.restoreMailboxById(it).executeAsOneOrNull() ?: return false

            val syncInterval = folder.syncInterval
            if (syncInterval != null && syncInterval == 1L) {
                return false
            } else {
                mailboxQueries.updateSyncInternal(1L, it)
                calendarsQueries.updateSyncAndVisibleByMailBoKey(1L, 1L, it)
            }

            return true
        }

        return  false
    }
}
