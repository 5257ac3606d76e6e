/*
 * Carries one folder's sync snapshot for the message list. List<SyncState>.merge combines several
 * snapshots into one. getDefault gives the idle snapshot: complete, at the end of the list,
 * nothing more to load, and every count and time zero.
 */
package com.brivirix.hd3.domain.model.virtual

/**
 * The sync state of a folder as the message list shows it: whether it is syncing, whether more
 * can be loaded, and its counts.
 */
data class SyncState(
    val isSearchMode: Boolean,
    val reachedEndItems: Boolean,
    val syncStateStatus: SyncStateStatus,
    val loadMoreSyncState: SyncStateStatus?,
    val hasLoadMoreSync: Boolean,
    val syncStatus: Int,
    val totalCount: Int,
    val syncLookback: Int,
    val messageCount: Int,
    val syncTime: Long,
    val earliestDate: Long,
    val progress: Int,
    val isInitSyncing: Boolean
) {
    companion object {
        /**
         * Lets Java callers write SyncState.getDefault() without going through Companion.
         */
        @JvmStatic
        fun getDefault(): SyncState = SyncState(
            isSearchMode = false,
            reachedEndItems = true,
            syncStateStatus = SyncStateStatus.Complete,
            loadMoreSyncState = null,
            hasLoadMoreSync = false,
            syncStatus = 0,
            totalCount = 0,
            syncLookback = 0,
            messageCount = 0,
            syncTime = 0L,
            earliestDate = 0L,
            progress = 0,
            isInitSyncing = false
        )
    }
}
