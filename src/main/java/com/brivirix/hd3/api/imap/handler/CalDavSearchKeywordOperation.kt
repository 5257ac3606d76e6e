/*
 * Converts a Julian-day range into epoch milliseconds, runs a client keyword search and then drops
 * the excluded server ids.
 */
package com.brivirix.hd3.api.imap.handler

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity

/**
 * Searches a CalDAV calendar for events whose summary, description or location holds a keyword.
 */
class CalDavSearchKeywordOperation(account: AccountEntity, domainFactory: DomainFactory) {
    private val client = CalDavClient(domainFactory, account)

    /**
     * Events matching the keyword, from the start Julian day through the end Julian day when they are
     * given, less those of excluded server ids.
     */
    fun searchEvent(mailboxId: Long, keyword: String, startJulianDay: Long?, endJulianDay: Long?, excludedSyncIds: Set<String>): List<CalDavClient.DavEvent> {
        val start = startJulianDay?.let { (it - EPOCH_JULIAN_DAY) * DAY_MILLIS }
        // The end day is inclusive, because the bound is the start of the following day: Julian
        // day 2440589 gives start 86,400,000 and end 172,800,000.
        val end = endJulianDay?.let { (it + 1 - EPOCH_JULIAN_DAY) * DAY_MILLIS }
        // Exclusion is applied here, after the server returns its matches.
        return client.searchEvents(client.folder(mailboxId), keyword, start, end).filter { it.serverId !in excludedSyncIds }
    }

    companion object {
        private const val EPOCH_JULIAN_DAY = 2440588L
        private const val DAY_MILLIS = 86_400_000L
    }
}
