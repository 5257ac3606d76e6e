/*
 * Converts a Boolean to 1 when true and 0 when false.
 */
package com.brivirix.hd3.data.extension

fun Boolean.toInt(): Int {
    return if (this) 1 else 0
}

fun Boolean.toLong(): Long {
    return if (this) 1L else 0L
}
