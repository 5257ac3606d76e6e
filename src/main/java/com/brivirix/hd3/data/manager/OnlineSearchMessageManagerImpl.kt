/*
 * Runs server-side message searches, and clears their results, for one account or, when the
 * account is combined, for every account the account repository returns. onlineSearch first saves
 * the search parameters on the given search folder. It then launches one search per account in
 * parallel and writes each result count into that shared folder. A mutex and a single-thread
 * dispatcher make whole onlineSearch calls run one after another. clearSearchResult resets each
 * account's search folder and then clears the stored keyword.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.manager.OnlineSearchMessageManager
import com.brivirix.hd3.domain.mapper.toUiMapper
import com.brivirix.hd3.domain.model.SearchParams
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

@OptIn(ExperimentalCoroutinesApi::class)
class OnlineSearchMessageManagerImpl(
    private val messageRepository: MessageRepository,
    private val mailboxRepository: MailboxRepository,
    private val domainFactory: DomainFactory
) : OnlineSearchMessageManager {
    /**
     * Single thread; together with searchMutex, whole onlineSearch calls run one at a time instead
     * of interleaving their search-parameter writes.
     */
    private val dispatcher: CoroutineDispatcher by lazy { newFixedThreadPoolContext(1, "online-search-thread") }
    /**
     * Held for the whole of onlineSearch, so a second call waits until every per-account search of
     * the first has finished.
     */
    private val searchMutex = Mutex()
    private val accountRepository: AccountRepository by lazy { domainFactory.getAccountRepository() }
    /**
     * Two threads run the per-account searches; with three or more accounts, the extra ones wait
     * for a free thread.
     */
    private val onlineDispatchers: CoroutineDispatcher by lazy { newFixedThreadPoolContext(2, "multi_online-search-thread") }

    override suspend fun clearSearchResult(account: Account, searchFolder: MailboxEntity): Unit {
        // For a combined account, null entries from getAccounts are dropped by mapNotNull before
        // mapping.
        val accounts = if (account.isCombined) {
            accountRepository.getAccounts().mapNotNull { it?.toUiMapper() }
        } else listOf(account)

        accounts.forEach { a ->
            val searchFolderId = mailboxRepository.getSearchMailboxId(a.id)

            // Accounts without editable server search lose their result messages; the others only
            // have delete flags updated across the search mailbox.
            if (!a.isEditableServerSearch) {
                messageRepository.clearSearchResultMessages(a.id, searchFolderId)
            } else {
                messageRepository.updateDeleteFlagsAllMessageByMailboxId(a.id, searchFolderId)
            }

            // Setting the last sync result to 0 lets a later loadMore call in onlineSearch search
            // this account again.
            mailboxRepository.updateLastSyncResult(searchFolderId, 0)
        }

       // Runs once, after every account has been reset.
       messageRepository.clearSearchKeyword()
    }

    override suspend fun onlineSearch(
        account: Account,
        searchFolder: MailboxEntity,
        searchParams: SearchParams,
        loadMore: Boolean
    ): Boolean {
        return searchMutex.withLock { withContext(dispatcher) {
            // The parameters go on the passed folder before any search starts, while each account
            // searches into its own folder from getOrCreateSearchFolder.
            mailboxRepository.updateSearchParam(searchParams, searchFolder)
            val accounts = if (account.isCombined) {
                accountRepository.getAccounts().mapNotNull { it?.toUiMapper() }
            } else listOf(account)

            coroutineScope {
                accounts.map { a ->
                    async(context = onlineDispatchers) {
                        val engine = domainFactory.getOrCreateEngine(AccountProtocolType.getProtocolString(a.protocolType))
                        // If no search folder can be got or created, only this account is skipped;
                        // the others still run.
                        val accountSearchFolder = mailboxRepository.getOrCreateSearchFolder(a.id) ?: return@async

                        if (loadMore) {
                            // With loadMore, an account whose last sync result is not 0 is not
                            // searched again.
                            if (accountSearchFolder.uiLastSyncResult == 0) {
                                val totalCount = engine.searchMessages(a.id, searchParams, accountSearchFolder.id)
                                mailboxRepository.updateSyncStatus(searchFolder, 0)
                                // Every account writes its count to the same passed-in folder, not
                                // to its own search folder.
                                mailboxRepository.updateTotalCount(totalCount, searchFolder.id)
                            }
                        } else {
                            val totalCount = engine.searchMessages(a.id, searchParams, accountSearchFolder.id)
                            mailboxRepository.updateSyncStatus(searchFolder, 0)
                            mailboxRepository.updateTotalCount(totalCount, searchFolder.id)
                        }
                    }
                }.awaitAll()
            }

            // Accounts skipped for lacking a folder still leave the result true.
            true
        } }
    }
}
