/*
 * Supplies an OkHttp CertificatePinner and judges an SSLPeerUnverifiedException, returning a
 * Boolean. changeWeakPinning takes no arguments.
 */
package com.brivirix.hd3.domain.manager

import javax.net.ssl.SSLPeerUnverifiedException
import okhttp3.CertificatePinner

interface SSLPinningManager {
    fun getCertificatePinner(): CertificatePinner
    fun detectUnverifiedSSL(error: SSLPeerUnverifiedException): Boolean
    fun changeWeakPinning()
}
