/*
 * Serves calendar events for a Google account. Keyword search hands off to the Gmail calendar
 * search handler and turns each hit that has a server id into a remote event, while instance
 * queries yield nothing. The two callback variants walk the folders in order and add each folder's
 * events to a running list. They call the callback once per folder, with an empty list for a
 * folder whose work throws.
 */
package com.brivirix.hd3.data.repository.calendar

import android.util.Log
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.gsuite.handler.GmailCalendarSearchHandler
import com.brivirix.hd3.data.extension.julianDayToMillis
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/**
 * Google Calendar remote provider wrapping [com.brivirix.hd3.api.gsuite.handler.GmailCalendarSearchHandler].
 *
 * Only keyword search returns results; instance queries return no events.
 */
class GoogleCalendarRemoteProvider(
    private val domainFactory: DomainFactory
) : CalendarRemoteProvider {

    override suspend fun searchByKeyword(
        account: AccountEntity,
        keyword: String,
        start: Long?,
        end: Long?,
        folder: SearchFolder,
        excludedSyncIds: Set<String>
    ): List<RemoteCalendarEvent> {
        // Search needs the folder's mailbox id; without it the folder is skipped, a verbose line
        // is logged and no handler is created.
        if (folder.mailboxId == null) {
            LogTimber.v("search fail - calendarId: " + folder.calendarId + ", folder.mailboxId == null")
            return emptyList()
        }
        // Julian-day bounds are converted to epoch millis; a missing bound is passed as -1
        // instead.
        val startTimeInMilliSeconds = if (start != null) start.julianDayToMillis() else -1
        val endTimeInMilliSeconds = if (end != null) end.julianDayToMillis() else -1
        val searchHandler = GmailCalendarSearchHandler(domainFactory, account, CommandAlarm.noAlarm)
        val events = searchHandler.search(keyword, folder.mailboxId, startTimeInMilliSeconds, endTimeInMilliSeconds)
        // Hits without a server id are dropped. The two empty strings fill the next two fields,
        // and the calendar, mailbox and account ids come from the folder and account.
        return events.mapNotNull { event ->
            val serverId = event.mServerId?.value() ?: return@mapNotNull null
            RemoteCalendarEvent(
                serverId,
                "",
                "",
                event.mApplicationData,
                folder.calendarId,
                folder.mailboxId,
                account.id
            )
        }
    }

    override suspend fun queryInstanceBetween(
        account: AccountEntity,
        startMillis: Long,
        endMillis: Long,
        folder: SearchFolder
    ): List<RemoteCalendarEvent> {
        return emptyList()
    }

    override suspend fun queryInstanceBetweenWithCallback(
        account: AccountEntity,
        startMillis: Long,
        endMillis: Long,
        folders: List<SearchFolder>,
        onFolderCompleted: (folder: SearchFolder, remoteEvents: List<RemoteCalendarEvent>) -> Unit
    ): List<RemoteCalendarEvent> {
        val allEvents = mutableListOf<RemoteCalendarEvent>()

        // Folders run one after another; an empty folder list fires no callback and returns an
        // empty list.
        for (folder in folders) {
            Log.d(TAG, "Processing Google folder: calendarId=${folder.calendarId}")

            try {
                val remoteEvents = queryInstanceBetween(
                    account, startMillis, endMillis, folder
                )

                allEvents.addAll(remoteEvents)
                // The callback fires only after the folder's events are added. If it throws, the
                // catch below calls it a second time for the same folder, with an empty list.
                onFolderCompleted(folder, remoteEvents)
            } catch (e: Exception) {
                // Any exception is logged and the folder is reported as empty, and the loop moves
                // on to the next folder.
                Log.e(TAG, "Error processing Google folder calendarId=${folder.calendarId}: ${e.message}", e)
                onFolderCompleted(folder, emptyList())
            }
        }

        return allEvents
    }

    override suspend fun queryInstanceBetweenWithCallbackICal(
        account: AccountEntity,
        startMillis: Long,
        endMillis: Long,
        folders: List<SearchFolder>,
        onFolderCompleted: (folder: SearchFolder, icalEvents: List<RemoteCalendarEventWithICal>) -> Unit
    ): List<RemoteCalendarEventWithICal> {
        val allEvents = mutableListOf<RemoteCalendarEventWithICal>()

        for (folder in folders) {
            Log.d(TAG, "Processing Google folder (iCal): calendarId=${folder.calendarId}")

            try {
                // Every folder yields an empty iCal list here.
                val icalEvents = emptyList<RemoteCalendarEventWithICal>()
                allEvents.addAll(icalEvents)
                onFolderCompleted(folder, icalEvents)
            } catch (e: Exception) {
                Log.e(TAG, "Error processing Google folder (iCal) calendarId=${folder.calendarId}: ${e.message}", e)
                onFolderCompleted(folder, emptyList())
            }
        }

        return allEvents
    }

    companion object {
        private const val TAG = "GoogleCalRemote"
    }
}
