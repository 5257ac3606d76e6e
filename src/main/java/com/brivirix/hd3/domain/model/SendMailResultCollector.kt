/*
 * Collects status and subject pairs as sends fail, and fire then turns them into one notification.
 * The list is the only state, and fire empties it, so each notification covers only the failures
 * since the previous fire.
 */
package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.manager.AppNotificationManager

/**
 * Gathers the messages of one send pass that failed, and reports them in one notification.
 * A later successful send clears that notification.
 */
class SendMailResultCollector(private val notificationManager: AppNotificationManager) {
    private val failures = mutableListOf<Pair<Int, String?>>()

    fun add(status: Int, subject: String?) {
        failures.add(status to subject)
    }

    fun isExist(): Boolean = failures.isNotEmpty()

    /** Shows the failures collected so far for [accountId] and starts a new collection. */
    fun fire(accountId: Long) {
        if (failures.isEmpty()) return
        val last = failures.last()
        // With three failures, the notice gets count 3 plus the last failure's status and subject.
        notificationManager.showSendMailFailedNotification(accountId, failures.size, last.first, last.second)
        failures.clear()
    }

    /**
     * Cancels by account id and leaves any collected failures in place.
     */
    fun clearNotification(account: AccountEntity) {
        notificationManager.cancelSendMailFailedNotification(account.id)
    }
}
