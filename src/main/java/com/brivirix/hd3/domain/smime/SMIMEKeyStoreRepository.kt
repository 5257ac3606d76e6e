/*
 * Declares a lookup that returns the public certificate stored under an alias, or null; the alias
 * itself may be null.
 */
package com.brivirix.hd3.domain.smime

import com.brivirix.hd3.domain.model.smime.KeyAlias
import com.brivirix.hd3.domain.model.smime.NxCertificate

/**
 * A store of S/MIME keys and certificates, looked up by alias.
 */
interface SMIMEKeyStoreRepository {
    fun getPublicCertificate(alias: KeyAlias?): NxCertificate?
}
