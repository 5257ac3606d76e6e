/*
 * Writes a message's RFC 822 output into an IFile, decrypts or verifies messages, and provides
 * OAEP encryption and PEM public key parsing.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.smime.KeyAlias
import com.brivirix.hd3.domain.model.smime.ResultVerifyOrDecrypt
import com.brivirix.hd3.domain.model.smime.SMIMEStatus
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import java.security.PublicKey

interface SMIMEManager {
    val isSmartCard: Boolean
    /**
     * smimeSigned and smimeSecured select the treatment, with draft and sendBcc passed separately.
     * The outcome is an SMIMEStatus.
     */
    fun makeRfc822Output(accountEntity: AccountEntity, messageEntity: MessageEntity, displayName: String?, sendBcc: Boolean, mimeFile: IFile, smimeSigned: Boolean, smimeSecured: Boolean, draft: Boolean): SMIMEStatus
    fun decryptOrVerify(account: AccountEntity, message: MessageEntity, alias: KeyAlias?): ResultVerifyOrDecrypt
    fun oaepEncrypt(publicKey: String, jsonData: ByteArray): ByteArray
    /**
     * The parameter named toByteArray holds the PEM bytes themselves.
     */
    fun pemToPublicKey(toByteArray: ByteArray): PublicKey
    fun hasCertificates(useVerify: Boolean): Boolean
}
