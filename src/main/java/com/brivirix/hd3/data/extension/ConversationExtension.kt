/*
 * Reduces raw bitmask fields to single integer codes, one for the draft state and one for the
 * conversation flag. Each function tests bits in a fixed priority order, so a value with several
 * bits set yields only the code of the earliest match.
 */
package com.brivirix.hd3.data.extension

import com.brivirix.hd3.domain.entity.consts.EmailAttribute

/**
 * Bit 0x20 gives 5 only when syncServerId is non-blank; otherwise it falls through. For example,
 * flags2 = 0x60 with a blank id returns 6.
 */
fun createDraftFlags(flags2: Int, syncServerId: String?, flags: Int): Int {
    if (flags2 and 0x20 != 0) {
        if (!syncServerId.isNullOrBlank()) {
            return 5
        }
    }
    if (flags2 and 0x40 != 0) {
        return 6
    }
    return when {
        // The sign bit is tested before bit 0, so it wins when both are set.
        flags and 0x80000000.toInt() != 0 -> 1
        flags and 1 != 0 -> 3
        flags and 1 != 0 -> 2
        flags and 2 != 0 -> 4
        else -> 0
    }
}

fun createMessageFlags(
    flags: Int, messageAttribute: Int, irmPolicyFlags: Int
): Int {
    // The first matching flag decides the single conversation flag.
    val convFlags = when {
        // For example, flags = 0x0C returns 32 because 0x4 is tested before 0x8.
        flags and 0x4 != 0 -> 32
        flags and 0x8 != 0 -> 64
        flags and 0x40 != 0 -> 128
        flags and 0x100 != 0 -> 256
        flags and 0x80 != 0 -> 512
        flags and 0x2000000 != 0 -> 8388608
        flags and 0x10000 != 0 -> 65536
        flags and 0x80000 != 0 -> 16
        flags and 0x4000000 != 0 -> 131072
        flags and 0x10000000 != 0 -> 1024
        flags and 0x200000 != 0 -> 2048
        flags and 0x400000 != 0 -> 4096
        messageAttribute and EmailAttribute.NewsLetter.value != 0 -> 16777216
        // A positive irmPolicyFlags is checked only after every bit above.
        irmPolicyFlags > 0 -> 8192
        flags and 0x40000 != 0 -> 4
        else -> 0
    }
    return convFlags
}
