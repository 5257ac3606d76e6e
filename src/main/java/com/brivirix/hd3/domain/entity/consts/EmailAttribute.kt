/*
 * NewsLetter is the lowest bit; NotSet, at zero, sets none.
 */
package com.brivirix.hd3.domain.entity.consts

/** Bits of a message's messageAttribute. */
enum class EmailAttribute(val value: Int) {
    NotSet(0),
    NewsLetter(0x1)
}
