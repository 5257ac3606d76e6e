/*
 * Maps recipient certificate records between the schema EasRecipient row and EasRecipientProxy; on
 * read, most null numeric columns get defaults, while emailAddress and certificate stay nullable.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.EasRecipient

import com.brivirix.hd3.data.extension.toBoolean
import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.data.model.EasRecipientProxy
import com.brivirix.hd3.domain.entity.EasRecipientEntity

fun EasRecipientProxy.toEntity(): EasRecipient {
    return EasRecipient(
            id,
            accountKey,
            emailAddress,
            certificate,
            isValid.toLong(),
            validFrom,
            validTo,
            flags.toLong(),
            lastUpdate,
            keyUsages.toLong(),
            isRevoked.toLong()
    )
}

fun easRecipientsMapper(
        _id: Long,
        accountKey: Long?,
        emailAddress: String?,
        certificates: String?,
        isValid: Long?,
        validFrom: Long?,
        validTo: Long?,
        flags: Long?,
        lastUpdate: Long?,
        keyUsage: Long?,
        isRevoked: Long?
): EasRecipientEntity {
    val model = EasRecipientProxy().also {
        it.id = _id
        // A missing account key becomes -1, while the missing times and counters below become 0.
        it.accountKey = accountKey ?: -1L
        it.emailAddress = emailAddress
        it.certificate = certificates
        it.validFrom = validFrom ?: 0
        it.validTo = validTo ?: 0
        // flags and keyUsage are narrowed from Long to Int with toInt, so values beyond Int range
        // wrap.
        it.flags = flags?.toInt() ?: 0
        it.lastUpdate = lastUpdate ?: 0
        it.keyUsages = keyUsage?.toInt() ?: 0
        it.isRevoked = isRevoked.toBoolean()
    }
    return model
}
