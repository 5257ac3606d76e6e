/*
 * The requested alias string is matched against the card id. A match gets the card's first
 * certificate as PEM, and any other alias gets null, so RuntimeKeyStores moves on to the next
 * store.
 */
package com.brivirix.hd3.engine.smime.impl.repo

import com.brivirix.hd3.domain.model.smime.KeyAlias
import com.brivirix.hd3.domain.model.smime.NxCertificate
import com.brivirix.hd3.domain.model.smime.SmartCardId
import com.brivirix.hd3.domain.smime.SMIMEKeyStoreRepository
import com.brivirix.hd3.engine.smime.toPem

/**
 * Plain stand-in for a smart card's key store: a smart card is a device this program has no
 * reader for, so it answers only with the certificates its id already carries.
 */
class SmartCardKeyStore(private val smartCardId: SmartCardId) : SMIMEKeyStoreRepository {
    override fun getPublicCertificate(alias: KeyAlias?): NxCertificate? {
        if (alias?.alias != smartCardId.id) return null
        // A card without certificates also yields null. Later certificates are never returned.
        return smartCardId.certificates.firstOrNull()?.let { NxCertificate(it.toPem()) }
    }
}
