/*
 * Keeps S/MIME data per account and message, and looks up recipients' public certificates for a
 * set of addresses.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.model.smime.KeyPairAlias
import com.brivirix.hd3.domain.model.smime.PublicCertificate

/**
 * Stops Kotlin from adding wildcard types to the generic parameters that Java callers see.
 */
@JvmSuppressWildcards
interface SMIMERepository {
    fun storeMIMEData(accountId: Long, messageId: Long, mimeData: String?)
    fun clearMIMEData(accountId: Long, messageId: Long)
    fun clearFiles(accountId: Long, messageId: Long)
    @Throws(MessagingException::class)
    fun getEasRecipients(account: AccountEntity, mailAddresses: Set<String>, keys: KeyPairAlias?, lenientCRLCheck: Boolean): ArrayList<PublicCertificate>?
}
