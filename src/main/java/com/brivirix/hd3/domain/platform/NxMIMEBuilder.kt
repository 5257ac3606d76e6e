/*
 * Owns one scratch directory per message being built. prepare must run before parts are written,
 * and it does nothing once workDir exists. onCleared deletes the directory tree and resets
 * workDir, so a later prepare makes a fresh one.
 */
package com.brivirix.hd3.domain.platform

import com.brivirix.hd3.domain.DomainFactory
import java.io.File
import java.util.UUID

/**
 * Prepares the building of an outgoing MIME message for an account of [protocolVersion]: [prepare] makes the
 * working directory under [cacheDir] that the message's parts are written to, and [onCleared] removes it with
 * what is left in it.
 */
class NxMIMEBuilder(
    val domainFactory: DomainFactory,
    val protocolVersion: Double,
    private val cacheDir: File,
) {
    /** The working directory, once [prepare] has made it. */
    var workDir: File? = null
        private set

    fun prepare() {
        if (workDir == null) {
            workDir = File(cacheDir, "mime_" + genericUniqueClientId()).apply { mkdirs() }
        }
    }

    fun onCleared() {
        workDir?.deleteRecursively()
        workDir = null
    }

    /**
     * A UUID without hyphens gives 32 hex characters, so directory names do not clash.
     */
    companion object {
        /** A new id, unique to this client, for a message being composed. */
        @JvmStatic
        fun genericUniqueClientId(): String = UUID.randomUUID().toString().replace("-", "")
    }
}
