package com.brivirix.hd3.domain.model

/** A mailbox's own settings, kept by name so they can be put back after the folder list is rebuilt. */
data class SyncOptions(
    val interval: Int,
    val lookback: Int,
    val favoriteFlags: Int,
    val isExpended: Int,
    val favoriteOrder: Int,
    val displayName: String?,
    val parentDisplayName: String,
    val viewOption: Int,
    val type: Int,
)
