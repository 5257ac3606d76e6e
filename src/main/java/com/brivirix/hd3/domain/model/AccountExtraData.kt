/*
 * Converts the two values to and from one JSON string with org.json; encode and decode mirror each
 * other, and mailbox usage goes through its own toJson and fromJson.
 */
package com.brivirix.hd3.domain.model

import org.json.JSONObject

/** Extra account values kept as one JSON column: the server-side display name and mailbox usage. */
class AccountExtraData {
    var displayName: String? = null
    var mailboxUsage: MailboxUsage? = null

    companion object {
        @JvmStatic
        fun encode(data: AccountExtraData?): String? {
            data ?: return null
            // putOpt skips null values, so absent fields are left out of the string.
            return JSONObject()
                .putOpt("displayName", data.displayName)
                .putOpt("mailboxUsage", data.mailboxUsage?.toJson())
                .toString()
        }

        @JvmStatic
        fun decode(encoded: String?): AccountExtraData? {
            if (encoded.isNullOrEmpty()) return null
            // Malformed JSON yields null rather than an exception.
            return runCatching {
                val o = JSONObject(encoded)
                AccountExtraData().apply {
                    displayName = o.optStringOrNull("displayName")
                    mailboxUsage = MailboxUsage.fromJson(o.optJSONObject("mailboxUsage"))
                }
            }.getOrNull()
        }
    }
}
