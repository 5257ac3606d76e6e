package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.model.virtual.Folder

/** Progress of an account's first mail sync: the step, the item counts and the folder being synced. */
data class InitEmailSyncStatus(
    val account: Long,
    val status: InitSyncStatus,
    val downloadStatus: DownloadStatus? = null,
    val folder: Folder? = null,
)
