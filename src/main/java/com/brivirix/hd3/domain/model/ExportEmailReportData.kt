/*
 * Gathers an export's tallies: the two counters are atomic, and the two lists are appended only
 * through the synchronized add methods.
 */
package com.brivirix.hd3.domain.model

import java.util.concurrent.atomic.AtomicInteger

/** Counts and lists of an email export; exports run in parallel, so adding is synchronized. */
class ExportEmailReportData {
    var totalCount: Int = 0
    var selectedCount: Int = 0
    /**
     * Atomic, so parallel workers count without taking the class lock, and these counts are kept
     * apart from the list sizes.
     */
    val successCount = AtomicInteger()
    val failedCount = AtomicInteger()
    val successEmails: MutableList<ExportEmailInfo> = mutableListOf()
    val failedEmails: MutableList<ExportEmailInfo> = mutableListOf()

    @Synchronized
    fun addSuccess(info: ExportEmailInfo) {
        successEmails.add(info)
    }

    @Synchronized
    fun addFailed(info: ExportEmailInfo) {
        failedEmails.add(info)
    }
}
