/*
 * Takes the first parsed address from text with its personal name; without one, the trimmed text
 * itself is the address, or an empty string for null.
 */
package com.brivirix.hd3.domain.utils

import com.brivirix.hd3.domain.utils.mime.mail.Address

/**
 * One address read from free text such as "Name <a@b.c>".
 */
class EmailAddress(val name: String?, val address: String) {
    companion object {
        /** The first address in the text; the text itself when it holds none. */
        @JvmStatic
        fun getEmailAddress(text: String?): EmailAddress {
            val first = Address.parse(text).firstOrNull()
            return if (first?.address != null) EmailAddress(first.personal, first.address!!)
            else EmailAddress(null, text?.trim() ?: "")
        }
    }
}
