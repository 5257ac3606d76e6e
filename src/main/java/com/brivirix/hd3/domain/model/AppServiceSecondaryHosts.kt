/*
 * Splits the raw host string once, at construction, and answers the count, auto-detect and Office
 * 365 questions from that list.
 */
package com.brivirix.hd3.domain.model

import java.util.Locale

/**
 * The server hosts a managed configuration lists, separated by commas, semicolons or spaces.
 * With none listed the server is found by auto-detection.
 */
class AppServiceSecondaryHosts(hosts: String?) {
    /**
     * Null input and empty pieces give no hosts, so "a.com;;b.com" yields two.
     */
    private val hostList: List<String> =
        hosts.orEmpty().split(',', ';', ' ', '\n').map { it.trim() }.filter { it.isNotEmpty() }

    val size: Int get() = hostList.size

    val shouldAutoDetect: Boolean get() = hostList.isEmpty()

    fun hasOffice365(): Boolean = hostList.any {
        // Locale.ROOT keeps lowercasing independent of the device locale.
        val host = it.lowercase(Locale.ROOT)
        host.endsWith("office365.com") || host.endsWith("outlook.com")
    }
}
