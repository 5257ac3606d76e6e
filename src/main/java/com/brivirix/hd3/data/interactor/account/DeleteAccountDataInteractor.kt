/*
 * Wipes an account's local data in a fixed order: attachment, cached and signature files, then
 * messages, mailboxes, queued commands, contacts and calendar. After that it clears the sync key,
 * stores the account flags with 0x10 set, clears the preferences kept under the account's email,
 * and publishes RemoveAccountData. When deleteAccount is true, it also removes the compliance
 * record and may clear the master email. A missing account or a null email address ends the call
 * before anything is touched.
 */
package com.brivirix.hd3.data.interactor.account

import cafe.adriel.broker.GlobalBroker
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.CalendarWipeOption
import com.brivirix.hd3.domain.model.eventbus.EventNotification
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.CalendarRepository
import com.brivirix.hd3.domain.repository.ComplianceRepository
import com.brivirix.hd3.domain.repository.ContactsRepository
import com.brivirix.hd3.domain.repository.EasCommandRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.MessageRepository

class DeleteAccountDataInteractor(val domainFactory: DomainFactory) {
    private val accountRepository: AccountRepository = domainFactory.accountRepository
    private val attachmentRepository: AttachmentRepository = domainFactory.attachmentRepository
    private val mailboxRepository: MailboxRepository = domainFactory.mailboxRepository
    private val messageRepository: MessageRepository = domainFactory.messageRepository
    private val commandRepository: EasCommandRepository = domainFactory.easCommandRepository
    private val complianceRepository: ComplianceRepository = domainFactory.complianceRepository
    private val calendarRepository: CalendarRepository = domainFactory.calendarRepository
    private val contactRepository: ContactsRepository = domainFactory.contactsRepository

    suspend operator fun invoke(accountId: Long, deleteAccount: Boolean) {
        val account = accountRepository.getAccount(accountId) ?: return
        val accountEmail = account.emailAddress ?: return
        // The flags are only a local copy until updateFlags runs after the wipes, so if an earlier
        // step throws, the flag is never written.
        var accountFlags = account.flags
        // 삭제 진행 중 플래그
        accountFlags = accountFlags or 0x10

        // file delete -> message -> mailbox -> account

        attachmentRepository.deleteAllAccountAttachmentFiles(accountId)
        attachmentRepository.deleteAllCachedAttachmentFiles(accountId)
        attachmentRepository.deleteOldAllSignatureFiles(accountId)
        messageRepository.deleteAllMessage(account)
        mailboxRepository.deleteAllMailbox(accountId)
        commandRepository.deleteAllCommands(account)
        contactRepository.wipeData(account)

        val accountManagerType = account.accountManagerType
        val deleteOption = CalendarWipeOption.createAllOption(0)

        // Calendar data is found by the account id, email and account manager type together.
        calendarRepository.wipeAll(accountId, accountEmail, accountManagerType, deleteOption)

        if (deleteAccount) {
            // The 0x10 bit added above differs from 0x2000000, so this test depends only on the
            // flags the account already had.
            if ((accountFlags and 0x2000000) != 0) {
                complianceRepository.clearMasterEmail()
            }
            complianceRepository.removeCompliance(account.emailAddress)
        }

        accountRepository.updateSyncKey(account, null)
        // Stores the flags with 0x10 added, keeping all bits the account already had.
        accountRepository.updateFlags(accountFlags, accountId)

        // Preferences are looked up by email address, which is why a null email stops the call at
        // the start.
        val accountPrefs = accountRepository.createAccountPreferences(accountEmail)
        accountPrefs.clear()

        // Published after all repository work, so subscribers run after the data has been removed.
        GlobalBroker.publish(EventNotification.RemoveAccountData(accountId))
        LogTimber.Forest.tag("Delete").i("[%s] was deleted. [%d]", account.emailAddress, accountId)
    }
}
