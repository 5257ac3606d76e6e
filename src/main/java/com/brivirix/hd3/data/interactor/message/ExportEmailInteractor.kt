/*
 * Exports selected messages as .eml files through a per-account protocol engine and records a
 * report of successes and failures. Selected conversation items are first expanded into their
 * messages, then each message is exported in its own async task on a dispatcher limited to three
 * parallel tasks. Every task updates the shared reportData and reports progress. Results are
 * awaited in list order, failed exports are dropped, and repeated subjects get numeric suffixes.
 */
package com.brivirix.hd3.data.interactor.message

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.model.ExportEmailInfo
import com.brivirix.hd3.domain.model.ExportEmailReportData
import com.brivirix.hd3.domain.model.FileMeta
import com.brivirix.hd3.domain.model.virtual.ConversationItemId
import com.brivirix.hd3.domain.model.virtual.ConversationItemType
import com.brivirix.hd3.domain.platform.cypher.file.IFile

import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class ExportEmailInteractor(private val domainFactory: DomainFactory) {

    private val accountRepository = domainFactory.accountRepository
    private val messageRepository = domainFactory.messageRepository
    private val fileManager = domainFactory.fileManager

    private val dispatcher by lazy {
        // Lazy, so the limited view of the IO pool is created on first use; at most three exports
        // run at once.
        Dispatchers.IO.limitedParallelism(3)
    }

    val reportData = ExportEmailReportData()

    /**
     * Matches backslash, slash, colon, asterisk, question mark, quote, angle brackets and pipe,
     * plus space and @; each match becomes an underscore.
     */
    private val ILLEGAL = Pattern.compile("[\\\\/:*?\"<>| @]")
    // Device names that cannot be used as file names on Windows
    private val RESERVED = setOf(
        "CON","PRN","AUX","NUL",
        *(Array(9){"COM${it+1}"}),
        *(Array(9){"LPT${it+1}"})
    )

    /**
     * Null becomes empty. For example, "a:b c" becomes "a_b_c", and "con" matches "CON"
     * case-insensitively and becomes "_con". The result is NFC-normalized before it is cut to at
     * most 240 characters.
     */
    private fun safeName(src: String?): String {
        var s = ILLEGAL.matcher(src.orEmpty()).replaceAll("_")
        if (RESERVED.contains(s.uppercase())) s = "_$s"
        s = Normalizer.normalize(s, Normalizer.Form.NFC)
        return if (s.length > 240) s.take(240) else s
    }

    data class Param(val accountId: Long, val messageId: Long, val messageSubject: String)

    /**
     * Counts subjects case-insensitively in list order: the first keeps its name and later ones
     * get _1, _2, and so on. For example, "Hi", "hi", "Hi" become "Hi", "hi_1", "Hi_2".
     */
    private fun handleDuplicateSubjects(items: List<FileMeta>): List<FileMeta> {
        val count = LinkedHashMap<String, Int>()
        return items.map { fm ->
            val base = fm.subject
            val k = base.lowercase(Locale.ROOT)
            val c = count.getOrDefault(k, 0)
            count[k] = c + 1
            if (c > 0) fm.copy(subject = "${base}_${c}") else fm
        }
    }

    private fun CoroutineScope.executeJob(
        objectIds: List<ConversationItemId>,
        progressCallback: suspend (total: Int, current: Int) -> Unit
    ): List<Deferred<FileMeta?>> {
        // A Parent item expands to its whole conversation in ascending order, and any other item
        // type to the single message. Ids with no stored message add nothing.
        val allCopiedMessages = objectIds
            .flatMap {
                val message = messageRepository.getMessage(it.rawId)

                if (message != null) {
                    if (it.itemType == ConversationItemType.Parent) {
                        messageRepository.getMessagesByConversationIdOrderAsc(message)
                    } else {
                        listOf(message)
                    }
                } else {
                    emptyList()
                }
            }
        val allCopiedMessagesCount = allCopiedMessages.size

        LogTimber.i("Export email [totalCount:%d, selectedCount:%d]", allCopiedMessages.size, objectIds.size)

        // totalCount is the number of messages after expansion, while selectedCount is the number
        // of items the caller passed.
        reportData.totalCount = allCopiedMessages.size
        reportData.selectedCount = objectIds.size

        return allCopiedMessages
            .mapIndexed { index, message ->
                async(dispatcher) {
                    var result: IFile? = null
                    var fileMeta: FileMeta? = null
                    val account = accountRepository.getAccountCache(message.accountKey)
                    if (account != null) {
                        val engine = domainFactory.getOrCreateEngine(
                            AccountProtocolType.getProtocolString(
                                account.accountProtocolType
                            )
                        )

                        // Any exception from the engine becomes null, so that message is counted
                        // as failed instead of making awaitAll throw.
                        result = runCatching {
                            engine.nxExportEmail(message.accountKey, message.id)
                        }.getOrNull()

                        if (result != null) {
                            fileMeta = FileMeta(result,
                                safeName(fileManager.normalizeName(message.subject)), ".eml")

                            reportData.successCount.incrementAndGet()
                            reportData.addSuccess(
                                ExportEmailInfo(
                                    message.fromAddress.orEmpty(),
                                    message.subject.orEmpty(),
                                    message.timeStamp,
                                    message.serverMessageId,
                                    fileMeta.name,
                                    result.length()
                                )
                            )
                        } else {
                            LogTimber.i("Failed to export email. messageId:${message.serverMessageId}, subject:${message.subject}, msgId=${message.id}")
                            reportData.addFailed(ExportEmailInfo(message.fromAddress.orEmpty(), message.subject.orEmpty(), message.timeStamp, message.serverMessageId, null, 0))
                            reportData.failedCount.incrementAndGet()
                        }
                    } else {
                        reportData.addFailed(ExportEmailInfo(message.fromAddress.orEmpty(), message.subject.orEmpty(), message.timeStamp, message.serverMessageId, null, 0))
                        LogTimber.i("Failed to export email (account failed). messageId:${message.serverMessageId}, subject:${message.subject}, msgId=${message.id}")
                        reportData.failedCount.incrementAndGet()
                    }

                    // Sends the message's position in the list, not how many tasks have finished.
                    // Because tasks run concurrently, calls can arrive out of order; current
                    // ranges from 0 to total minus 1.
                    progressCallback.invoke(allCopiedMessagesCount, index)

                    fileMeta
                }
            }
    }

    /**
     * withContext only covers expanding the messages and launching the tasks. The async tasks are
     * children of coroutineScope, and awaitAll keeps the order of the message list.
     */
    suspend operator fun invoke(messageIds: List<ConversationItemId>, progressCallback: suspend (total: Int, current: Int) -> Unit) = coroutineScope {
        withContext(Dispatchers.IO) {
            executeJob(messageIds, progressCallback)
        }.awaitAll()
            .filterNotNull()
            .let {
                handleDuplicateSubjects(it)
            }
    }
}
