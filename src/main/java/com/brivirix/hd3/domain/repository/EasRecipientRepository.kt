/*
 * Counts, inserts and updates recipient rows for an account; the count accepts a null
 * emailAddress, and an update names its row by recipientId.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.EasRecipientEntity

/**
 * The stored recipients with the certificates that were resolved for them.
 */
interface EasRecipientRepository {
    fun countByAccountAndEmail(accountId: Long, emailAddress: String?): Long
    fun insertRecipient(recipient: EasRecipientEntity)
    fun updateRecipient(recipient: EasRecipientEntity, recipientId: Long)
}
