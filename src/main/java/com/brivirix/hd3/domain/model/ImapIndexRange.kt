/*
 * Tests whether a UID string falls in the range; null or non-numeric text counts as outside.
 */
package com.brivirix.hd3.domain.model

/** The UIDs the first sync of a mailbox covers, from [firstUid] to [lastUid] inclusive. */
data class ImapIndexRange(val firstUid: Long, val lastUid: Long) {
    fun isInitSyncItem(uid: String?): Boolean {
        val value = uid?.toLongOrNull() ?: return false
        return value in firstUid..lastUid
    }
}
