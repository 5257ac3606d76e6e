/*
 * Implements SignatureSyncManager without contacting any server: each call returns a fixed value
 * at once. Adding yields no server id, refresh reports false, and every other operation, including
 * the non-override syncItems, reports success.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.manager.SignatureSyncManager
import com.brivirix.hd3.domain.model.signature.SignatureContentData
import com.brivirix.hd3.domain.model.signature.SignatureServerId

object NoSignatureSyncManager : SignatureSyncManager {

    fun syncItems(): Boolean {
        return true
    }

    /**
     * Null here means no server id was assigned, since nothing is sent anywhere.
     */
    override fun addItem(title: String, content: SignatureContentData): SignatureServerId? {
        return null
    }

    override fun updateItem(
        serverId: SignatureServerId,
        title: String,
        content: SignatureContentData
    ): Boolean {
        return true
    }

    override fun deleteItem(serverId: SignatureServerId): Boolean {
        return true
    }

    override fun changeDefaultSignature(
        signatureServerId: SignatureServerId,
        isDefault: Boolean
    ): Boolean {
        return true
    }

    override fun updateTitleItem(serverId: SignatureServerId, title: String): Boolean {
        return true
    }

    override fun refreshItem(serverId: SignatureServerId): Boolean {
        return false
    }
}
