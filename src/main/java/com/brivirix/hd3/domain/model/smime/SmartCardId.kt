package com.brivirix.hd3.domain.model.smime

import java.security.cert.X509Certificate

/**
 * The smart card whose key signs or decrypts a mail, with the certificates read from it.
 */
data class SmartCardId(val id: String, val certificates: List<X509Certificate> = emptyList())
