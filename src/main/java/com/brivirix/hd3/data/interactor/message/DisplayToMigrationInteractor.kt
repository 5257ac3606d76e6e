/*
 * Fills in the display-to text of messages for accounts whose protocol type is personal. Messages
 * are read in pages, each message's recipient list is turned into a comma-joined line of friendly
 * names, and the results are written back one page at a time. invoke chooses the accounts and runs
 * updateDisplayTo for each in turn on the IO dispatcher, then adds up the counts; updateDisplayTo
 * owns the paging loop.
 */
package com.brivirix.hd3.data.interactor.message

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.utils.mime.mail.Address
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DisplayToMigrationInteractor(
    private val domainFactory: DomainFactory
) {

    private val messageRepository: MessageRepository = domainFactory.messageRepository
    private val accountRepository: AccountRepository = domainFactory.accountRepository
    private val mailboxRepository: MailboxRepository = domainFactory.mailboxRepository

    /**
     * The success value is (accounts finished without error, messages processed in those
     * accounts). If an account fails, pages already written for it stay written, but they are not
     * counted.
     */
    suspend operator fun invoke(batchSize: Int = 1000): Result<Pair<Int, Int>> = withContext(Dispatchers.IO) {
        try {
            LogTimber.i("$TAG: Starting displayTo migration for Draft and Sent folders")
            
            // 1. 모든 계정을 가져온다
            val allAccounts = accountRepository.getAccounts()
            
            // 2. 개인 프로토콜 타입 계정만 필터링
            val supportedAccounts = allAccounts.filter { it.isPersonalProtocolType() }
            
            // With no matching accounts the result is success (0, 0), not a failure.
            if (supportedAccounts.isEmpty()) {
                LogTimber.i("$TAG: No supported accounts found for displayTo migration")
                return@withContext Result.success(Pair(0, 0))
            }
            
            var totalProcessedMessages = 0
            var successfulAccounts = 0
            
            // 3. 모든 계정에 대해서
            for (account in supportedAccounts) {
                // Each account has its own catch, so one account throwing does not stop the
                // accounts after it.
                try {
                    // 4. updateDisplayTo(account, batchSize) 호출
                    val processedCount = updateDisplayTo(
                        account = account,
                        batchSize = batchSize,
                    )
                    totalProcessedMessages += processedCount
                    successfulAccounts++
                    LogTimber.i("$TAG: Account ${account.id} completed successfully. Processed: $processedCount messages")
                } catch (e: Exception) {
                    LogTimber.e("$TAG: Error processing account ${account.id}: ${e.message}")
                }
            }
            
            LogTimber.i("$TAG: DisplayTo migration completed. Successful accounts: $successfulAccounts, Total processed messages: $totalProcessedMessages")
            Result.success(Pair(successfulAccounts, totalProcessedMessages))
        } catch (e: Exception) {
            LogTimber.e("$TAG: Error in displayTo migration: ${e.message}")
            Result.failure(e)
        }
    }

    private fun updateDisplayTo(
        account: AccountEntity,
        batchSize: Int,
    ): Int {
        var offset = 0
        var totalProcessed = 0
        // Caps the loop at 100 pages per account. With the default batch size of 1000, that is at
        // most 100,000 messages per run.
        var watchDog = 100

        while (true) {
            val items = messageRepository.getMessageForDisplayTo(account.id, batchSize, offset)
            // The loop stops on an empty page or an exhausted watchdog. Since this check runs
            // after the fetch, the page fetched once the cap is hit is discarded.
            if (items.isEmpty() || watchDog <= 0) {
                break
            }

            val results = mutableListOf<Pair<Long, String>>()
            for (item in items) {
                val addrs = Address.parse(item.toList)

                val sb = StringBuilder()

                // The separator starts empty and becomes a comma after the first address. For
                // example, two addresses give "A,B" with no space, and no parsed addresses give an
                // empty string.
                var div = ""
                for (addr in addrs) {
                    sb.append(div)
                    sb.append(addr.toFriendly())
                    if (div == "") div = ","
                }
                results.add(Pair(item.id, sb.toString()))
            }

            messageRepository.updateMessageDisplayTo(results)
            totalProcessed += items.size
            // The offset moves by the requested batch size, not by items.size.
            offset += batchSize

            watchDog--
            LogTimber.d("$TAG: Processed batch for account ${account.id}: ${items.size} messages (total: $totalProcessed)")
        }
        
        return totalProcessed
    }
}
