/*
 * Supplies the OkHttp certificate pinner for the production and dev backend hosts, with a one-way
 * switch from a narrow pin set to a wider one. changeWeakPinning() sets an AtomicBoolean, and
 * getCertificatePinner() reads that flag on each call, so a pinner fetched before the switch keeps
 * its old pins. detectUnverifiedSSL() logs the failure and reports whether the peer chain text
 * names a backend host.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.manager.SSLPinningManager
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.ssl.SSLPeerUnverifiedException
import okhttp3.CertificatePinner

class SSLPinningManagerImpl : SSLPinningManager {
    private var useWeakCert = AtomicBoolean(false)

    /**
     * The default set holds one SHA-256 public-key pin per host.
     */
    private val reworkCertificatePinner: CertificatePinner = CertificatePinner.Builder()
            .add(
                    "api.backend.example",
                    "sha256/LM7hiSO4qnVCAhq7yn2Vgq1QnIcDS8KA4N1tCK49CdA=")
            .add(
                "dev.api.backend.example",
                "sha256/rc8WzVw29vt7equKhcVUfItuknLSaui588KnHPWBWp0=")
            .build()

    // Wider pin set, used once changeWeakPinning() has been called
    private val weakCertificatePinner: CertificatePinner = CertificatePinner.Builder()
        .add(
            "api.backend.example",
            "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=")
        .add(
            "api.backend.example",
            "sha256/f0KW/FtqTjs108NpYj42SrGvOB2PpxIVM8nWxjPqJGE=")
        .add(
            "api.backend.example",
            "sha256/NqvDJlas/GRcYbcWE8S/IceH9cq77kg0jVhZeAPXq8k=")
        .add(
            "api.backend.example",
            "sha256/9+ze1cZgR9KO1kZrVDxA4HQ6voHRCSVNz4RdTCx4U8U=")
        .add(
            "api.backend.example",
            "sha256/KwccWaCgrnaw6tsrrSO61FgLacNgG2MMLq8GE6+oP5I=")
        .add(
            "dev.api.backend.example",
            "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=")
        .add(
            "dev.api.backend.example",
            "sha256/f0KW/FtqTjs108NpYj42SrGvOB2PpxIVM8nWxjPqJGE=")
        .add(
            "dev.api.backend.example",
            "sha256/NqvDJlas/GRcYbcWE8S/IceH9cq77kg0jVhZeAPXq8k=")
        .add(
            "dev.api.backend.example",
            "sha256/9+ze1cZgR9KO1kZrVDxA4HQ6voHRCSVNz4RdTCx4U8U=")
        .add(
            "dev.api.backend.example",
            "sha256/KwccWaCgrnaw6tsrrSO61FgLacNgG2MMLq8GE6+oP5I=")
        .build()

    override fun getCertificatePinner(): CertificatePinner {
        // Callers must fetch the pinner again after changeWeakPinning() to get the wider set.
        return if (useWeakCert.get()) weakCertificatePinner else reworkCertificatePinner
    }

    override fun detectUnverifiedSSL(error: SSLPeerUnverifiedException): Boolean {
        LogTimber.wtf(error)
        // An exception with no message counts as no match.
        val message = error.message ?: return false
        // Only messages that list the peer chain are inspected, which is the text OkHttp's pinning
        // failure includes.
        if (!message.contains("Peer certificate chain:")) return false
        // This is a plain substring test on the whole message. For example, a chain containing
        // CN=api.backend.example returns true.
        if (message.contains("CN=dev.api.backend.example") ||
            message.contains("CN=api.backend.example") ||
            message.contains("CN=*.backend.example")) {
            return true
        }

        return false
    }

    override fun changeWeakPinning() {
        // This is one-way, because nothing in this class sets the flag back to false.
        useWeakCert.set(true)
    }
}
