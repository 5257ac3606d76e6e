/*
 * Creates PIMOperations for an account through createNineCalendarOperation and for the system
 * calendars and contacts. It also covers the steps for a PIMItemMoveEntity: fetching it, recording
 * success, deleting an invalid source id and remediation. deleteAccountPIMData removes an
 * account's PIM data by id, address, type and share flags.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.PIMItemMoveEntity

interface PIMManager {
    fun createNineCalendarOperation(account: AccountEntity): PIMOperations
    fun createSystemCalendarOperations(account: AccountEntity): PIMOperations
    fun createSystemContactsOperation(account: AccountEntity): PIMOperations
    fun fetchItemIfNeed(item: PIMItemMoveEntity, accountId: Long, dstMailboxId: Long)
    /**
     * The move calls take the account name and type with the move entity. successMoveItem adds the
     * destination message id, and remediationMoveItem adds the source mailbox.
     */
    fun successMoveItem(accountName: String, accountType: String, pimMove: PIMItemMoveEntity, dstMsgId: String)
    fun deleteInvalidSrcId(accountName: String, accountType: String, pimMove: PIMItemMoveEntity)
    fun remediationMoveItem(accountName: String, accountType: String, pimMove: PIMItemMoveEntity, srcMailbox: MailboxEntity)
    fun deleteAccountPIMData(accountId: Long, emailAddress: String, accountType: String, shareFlags: Int)
}
