/*
 * Manages stored signatures by Long key. One default signature is looked up, created from a body
 * when missing, or updated. Each signature's title, body and inline images can be changed.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.SignatureEntity
import com.brivirix.hd3.domain.model.signature.SignatureImageFile
import com.brivirix.hd3.domain.model.signature.SignatureServerId

interface SignatureRepository {
    fun deleteGmailSignature(accountEmail: String)
    fun getLocalSignatureKey(): Long
    fun getDefaultSignatureKey(): Long
    fun clearSyncData()
    fun updateDefaultSignatureFlag(signatureId: Long, isDefault: Boolean)
    fun deleteSignature(signatureKey: Long)
    fun getOrCreateDefaultSignature(signatureBody: String): Long
    fun updateDefaultSignature(signatureBody: String)
    fun restoreSignatureWithId(id: Long): SignatureEntity?
    fun updateSignatureTitle(signatureKey: Long, title: String)
    fun updateSignatureBody(signatureKey: Long, body: String, inlineImage: List<SignatureImageFile>)
    fun hasSignature(id: Long): Boolean
    /**
     * The only suspending call here; title and server id may be null.
     */
    suspend fun createSignature(title: String?, body: String, serverId: SignatureServerId?, inlineImage: List<SignatureImageFile>, flags: Int): Long
}
