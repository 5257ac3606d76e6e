/*
 * Steps are compared by declaration order, so the entries must stay in sequence.
 */
package com.brivirix.hd3.domain.model

/** Steps of a mailbox's first sync, in order. */
enum class InitSyncStatus {
    None,
    InitSync,
    InitSyncDone,
    Prepare,
    PrepareDone,
    Sync,
    SyncDone;

    /**
     * For example, Prepare comes after InitSyncDone, so canUserSync is true for it, while InitSync
     * comes before and gives false.
     */
    fun isLessStep(step: InitSyncStatus): Boolean = ordinal < step.ordinal

    /** The user may sync once the first download is done, or when no first sync is running. */
    fun canUserSync(): Boolean = this == None || !isLessStep(InitSyncDone)
}
