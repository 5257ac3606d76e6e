/*
 * Removes an account's data: shared calendar folders, or the mailbox kinds compliance lists, with
 * an optional reason on a full compliance wipe.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.AccountEntity

interface WipeDataRepository {
    fun removeSharedCalendarFolder(account: AccountEntity)
    fun complianceWipe(accountId: Long, emailAddress: String, accountManagerType: String, mailboxKinds: IntArray, reason: String?)
    fun complianceItemsWipe(accountId: Long, emailAddress: String, accountType: String, mailboxKinds: IntArray)
}
