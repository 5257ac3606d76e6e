/*
 * Four providers; isImap groups IMAP with RendaVan, and Exchange and GoogleWorkspace return false.
 */
package com.brivirix.hd3.domain.model

/** The mail service a managed configuration sets the app up for. */
enum class AppEmailServiceProvider {
    Exchange,
    GoogleWorkspace,
    IMAP,
    RendaVan;

    /** Providers reached over IMAP, which also need an SMTP server. */
    fun isImap(): Boolean = this == IMAP || this == RendaVan
}
