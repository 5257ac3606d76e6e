/*
 * Maps the configured security value to host auth flags and a default SMTP port; of() looks the
 * value up by its number.
 */
package com.brivirix.hd3.domain.status.restriction

/**
 * How an administrator's app configuration secures the SMTP connection, with the host auth flags
 * (1 SSL, 2 STARTTLS, 8 trust all certificates) and the SMTP port it implies.
 */
enum class AppTransportSecurity(val value: Int, val hostAuthFlag: Int, private val smtpDefaultPort: Int) {
    NONE(0, 0, 25),
    SSL_TLS(1, 1, 465),
    SSL_TLS_ACCEPT_ALL_CERTIFICATES(2, 1 or 8, 465),
    STARTTLS(3, 2, 587),
    STARTTLS_ACCEPT_ALL_CERTIFICATES(4, 2 or 8, 587);

    fun getSmtpDefaultPort(): Int = smtpDefaultPort

    companion object {
        /**
         * An unknown value such as 7 gives SSL_TLS, so hostAuthFlag 1 and port 465.
         */
        @JvmStatic
        fun of(value: Int): AppTransportSecurity = entries.firstOrNull { it.value == value } ?: SSL_TLS
    }
}
