/*
 * Look-ups walk the temporary stores newest first and reach fallback only when every store returns
 * null. Each store keeps answering until it is removed, so whoever adds one must remove it.
 */
package com.brivirix.hd3.engine.smime

import com.brivirix.hd3.domain.model.smime.KeyAlias
import com.brivirix.hd3.domain.model.smime.NxCertificate
import com.brivirix.hd3.domain.smime.SMIMEKeyStoreRepository
import com.brivirix.hd3.domain.smime.SMIMERuntimeKeyStoreRepository
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Key stores added for the length of one operation (a draft's own certificate, a smart card),
 * asked before the stored certificates.
 */
class RuntimeKeyStores(private val fallback: SMIMEKeyStoreRepository) : SMIMERuntimeKeyStoreRepository, SMIMEKeyStoreRepository {
    /**
     * With a copy-on-write list, a look-up iterating the stores is not disturbed by a concurrent
     * add or remove.
     */
    private val stores = CopyOnWriteArrayList<SMIMEKeyStoreRepository>()

    override fun addKeyStore(keyStore: SMIMEKeyStoreRepository) {
        // Inserting at 0 lets the newest store win over older ones that answer the same alias.
        stores.add(0, keyStore)
    }

    override fun removeKeyStore(keyStore: SMIMEKeyStoreRepository) {
        stores.remove(keyStore)
    }

    override fun getPublicCertificate(alias: KeyAlias?): NxCertificate? {
        for (store in stores) {
            store.getPublicCertificate(alias)?.let { return it }
        }
        return fallback.getPublicCertificate(alias)
    }
}
