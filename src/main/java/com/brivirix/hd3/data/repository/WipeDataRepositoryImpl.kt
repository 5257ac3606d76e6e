/*
 * Wipes locally stored data for one account, choosing which stores to clear from the mailbox kinds
 * passed in: kind 1 clears messages and their files, kind 2 clears calendar files and events, and
 * kind 3 clears contacts. Three collaborator repositories are held as fields and the rest are
 * fetched from the DomainFactory on each call. Steps run in a fixed order: queued commands are
 * dropped first, attachment files are deleted before the message records, sync info is reset for
 * the wiped kinds, and an optional reason is logged last.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.MailboxProxy
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.model.CalendarWipeOption
import com.brivirix.hd3.domain.repository.WipeDataRepository

class WipeDataRepositoryImpl(
    val database: RendaVanDatabase,
    val domainFactory: DomainFactory,
) : WipeDataRepository {
    private val accountRepository = domainFactory.accountRepository
    private val attachmentRepository = domainFactory.attachmentRepository
    private val calendarRepository = domainFactory.calendarRepository

    override fun removeSharedCalendarFolder(account: AccountEntity) {

    }

    override fun complianceWipe(
        accountId: Long,
        emailAddress: String,
        accountManagerType: String,
        mailboxKinds: IntArray,
        reason: String?,
    ) {
        // Runs on every call, whatever mailboxKinds contains.
        database.easCommandQueries.deleteByAccountKey(accountId)

        // This is a var because only the kind-1 branch sets it; it later drives the message
        // deletes and the log flag.
        var isMessageBox = false
        val isCalendarBox = MailboxProxy.isMailboxKind(mailboxKinds, 2)
        val isContactBox = MailboxProxy.isMailboxKind(mailboxKinds, 3)

        if (MailboxProxy.isMailboxKind(mailboxKinds, 1)) {
            val account = accountRepository.getAccount(accountId)
            // A personal-protocol account that cannot full-sync is switched to full sync. A
            // missing account only skips this step, and the attachment files are still deleted.
            if (account != null && !account.canFullSync() && account.isPersonalProtocolType()) {
                accountRepository.updateFullSync(account, true)
            }
            attachmentRepository.deleteAllAccountAttachmentFiles(accountId)
            isMessageBox = true
        }

        if (isCalendarBox) {
            attachmentRepository.deleteCalendarAttachmentFiles(accountId)
        }

        val mailboxRepository = domainFactory.mailboxRepository
        val messageRepository = domainFactory.messageRepository
        val messageStateChangeRepository = domainFactory.messageStateChangeRepository
        val messageMoveRepository = domainFactory.messageMoveRepository
        val accountPreference = domainFactory.accountRepository.createAccountPreferences(emailAddress)
        val contactRepository = domainFactory.contactsRepository
        val initSyncRepository = domainFactory.initSyncRepository

        // Nothing is deleted here; each calendar and its mailbox are only logged before the events
        // are cleared further below.
        if (isCalendarBox) {
            val calendars = calendarRepository.getCalendarListByAccountId(accountId)
            calendars.forEach { calendar ->
                val mailboxKey = calendar.mailboxKey
                if (mailboxKey != null) {
                    val mailbox = mailboxRepository.getMailbox(mailboxKey)
                    if (mailbox != null) {
                        LogTimber.d("resync [mailbox]: ${mailbox.id}, ${mailbox.displayName}, ${mailbox.syncTime}")
                    }
                }
                LogTimber.d("resync [calendar]: ${calendar.id}, ${calendar.mailboxKey}, $calendar")
            }
        }

        if (isMessageBox) {
            // Message records with related data, pending state changes, moves, cached attachment
            // files and init-sync items are all cleared by account id.
            messageRepository.deleteIncludeRelatedByAccountId(accountId)
            messageStateChangeRepository.deleteByAccountId(accountId)
            messageMoveRepository.deleteByAccountId(accountId)
            attachmentRepository.deleteAllCachedAttachmentFiles(accountId)
            initSyncRepository.clearInitSyncItems(accountId)

            // To sync message
            accountPreference.primaryLastSyncTime = 0
            accountPreference.primaryNextPageToken = ""
        }

        // Reset sync info of the wiped mailbox kinds
        mailboxRepository.resetSyncInfoByAccountKey(accountId, mailboxKinds)

        if (isCalendarBox) {
            val option = CalendarWipeOption.createAllOption(0)
            calendarRepository.clearEvents(accountId, emailAddress, accountManagerType, option = option)
        }

        if (isContactBox) {
            // A missing account returns from the whole method, so the reason below is not logged
            // in that case.
            val account = accountRepository.getAccount(accountId) ?: return
            contactRepository.wipeData(account)
        }

        // For example, reason "items-wipe" with mailboxKinds containing only 1 logs "items-wipe
        // ... Email:true, Calendar:false, Contacts:false".
        if (reason != null) {
            val message =
                "$reason ... Email:$isMessageBox, Calendar:$isCalendarBox, Contacts:$isContactBox"
            LogTimber.i(message)
        }
    }

    override fun complianceItemsWipe(
        accountId: Long,
        emailAddress: String,
        accountType: String,
        mailboxKinds: IntArray
    ) {
        // accountType is passed on as accountManagerType.
        complianceWipe(accountId, emailAddress, accountType, mailboxKinds, "items-wipe")
    }
}
