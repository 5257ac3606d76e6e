/*
 * Picks, from each emitted list of sync notification states, the first one for this collector's
 * account whose mailbox kinds include its mailboxKind, and forwards that state's notification to
 * the downstream collector.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.model.eventbus.EventNotification
import com.brivirix.hd3.domain.model.virtual.Account
import kotlinx.coroutines.flow.FlowCollector

internal class SyncNotificationCollector(
    private val flow: FlowCollector<EventNotification.SyncNotification>,
    private val account: Account,
    private val mailboxKind: Int
) : FlowCollector<List<SyncNotificationState>> {
    override suspend fun emit(notification: List<SyncNotificationState>) {
        // At most one notification is forwarded per list; later matches are ignored, and a list
        // with no match emits nothing.
        notification.firstOrNull { it.accountKey ==  account.id && it.notification.mailboxKind.contains(mailboxKind) }
            ?.let {
                flow.emit(it.notification)
            }
    }
}
