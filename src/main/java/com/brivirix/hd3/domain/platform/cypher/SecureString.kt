/*
 * Holds a secret as two char arrays, a random pad and the secret XORed with it, and rebuilds
 * characters on demand: get undoes the mask for one position, toInsecureString for all of them.
 */
package com.brivirix.hd3.domain.platform.cypher

import java.security.SecureRandom

/**
 * A secret (password, token) kept in memory masked with a random pad, so the plain text is not left in the
 * heap as a String; [toInsecureString] gives it back. It reads as a CharSequence (so it can be tested for
 * blankness), but toString never shows it.
 */
class SecureString(value: String) : CharSequence {
    private val pad: CharArray
    private val masked: CharArray

    init {
        val chars = value.toCharArray()
        // Each pad character is drawn from the full 16-bit char range.
        pad = CharArray(chars.size) { random.nextInt(Char.MAX_VALUE.code + 1).toChar() }
        // Example: 'A' (0x41) with pad 0x1234 is stored as 0x1275, and 0x1275 XOR 0x1234 gives
        // 0x41 back.
        masked = CharArray(chars.size) { (chars[it].code xor pad[it].code).toChar() }
        // Zeroes the temporary array from toCharArray, so the masked pair is all this object
        // keeps.
        chars.fill('\u0000')
    }

    override val length: Int get() = masked.size

    override fun get(index: Int): Char = (masked[index].code xor pad[index].code).toChar()

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
        SecureString(toInsecureString().substring(startIndex, endIndex))

    /** The secret as plain text. */
    fun toInsecureString(): String = String(CharArray(masked.size) { (masked[it].code xor pad[it].code).toChar() })

    override fun equals(other: Any?): Boolean = other is SecureString && toInsecureString() == other.toInsecureString()

    override fun hashCode(): Int = toInsecureString().hashCode()

    override fun toString(): String = "SecureString(***)"

    private companion object {
        val random = SecureRandom()
    }
}

/** This text as a [SecureString]; null stays null. */
fun String?.toSecureString(): SecureString? = this?.let { SecureString(it) }
