package com.brivirix.hd3.domain.model

/** Sync keys: "0" (or none) means nothing has been synced yet. */
object SyncKey {
    const val INITIAL = "0"

    @JvmStatic
    fun isInitialSyncKey(syncKey: String?): Boolean = syncKey.isNullOrEmpty() || syncKey == INITIAL
}
