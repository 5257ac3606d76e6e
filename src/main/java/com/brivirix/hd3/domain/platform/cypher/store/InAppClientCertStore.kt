/*
 * Declares the client-certificate store's reads, saves and full clear, with certificates saved
 * under an account key.
 */
package com.brivirix.hd3.domain.platform.cypher.store

/** The encrypted in-app store of client certificates, keyed by account. */
interface InAppClientCertStore {
    fun clearAll()

    fun getAll(): Map<String, String>

    fun getString(key: String?, defValue: String?): String?

    fun save(base64: String?, pwdEncoding: String?, accountKey: String?)
}
