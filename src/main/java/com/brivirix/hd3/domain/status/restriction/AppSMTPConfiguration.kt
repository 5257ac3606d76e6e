package com.brivirix.hd3.domain.status.restriction

/**
 * The SMTP server an administrator's app configuration sets. A port of 0 or less means the
 * default port of the transport security.
 */
data class AppSMTPConfiguration(
    val serverAddress: String?,
    val port: Int,
    val transportSecurity: AppTransportSecurity
)
