/*
 * Computes, at construction, the host auth flags and the port from an AppConfig and an optional
 * provider. port reads flags, so flags is declared and set first.
 */
package com.brivirix.hd3.domain.status.restriction

import com.brivirix.hd3.domain.model.AppEmailServiceProvider
import com.brivirix.hd3.domain.restriction.AppConfig

/**
 * The port and host auth flags (1 SSL, 8 trust all certificates) of the receiving server an
 * administrator's app configuration sets. Without a port the provider's default is taken: 993 or
 * 143 for IMAP providers, 443 or 80 for the others.
 */
class AppConfigHostAuthConfiguration(appConfig: AppConfig, provider: AppEmailServiceProvider?) {
    val flags: Int = when {
        // SSL off wins, so trust-all without SSL still gives 0.
        !appConfig.isUseSSL() -> 0
        appConfig.isSSLTrustAll() -> FLAG_SSL or FLAG_TRUST_ALL
        else -> FLAG_SSL
    }

    /**
     * A configured port of 0 or less is ignored; SSL on with an IMAP provider gives 993, and a
     * null provider counts as non-IMAP, giving 443.
     */
    val port: Int = appConfig.getPort().takeIf { it > 0 } ?: when {
        provider?.isImap() == true -> if (flags and FLAG_SSL != 0) 993 else 143
        else -> if (flags and FLAG_SSL != 0) 443 else 80
    }

    private companion object {
        const val FLAG_SSL = 1
        const val FLAG_TRUST_ALL = 8
    }
}
