package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.model.eventbus.NotifySyncError

/**
 * A sync problem of an account that the user is told of until it is cleared.
 */
data class SyncError(
    val type: NotifySyncError,
    val accountId: Long
)
