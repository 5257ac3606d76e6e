package com.brivirix.hd3.domain.model.virtual

/**
 * A folder in the favorites list with its account; a unified folder lists the folders it joins
 * while it is expanded.
 */
data class FolderView(
    val account: Account,
    val folder: Folder?,
    val availableRestoreVersion: Int,
    val viewExpandableFolders: List<FolderView> = emptyList(),
    val fromByUnifiedAccount: Boolean = false
)
