/*
 * Fills in missing RFC822 sizes for an account's messages by asking the remote store page by page.
 * doWork counts the messages that lack a size and keeps only syncable, non-search mailboxes. It
 * then walks offsets through the repository query, groups each page by mailbox key and fetches
 * sizes from the store. Fetched pairs are only collected inside the loop and are written to the
 * repository afterwards, so a stop from the progress callback still saves every page already
 * fetched.
 */
package com.brivirix.hd3.data.service.imap

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity

private const val TAG = "ImapRFC822SizeHandler"

class ImapRFC822SizeHandler(private val domainFactory: DomainFactory) {

    private val messageRepository = domainFactory.messageRepository
    private val mailboxRepository = domainFactory.mailboxRepository

    /**
     * Returns the number of pairs written. onProgress receives (completed, total), and returning
     * false stops after the current page; any exception is logged and rethrown.
     */
    fun doWork(
        account: AccountEntity,
        batchSize: Int,
        onProgress: ((completed: Int, total: Int) -> Boolean)? = null,
    ): Int {
        return try {
            LogTimber.d("$TAG: Starting RFC822 size update for account ${account.id}")

            val total = messageRepository.getCountWithoutRFC822Size(account.id)

            // With nothing to update, the callback is still invoked once with (0, 0) before 0 is
            // returned.
            if (total == 0) {
                LogTimber.i("$TAG: No messages need RFC822 size update for account ${account.id}")
                onProgress?.invoke(0, 0)
                return 0
            }

            LogTimber.i("$TAG: Found $total messages needing RFC822 size update")

            val syncableMailboxes = mailboxRepository.getMailboxReference(
                account.id,
                false
            ).filter {
                it.isSyncable && !it.isSearchFolder
            }

            // Here 0 is returned without any progress callback, unlike the zero-total case above.
            if (syncableMailboxes.isEmpty()) {
                LogTimber.w("$TAG: No syncable mailboxes found for account ${account.id}")
                return 0
            }

            var currentOffset = 0
            val successLists = mutableListOf<List<Pair<Long, Long>>>()

            onProgress?.invoke(0, total)

            // Offsets stay valid because no size is written until after the loop, so the query's
            // result set does not shrink mid-walk; e.g. total 250 with batchSize 100 reads 100 at
            // offset 0, 100 at 100 and 50 at 200, reporting 100, 200 and 250.
            while (currentOffset < total) {
                val actualBatchSize = minOf(batchSize, total - currentOffset)
                LogTimber.d("$TAG: Processing batch: offset=$currentOffset, batchSize=$actualBatchSize")

                val messages = messageRepository.getMessagesWithoutRFC822Size(
                    account.id,
                    actualBatchSize,
                    currentOffset
                )

                // An empty page before total is reached ends paging early; pages fetched before it
                // are still saved below.
                if (messages.isEmpty()) {
                    LogTimber.w("$TAG: No messages found in batch at offset $currentOffset")
                    break
                }

                // 메일박스 키별로 메시지 그룹화
                val syncMessages = messages.groupBy { message -> message.mailboxKey }
                val store = domainFactory.getOrCreateStore(account)
                val success = store.fetchRFC822Sizes(syncMessages, syncableMailboxes)!!

                successLists.add(success)

                LogTimber.d("$TAG: Updated RFC822 sizes for ${success.size} messages in batch")

                // 진행 상황 보고, false 반환 시 중단
                val batchCompleted = minOf(currentOffset + actualBatchSize, total)
                // A missing callback means paging always continues.
                val continueProcessing = onProgress?.invoke(batchCompleted, total) ?: true

                if (!continueProcessing) {
                    LogTimber.d("$TAG: User stop")
                    break
                }

                // 다음 batch로 이동
                currentOffset += actualBatchSize
            }

            // Counts the pairs returned by the store, which may be fewer than total.
            var totalSuccessCount = 0
            successLists.forEach {
                if (it.isNotEmpty()) {
                    messageRepository.updateRFC822SizesBatch(it)
                    totalSuccessCount += it.size
                }
            }

            LogTimber.i("$TAG: RFC822 size update completed. Total success: $totalSuccessCount")

            totalSuccessCount

        } catch (e: Exception) {
            LogTimber.e("$TAG: Error updating RFC822 sizes: ${e.message}")
            throw e
        }
    }
}
