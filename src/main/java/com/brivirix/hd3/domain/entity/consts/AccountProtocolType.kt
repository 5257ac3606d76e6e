/*
 * Converts between numeric protocol types, protocol strings and account-manager types.
 * getAccountManagerType sends only IMAP to the ".imap" type and everything else to ".exchange".
 * getProtocolString and getProtocolType fall back to EAS, so an unknown code or string, or null,
 * counts as EAS. getProtocolType lowercases its input first, so "POP3" gives IMAP.
 */
package com.brivirix.hd3.domain.entity.consts

import so.rework.app.desktop.BuildConfig

/**
 * The protocol types of an account: 0 Exchange ActiveSync, 1 IMAP/POP3, 2 EWS and 3 Gmail, with
 * their protocol strings and the account-manager types they go under.
 */
object AccountProtocolType {
    const val EAS = 0
    const val IMAP = 1
    const val EWS = 2
    const val GMAIL = 3

    /**
     * The JvmName stops this getter from compiling to getExchangeAccountManagerType, which would
     * clash with the function of that name below; imapAccountManagerType is renamed for the same
     * reason.
     */
    @get:JvmName("exchangeAccountManagerType")
    val exchangeAccountManagerType: String = BuildConfig.PACKAGE_NAME + ".exchange"

    @get:JvmName("imapAccountManagerType")
    val imapAccountManagerType: String = BuildConfig.PACKAGE_NAME + ".imap"

    /** The same types for the callers that ask for them by getter. */
    @JvmStatic
    fun getExchangeAccountManagerType(): String = exchangeAccountManagerType

    @JvmStatic
    fun getImapAccountManagerType(): String = imapAccountManagerType

    /** The account-manager type of a protocol type: IMAP has its own, the others are Exchange's. */
    @JvmStatic
    fun getAccountManagerType(protocolType: Int): String =
        if (protocolType == IMAP) imapAccountManagerType else exchangeAccountManagerType

    /**
     * Same result as getAccountManagerType, e.g. getType(3) gives the ".exchange" type.
     */
    @JvmStatic
    fun getType(protocolType: Int): String = getAccountManagerType(protocolType)

    /** The protocol string the engine and store factories take. */
    @JvmStatic
    fun getProtocolString(protocolType: Int): String = when (protocolType) {
        IMAP -> "imap"
        EWS -> "ews"
        GMAIL -> "gmail"
        else -> "eas"
    }

    /** The protocol type of a host auth protocol string; pop3 and smtp accounts are IMAP type. */
    fun getProtocolType(protocol: String?): Int = when (protocol?.lowercase()) {
        "imap", "pop3", "smtp" -> IMAP
        "ews" -> EWS
        "gmail" -> GMAIL
        else -> EAS
    }
}
