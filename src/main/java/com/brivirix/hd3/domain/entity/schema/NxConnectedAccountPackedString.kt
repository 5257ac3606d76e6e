/*
 * Parses the packed string once, in the constructor, into a map that the getters read. Null input
 * gives an empty map, so every getter then returns null.
 */
package com.brivirix.hd3.domain.entity.schema

/**
 * One connected account of an account, packed as "key\u0001value" pairs joined by \u0002 (the
 * entries of Account.connectedAccount are joined by \u0003).
 */
class NxConnectedAccountPackedString(packed: String?) {
    private val values: Map<String, String> = packed.orEmpty()
        .split(PAIR_DELIMITER)
        .filter { it.contains(VALUE_DELIMITER) }
        .associate { it.substringBefore(VALUE_DELIMITER) to it.substringAfter(VALUE_DELIMITER) }

    val accountId: String?
        get() = values[KEY_ACCOUNT_ID]

    val displayName: String?
        get() = values[KEY_DISPLAY_NAME]

    val smtpAddress: String?
        get() = values[KEY_SMTP_ADDRESS]

    fun getPrimarySmtpAddress(): String? = values[KEY_PRIMARY_SMTP_ADDRESS]

    companion object {
        private const val VALUE_DELIMITER = '\u0001'
        private const val PAIR_DELIMITER = '\u0002'
        const val KEY_ACCOUNT_ID = "AccountId"
        const val KEY_DISPLAY_NAME = "DisplayName"
        const val KEY_SMTP_ADDRESS = "SmtpAddress"
        const val KEY_PRIMARY_SMTP_ADDRESS = "PrimarySmtpAddress"
    }
}
