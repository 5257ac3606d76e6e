/*
 * Resolves an Internet Message-ID to a local message id for one account, falling back to a server
 * search through that account's engine. A blank id fails as Invalid before any lookup. The account
 * is the workspace account, or, when addresses are given and none matches the workspace address,
 * the first stored account whose address matches ignoring case. A local match succeeds only if the
 * engine confirms it exists. Otherwise the engine's search result is returned, and any exception
 * becomes a Failed status.
 */
package com.brivirix.hd3.data.interactor.message

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.model.message.FindMessageResult
import com.brivirix.hd3.domain.model.message.FindMessageStatus
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FindEmailByMessageIdInteractor(
        private val domainFactory: DomainFactory
) {
    private val mailboxRepository: MailboxRepository = domainFactory.mailboxRepository
    private val messageRepository: MessageRepository = domainFactory.messageRepository
    private val accountRepository: AccountRepository = domainFactory.accountRepository

    suspend operator fun invoke(accountEmails: List<String>?, messageId: String): FindMessageResult = withContext(Dispatchers.IO) {
        LogTimber.i("FindEmailByMessageIdInteractor start. messageId=$messageId, accountEmails=$accountEmails")

        if (messageId.isBlank()) {
            return@withContext FindMessageResult.Failed(FindMessageStatus.Invalid)
        }

        // Prefer the workspace account; otherwise use the first account whose address is listed
        val account: AccountEntity? = if (accountEmails.isNullOrEmpty()) {
            accountRepository.getWorkspaceAccountOrNull()
        } else {
            // When addresses are given, a missing workspace account fails at once, before the list
            // is checked.
            val workspaceAccount = accountRepository.getWorkspaceAccountOrNull() ?: return@withContext FindMessageResult.Failed(FindMessageStatus.NotFound)
            if (accountEmails.none { it.equals(workspaceAccount.emailAddress, true) }) {
                accountRepository.accounts.firstOrNull { account ->
                    accountEmails.any { email -> email.equals(account.emailAddress, true) }
                }
            } else {
                workspaceAccount
            }
        }

        if (account == null) {
            LogTimber.i("FindEmailByMessageIdInteractor has failed (account not found). messageId=$messageId")
            return@withContext FindMessageResult.Failed(FindMessageStatus.NotFound)
        }

        val localMessages = messageRepository.findMessagesByInternetMessageId(domainFactory.context, account.id, messageId)
        // Only the first of possibly several local matches is used.
        val localMessage = localMessages.firstOrNull()
        val engine = domainFactory.getOrCreateEngine(account)

        if (localMessage != null) {
            LogTimber.i("FindEmailByMessageIdInteractor has finished. messageId=$messageId")
            // If the engine does not confirm the local match, the result is NotFound, and no
            // server search is made.
            if (engine.existsByMessageId(localMessage.id)) {
                return@withContext FindMessageResult.Success(messageId, localMessage.id)
            }
            return@withContext FindMessageResult.Failed(FindMessageStatus.NotFound)
        } else {
            // The server search runs only when no local copy exists.
            return@withContext try {
                engine.findEmailByMessageId(account.id, messageId).also { result ->
                    LogTimber.i("call FindEmailByMessageIdInteractor has finished messageId=$messageId result=${result.status}")
                }
            } catch (e: Exception) {
                LogTimber.wtf(e)
                LogTimber.i("FindEmailByMessageIdInteractor has failed. messageId=$messageId")
                FindMessageResult.Failed(FindMessageStatus.Failed)
            }
        }
    }
}
