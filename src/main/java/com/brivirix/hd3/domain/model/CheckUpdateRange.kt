/*
 * empty, with start and end both 0, is one shared instance exposed as a Java field.
 */
package com.brivirix.hd3.domain.model

/** The period (epoch millis) the last update check covered. */
data class CheckUpdateRange(val start: Long, val end: Long) {
    companion object {
        @JvmField
        val empty = CheckUpdateRange(0L, 0L)
    }
}
