/*
 * Keeps a stored mailbox's message count in step with the total of email status counts from the
 * schedule-send repository, for the workspace account only. It returns quietly when there is no
 * workspace account, when the account's schedule-send permission is Gone, when the mailbox is
 * missing, or when the count already matches. Only a changed count is written, and only then is
 * notifyChange called with the account id.
 */
package com.brivirix.hd3.data.interactor.message.schedulesend

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.AppChangeNotifier
import com.brivirix.hd3.domain.mapper.toUiMapper
import com.brivirix.hd3.domain.model.virtual.ScheduleSendPermission
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.ScheduleSendRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateScheduleSendCountInteractor(domainFactory: DomainFactory) {

    private val accountRepository: AccountRepository = domainFactory.accountRepository
    private val scheduleSendRepository: ScheduleSendRepository = domainFactory.scheduleSendRepository
    private val mailboxRepository: MailboxRepository = domainFactory.mailboxRepository
    private val appChangeNotifier: AppChangeNotifier = domainFactory.appChangeNotifier

    suspend operator fun invoke(
        force: Boolean,
        notifyChange: suspend (Long) -> Unit
    ) = withContext(Dispatchers.IO) {
        val account = accountRepository.getWorkspaceAccountOrNull() ?: return@withContext

        val uiAccount = account.toUiMapper()
        if (uiAccount.scheduleSendPermission == ScheduleSendPermission.Gone) {
            return@withContext
        }

        try {
            // The force flag is passed straight to the repository and does not change the logic
            // here.
            val count = scheduleSendRepository.getEmailStatusCounts(force).totalCount
            val mailbox = mailboxRepository.getMailboxByAccountIdAndType(account.id, 50)
                ?: return@withContext

            // Equal counts skip both the write and the callback, so callers see notifyChange only
            // on a real change.
            if (count == mailbox.messageCount) {
                return@withContext
            }

            mailboxRepository.updateMessageCount(mailbox, count.toLong())

            notifyChange(account.id)
        } catch (e: Exception) {
            LogTimber.w(e, "Failed to fetch email status counts: ${e.message}")
        }
    }
}
