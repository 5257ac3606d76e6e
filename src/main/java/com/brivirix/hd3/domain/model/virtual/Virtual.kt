/*
 * Helpers for the folder list. isMultiAccount decides whether more than one account is shown, and
 * merge folds the SyncState of each part of a combined folder into one.
 */
package com.brivirix.hd3.domain.model.virtual

/**
 * Whether the folder list shows several accounts (and so the unified folders).
 */
fun isMultiAccount(accounts: List<Account>): Boolean = accounts.size > 1

/**
 * One state for a folder made of several (a combined folder): it is loading while any part is,
 * ended when all are, and its counts are the sums. No states give the default state.
 */
fun List<SyncState>.merge(): SyncState {
    // Without this return, maxOf below would throw on the empty list and progress would divide by
    // zero.
    if (isEmpty()) return SyncState.getDefault()
    // Integer division rounds progress down: parts at 50 and 75 give 62. earliestDate skips parts
    // at 0, so parts at 0 and 1000 give 1000. syncStatus takes the first non-zero value in list
    // order.
    return SyncState(
        isSearchMode = any { it.isSearchMode },
        reachedEndItems = all { it.reachedEndItems },
        syncStateStatus = if (any { it.syncStateStatus == SyncStateStatus.Loading }) SyncStateStatus.Loading else SyncStateStatus.Complete,
        loadMoreSyncState = if (any { it.loadMoreSyncState == SyncStateStatus.Loading }) SyncStateStatus.Loading else null,
        hasLoadMoreSync = any { it.hasLoadMoreSync },
        syncStatus = firstOrNull { it.syncStatus != 0 }?.syncStatus ?: 0,
        totalCount = sumOf { it.totalCount },
        syncLookback = maxOf { it.syncLookback },
        messageCount = sumOf { it.messageCount },
        syncTime = maxOf { it.syncTime },
        earliestDate = filter { it.earliestDate > 0L }.minOfOrNull { it.earliestDate } ?: 0L,
        progress = sumOf { it.progress } / size,
        isInitSyncing = any { it.isInitSyncing }
    )
}
