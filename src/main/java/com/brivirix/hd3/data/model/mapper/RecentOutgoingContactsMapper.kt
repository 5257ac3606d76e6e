/*
 * Builds a RecentOutgoingContactsProxy from one row and stores a missing timestamp as -1.
 */
package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.data.model.RecentOutgoingContactsProxy

fun recentOutgoingContactMapper(
    _id: Long,
    accountId: Long,
    displayName: String?,
    emailAddress: String,
    timestamp: Long?
): RecentOutgoingContactsProxy {
    return RecentOutgoingContactsProxy().apply {
        rawId = _id
        this.accountId = accountId
        this.displayName = displayName
        this.emailAddress = emailAddress
        // A null timestamp column becomes -1L, so this mapper never assigns null to timestamp.
        this.timestamp = timestamp ?: -1L
    }
}
