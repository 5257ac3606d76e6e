/*
 * Turns a stream of connectivity readings into sync-error state: true clears and false raises a
 * network-not-connected SyncError on AppStateManagerImpl, and null readings are ignored.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.manager.SyncError
import com.brivirix.hd3.domain.model.eventbus.NotifySyncError
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectionStateCollector(
    private val appStateManager: AppStateManagerImpl
) : FlowCollector<Boolean?> {
    override suspend fun emit(isConnected: Boolean?) {
        isConnected?.let {
            if (it) {
                // Both branches build the same SyncError value, so the clear matches the error
                // that a false reading raised.
                val syncError = SyncError(NotifySyncError.NetworkNotConnectedError, 0L)
                appStateManager.clearSyncError(syncError)
            } else {
                val syncError = SyncError(NotifySyncError.NetworkNotConnectedError, 0L)
                appStateManager.raiseSyncError(syncError)
            }
        }
    }
}
