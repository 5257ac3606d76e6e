/*
 * Declares the suspend operations for reading an account's calendar events from a remote source,
 * either by keyword or by time range, each scoped to SearchFolder values. Every result list is
 * nullable. The two callback variants take a list of folders and an onFolderCompleted function
 * that receives one folder and its events; one variant carries RemoteCalendarEvent items, the
 * other RemoteCalendarEventWithICal.
 */
package com.brivirix.hd3.data.repository.calendar

import com.brivirix.hd3.domain.entity.AccountEntity

interface CalendarRemoteProvider {

    /**
     * Callers may omit excludedSyncIds, which defaults to an empty set, and both range bounds
     * accept null.
     */
    suspend fun searchByKeyword(
            account: AccountEntity,
            keyword: String,
            startJulianDay: Long?,
            end: Long?,
            folder: SearchFolder,
            excludedSyncIds: Set<String> = emptySet()): List<RemoteCalendarEvent>?

    suspend fun queryInstanceBetween(
            account: AccountEntity,
            startMillis: Long,
            endMillis: Long,
            folder: SearchFolder
    ): List<RemoteCalendarEvent>?

    suspend fun queryInstanceBetweenWithCallback(
            account: AccountEntity,
            startMillis: Long,
            endMillis: Long,
            folders: List<SearchFolder>,
            onFolderCompleted: (folder: SearchFolder, events: List<RemoteCalendarEvent>) -> Unit): List<RemoteCalendarEvent>?

    suspend fun queryInstanceBetweenWithCallbackICal(
            account: AccountEntity,
            startMillis: Long,
            endMillis: Long,
            folders: List<SearchFolder>,
            onFolderCompleted: (folder: SearchFolder, events: List<RemoteCalendarEventWithICal>) -> Unit): List<RemoteCalendarEventWithICal>?
}
