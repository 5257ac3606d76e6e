/*
 * Shortens text for display and turns null into an empty string.
 */
package com.brivirix.hd3.data.phonenumber

class ContactUtils {
    companion object {
        fun truncateString(str: String?): String {
            str ?: return ""

            val maxLength = 50
            return if (str.length <= maxLength) {
                str
            } else {
                // A 60-character input returns its first 50 characters plus "...", which is 53
                // characters in all.
                str.substring(0, maxLength) + "..."
            }
        }
    }


}
