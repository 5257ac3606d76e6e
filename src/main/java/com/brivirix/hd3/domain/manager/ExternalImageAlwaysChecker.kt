/*
 * Only clearCache is exposed, and it empties what the checker holds.
 */
package com.brivirix.hd3.domain.manager

/** Remembers the senders whose external images are always shown. */
interface ExternalImageAlwaysChecker {
    fun clearCache()
}
