/*
 * Computes the ActiveSync filter type for one mailbox's mail sync from its lookback setting, the
 * account's policy and a cap from the caller. It keeps no state between calls.
 */
package com.brivirix.hd3.engine.eas.handler

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.repository.PolicyRepository

/**
 * The ActiveSync mail sync's choices for one mailbox.
 */
object EasMailboxSyncHandler {
    private const val FILTER_ALL = 0

    /**
     * The ActiveSync filter type (0 all, 1 one day, 2 three days, 3 a week, 4 two weeks, 5 a month,
     * 6 three months, 7 six months) of the mailbox's sync lookback, or the account's where the
     * mailbox has none; a limit set by the account's policy or by [maxEmailLookback] (a filter type,
     * 0 for none) caps it.
     */
    @JvmStatic
    fun getEmailFilter(policyRepository: PolicyRepository, account: AccountEntity, mailbox: MailboxEntity, maxEmailLookback: Int): Int {
        // A mailbox lookback of 0 or less falls back to the account's.
        val lookback = if (mailbox.syncLookback > 0) mailbox.syncLookback else account.syncLookback
        // A lookback not listed below, including 0 and 3, gives filter 3; a lookback of 6 gives
        // FILTER_ALL.
        var filter = when (lookback) {
            1 -> 1
            2 -> 2
            4 -> 4
            5 -> 5
            6 -> FILTER_ALL
            10 -> 6
            11 -> 7
            else -> 3
        }
        // With no policy key, or a policy that cannot be restored, the policy sets no limit.
        val policyLimit = if (account.policyKey > 0) {
            policyRepository.restorePolicyWithId(account.policyKey)?.maxEmailLookback ?: 0
        } else {
            0
        }
        // A positive limit replaces FILTER_ALL and any larger filter type, and the limits are
        // applied in turn, so the smaller positive one wins. Example: lookback 10 gives 6, a
        // policy limit of 5 makes it 5, and maxEmailLookback 3 makes it 3. Lookback 6 with policy
        // limit 4 gives 4.
        for (limit in intArrayOf(policyLimit, maxEmailLookback)) {
            if (limit > 0 && (filter == FILTER_ALL || filter > limit)) filter = limit
        }
        return filter
    }
}
