/*
 * Turns a string into a 64-bit Long with FNV-1a, one UTF-8 byte at a time, so the result depends
 * only on the string's bytes.
 */
package com.brivirix.hd3.utils

/** Stable numeric ids made from strings. */
object IdUtils {
    /**
     * Written as a negative Long because the unsigned basis does not fit below Long.MAX_VALUE.
     */
    private const val FNV_OFFSET_BASIS = -0x340d631b7bdddcdbL
    private const val FNV_PRIME = 0x100000001b3L

    /** A 64-bit FNV-1a hash of [value]'s UTF-8 bytes: the same string always gives the same id. */
    @JvmStatic
    fun hashString64Bit(value: String): Long {
        var hash = FNV_OFFSET_BASIS
        for (b in value.toByteArray(Charsets.UTF_8)) {
            // Masking with 0xff keeps a negative byte from sign-extending over the high bits of
            // the hash.
            hash = hash xor (b.toLong() and 0xff)
            hash *= FNV_PRIME
        }
        return hash
    }
}
