/*
 * Returns a normalized form of a phone number string. Input and output are non-null.
 */
package com.brivirix.hd3.domain.manager

interface PhoneNumberManager {
    fun normalizeNumber(phoneNumber: String): String
}
