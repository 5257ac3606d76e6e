/*
 * Callers obtain the engine from SMIMEManagerFactory. Rfc822SMIMEOutput reads repo and runtimeRepo
 * to find certificates, preferring runtimeRepo when it is also a key-store repository.
 */
package com.brivirix.hd3.engine.smime

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.smime.KeyAlias
import com.brivirix.hd3.domain.model.smime.ResultVerifyOrDecrypt
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import com.brivirix.hd3.domain.smime.SMIMEKeyStoreRepository
import com.brivirix.hd3.domain.smime.SMIMERuntimeKeyStoreRepository
import java.io.File
import java.security.PublicKey

/**
 * The S/MIME engine: decrypts and verifies received messages, encrypts stored attachments and
 * answers which keys the device holds.
 */
interface SMIMEManager {
    val isSmartCard: Boolean
    val isSupportECAlgorithm: Boolean
    val isSupportEASResolveRecipient: Boolean
    /**
     * These are the stored certificates, used whenever runtimeRepo is null or cannot answer
     * look-ups itself.
     */
    val repo: SMIMEKeyStoreRepository
    /**
     * This may be null. Callers must then fall back to repo.
     */
    val runtimeRepo: SMIMERuntimeKeyStoreRepository?

    @Throws(MessagingException::class)
    fun decryptOrVerify(account: AccountEntity, message: MessageEntity, alias: KeyAlias?): ResultVerifyOrDecrypt
    fun oaepEncrypt(publicKey: String, jsonData: ByteArray): ByteArray
    fun pemToPublicKey(toByteArray: ByteArray): PublicKey
    fun hasCertificates(useVerify: Boolean): Boolean
    fun isValidAttachment(file: File): Boolean
    fun encryptAttachment(file: IFile, accountKey: Long, attachmentId: Long): Boolean
}
