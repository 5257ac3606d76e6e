/*
 * Reduces a phone number to dialable characters in a single left-to-right pass, mapping letters
 * through a 26-entry keypad table.
 */
package com.brivirix.hd3.data.phonenumber

/**
 * Phone numbers as digits only, as dialled.
 */
object PhoneNumberHelper {
    /**
     * Holds one digit per letter a to z in alphabetical order, indexed by the letter's offset from
     * 'a', so it must stay 26 characters long.
     */
    private const val KEYPAD = "22233344455566677778889999"

    /**
     * Keeps the digits and a leading '+', turns letters into their keypad digits and drops the rest,
     * so "+1 (800) FLOWERS" becomes "+18003569377".
     */
    @JvmStatic
    fun normalizeNumber(phoneNumber: String?): String {
        if (phoneNumber.isNullOrEmpty()) return ""
        val sb = StringBuilder()
        for (c in phoneNumber) {
            // Character.digit also accepts non-ASCII decimal digits, and appending the Int writes
            // its ASCII form.
            val digit = Character.digit(c, 10)
            when {
                digit != -1 -> sb.append(digit)
                // The '+' is kept only while nothing has been appended yet, so "1+2" gives "12".
                sb.isEmpty() && c == '+' -> sb.append(c)
                // Only ASCII letters reach KEYPAD, which keeps the index within 0..25.
                c in 'a'..'z' || c in 'A'..'Z' -> sb.append(KEYPAD[c.lowercaseChar() - 'a'])
            }
        }
        return sb.toString()
    }
}
