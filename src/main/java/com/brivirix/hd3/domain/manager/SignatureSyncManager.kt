/*
 * Adds, updates, retitles, deletes, refreshes and sets the default of signatures addressed by
 * SignatureServerId. Every call except addItem returns a Boolean.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.model.signature.SignatureContentData
import com.brivirix.hd3.domain.model.signature.SignatureServerId

interface SignatureSyncManager {
    /**
     * Returns the SignatureServerId that the other calls take, or null.
     */
    fun addItem(title: String, content: SignatureContentData): SignatureServerId?
    fun updateItem(serverId: SignatureServerId, title: String, content: SignatureContentData): Boolean
    fun deleteItem(serverId: SignatureServerId): Boolean
    fun changeDefaultSignature(signatureServerId: SignatureServerId, isDefault: Boolean): Boolean
    fun updateTitleItem(serverId: SignatureServerId, title: String): Boolean
    fun refreshItem(serverId: SignatureServerId): Boolean
}
