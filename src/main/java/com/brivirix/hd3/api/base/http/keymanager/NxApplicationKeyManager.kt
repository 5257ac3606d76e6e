/*
 * Caches KeyManager arrays per client key in a map on the companion, shared by all instances.
 * keyManagers fills that cache and reset empties one entry or all of them.
 */
package com.brivirix.hd3.api.base.http.keymanager

import com.brivirix.hd3.domain.EasConstants
import java.io.ByteArrayInputStream
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory

/**
 * The client certificates the program presents to servers, loaded from the PKCS#12 data stored
 * under an account key and kept until that key's certificate changes.
 */
class NxApplicationKeyManager {
    /**
     * Delegates the naming of the password key to EasConstants.KeyStore.makePwdKey.
     */
    fun buildPasswordKey(accountKey: String): String = EasConstants.KeyStore.makePwdKey(accountKey)

    fun keyManagers(clientKey: String, pkcs12: ByteArray, password: String?): Array<KeyManager> =
        loaded.getOrPut(clientKey) {
            val keyStore = KeyStore.getInstance("PKCS12")
            // A wrong password or bad data throws here, and nothing is cached for the key.
            keyStore.load(ByteArrayInputStream(pkcs12), password?.toCharArray())
            val factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            factory.init(keyStore, password?.toCharArray())
            factory.keyManagers
        }

    companion object {
        private val loaded = ConcurrentHashMap<String, Array<KeyManager>>()

        /** Forgets the loaded certificate of a key, so the next connection reads it again. */
        @JvmStatic
        fun reset(clientKey: String?) {
            // Null clears every key; otherwise only that key is dropped.
            if (clientKey == null) loaded.clear() else loaded.remove(clientKey)
        }
    }
}
