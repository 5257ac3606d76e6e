/*
 * Maps each NFAL account kind to the app's provider value and to the protocol text stored for it.
 * Both mappings are exhaustive whens, so a new constant fails to compile until each gets a branch.
 * The last two kinds share the "imap" protocol.
 */
package com.brivirix.hd3.domain.oauth

import com.brivirix.hd3.domain.model.AppEmailServiceProvider

/** The kind of mail account the vendor's sign-in service sets up. */
enum class NFALType {
    Exchange,
    GoogleWorkspace,
    IMAP,
    RendaVan;

    fun toEmailServiceProvider(): AppEmailServiceProvider = when (this) {
        Exchange -> AppEmailServiceProvider.Exchange
        GoogleWorkspace -> AppEmailServiceProvider.GoogleWorkspace
        IMAP -> AppEmailServiceProvider.IMAP
        RendaVan -> AppEmailServiceProvider.RendaVan
    }

    /** The receiving protocol of the account: "eas" for Exchange, "gmail" for Google Workspace, else "imap". */
    fun toProtocolType(): String = when (this) {
        Exchange -> "eas"
        GoogleWorkspace -> "gmail"
        IMAP, RendaVan -> "imap"
    }
}
