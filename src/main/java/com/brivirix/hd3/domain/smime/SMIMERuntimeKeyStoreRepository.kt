/*
 * Lets callers add and later remove SMIMEKeyStoreRepository instances, one call each.
 */
package com.brivirix.hd3.domain.smime

/**
 * The key stores that are in use only while one message is signed or encrypted.
 */
interface SMIMERuntimeKeyStoreRepository {
    fun addKeyStore(keyStore: SMIMEKeyStoreRepository)
    fun removeKeyStore(keyStore: SMIMEKeyStoreRepository)
}
