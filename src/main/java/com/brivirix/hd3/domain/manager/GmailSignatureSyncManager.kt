/*
 * Refreshes all signatures or one SignatureEntity, each call returning a Boolean.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.SignatureEntity

interface GmailSignatureSyncManager {
    fun refreshAll(): Boolean
    fun refreshItem(signature: SignatureEntity): Boolean
}
