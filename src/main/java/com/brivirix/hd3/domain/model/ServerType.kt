/*
 * Reads the account's server type string. The part before any colon is compared, ignoring case,
 * with each constant's type, and the part after it is extra data. Every is* helper is one such
 * comparison, and null never matches.
 */
package com.brivirix.hd3.domain.model

import java.util.Locale

/**
 * The kind of server an account talks to, stored in the account as [type]: the number server
 * detection reports (0 Exchange, 1 Office 365, 2 Outlook.com, 3 Gmail, 5 other IMAP, 6 iCloud,
 * 7 Yahoo, 8 Exchange with modern sign-in, 9 AOL, 10 RendaVan). An IBM Notes Traveler type may
 * carry the user agent that server expects after a colon ("11:agent").
 */
enum class ServerType(val type: String) {
    Exchange("0"),
    Office365("1"),
    Outlook("2"),
    Gmail("3"),
    IMAP("5"),
    ICloud("6"),
    Yahoo("7"),
    ExchangeModernAuth("8"),
    AOL("9"),
    RendaVan("10"),
    IBMNotesTraveler("11"),
    Zimbra("12");

    /** What a server type string carries beyond its name. */
    class ExtraData(private val userAgent: String?) {
        /**
         * An empty or missing agent falls back to legacyUserAgent.
         */
        fun getUserAgent(legacyUserAgent: String): String =
            if (userAgent.isNullOrEmpty()) legacyUserAgent else userAgent
    }

    companion object {
        /**
         * "11:agent" gives "11"; text without a colon is returned whole.
         */
        private fun baseOf(serverType: String?): String? = serverType?.substringBefore(':')

        private fun matches(serverType: String?, type: ServerType): Boolean =
            type.type.equals(baseOf(serverType), ignoreCase = true)

        @JvmStatic
        fun getTypeData(serverType: String?): ExtraData? {
            // Only the colon is checked, not the type before it. "11:" gives an empty agent, so
            // getUserAgent then returns the legacy one.
            if (serverType == null || !serverType.contains(':')) return null
            return ExtraData(serverType.substringAfter(':'))
        }

        /**
         * Exchange, Office 365 and modern-sign-in Exchange all count, so "1:x" matches too.
         */
        @JvmStatic
        fun isGenuineExchange(serverType: String?): Boolean =
            matches(serverType, Exchange) || matches(serverType, Office365) || matches(serverType, ExchangeModernAuth)

        @JvmStatic
        fun isOffice365Server(serverType: String?): Boolean = matches(serverType, Office365)

        @JvmStatic
        fun isOutlookServer(serverType: String?): Boolean = matches(serverType, Outlook)

        @JvmStatic
        fun isGmailServer(serverType: String?): Boolean = matches(serverType, Gmail)

        @JvmStatic
        fun isIBMNotesTraveler(serverType: String?): Boolean = matches(serverType, IBMNotesTraveler)

        /** Zimbra before ActiveSync 14 lacks features newer versions have. */
        @JvmStatic
        fun isOldZimbra(serverType: String?, protocolVersion: Double): Boolean =
            matches(serverType, Zimbra) && protocolVersion < 14.0

        /**
         * Gmail, other IMAP, iCloud, Yahoo, AOL and RendaVan count, so both "3" and "5:x" match.
         */
        @JvmStatic
        fun isImapServer(serverType: String?): Boolean =
            listOf(Gmail, IMAP, ICloud, Yahoo, AOL, RendaVan).any { matches(serverType, it) }

        /** Servers whose items can't be fetched again, so a local MIME copy is kept. */
        @JvmStatic
        fun isServerTypeFetchNotSupport(serverType: String?): Boolean = isIBMNotesTraveler(serverType)

        @JvmStatic
        fun isGoogleHost(host: String?): Boolean {
            // Lowercasing with Locale.ROOT keeps the check independent of the device language, so
            // "MAIL.Google.COM" passes the suffix test.
            val h = host?.lowercase(Locale.ROOT) ?: return false
            return h.endsWith("gmail.com") || h.endsWith("google.com") || h.endsWith("googleapis.com") ||
                h.endsWith("googlemail.com")
        }
    }
}
