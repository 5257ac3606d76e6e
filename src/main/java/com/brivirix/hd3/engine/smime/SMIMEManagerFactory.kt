/*
 * init must run before the engine is first used. getOrCreateManager builds a single BcSMIMEManager
 * lazily and caches it until the next init.
 */
package com.brivirix.hd3.engine.smime

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.smime.SMIMECertificateVerifier

/**
 * Holds the one S/MIME engine of the program; the start hands it the DomainFactory whose
 * certificate repository and files it works on.
 */
object SMIMEManagerFactory {
    @Volatile
    private var domainFactory: DomainFactory? = null
    @Volatile
    private var manager: BcSMIMEManager? = null

    @JvmStatic
    fun init(factory: DomainFactory) {
        domainFactory = factory
        // Clearing the cache makes the next getOrCreateManager build an engine for the new
        // factory.
        manager = null
    }

    @JvmStatic
    @Synchronized
    fun getOrCreateManager(): SMIMEManager {
        // The engine is given a lambda that reads domainFactory when invoked. Synchronization
        // stops two threads from building two engines.
        return manager ?: BcSMIMEManager { domainFactory }.also { manager = it }
    }

    @JvmStatic
    fun newCertVerifier(): SMIMECertificateVerifier = CertVerifier()

    @JvmStatic
    fun newCertRetryPolicy(): CertRetryPolicy = CertRetryPolicy()
}
