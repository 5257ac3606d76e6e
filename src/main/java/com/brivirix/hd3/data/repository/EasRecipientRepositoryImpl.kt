/*
 * Maps EasRecipient repository calls one-to-one onto generated queries. Both write methods convert
 * the entity into a table row first. The cast means only EasRecipientProxy instances are accepted,
 * and any other implementation fails with a ClassCastException.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.EasRecipientProxy
import com.brivirix.hd3.data.model.mapper.toEntity
import com.brivirix.hd3.domain.entity.EasRecipientEntity
import com.brivirix.hd3.domain.repository.EasRecipientRepository

/** The recipients and their resolved certificates, stored in the EasRecipient table. */
internal class EasRecipientRepositoryImpl(
    private val database: RendaVanDatabase
) : EasRecipientRepository {

    /**
     * A count query always yields exactly one row, which is what executeAsOne requires. A null
     * emailAddress is passed to the query as is.
     */
    override fun countByAccountAndEmail(accountId: Long, emailAddress: String?): Long =
        database.easRecipientQueries.countByAccountAndEmail(accountId, emailAddress).executeAsOne()

    override fun insertRecipient(recipient: EasRecipientEntity) {
        // The converted row is handed to the insert query whole, so every column comes from the
        // proxy.
        database.easRecipientQueries.insert((recipient as EasRecipientProxy).toEntity())
    }

    override fun updateRecipient(recipient: EasRecipientEntity, recipientId: Long) {
        // Only recipientId selects the row to update, and any id held inside the proxy plays no
        // part. Every column listed in the call is overwritten from the proxy.
        val row = (recipient as EasRecipientProxy).toEntity()
        database.easRecipientQueries.update(
            row.accountKey, row.emailAddress, row.certificates, row.isValid, row.validFrom, row.validTo,
            row.flags, row.lastUpdate, row.keyUsage, row.isRevoked, recipientId
        )
    }
}
