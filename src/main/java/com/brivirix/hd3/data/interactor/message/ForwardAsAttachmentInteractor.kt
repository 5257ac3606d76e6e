/*
 * Exports one stored message through the account's engine and copies the exported data into a new
 * temporary file in the app cache directory. The copy is then wrapped as an EMLIFile titled with
 * the message subject. All work runs on the IO dispatcher. The result is null when the account or
 * message is missing, or when the export throws or yields null.
 */
package com.brivirix.hd3.data.interactor.message

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.platform.cypher.file.EMLIFile
import com.brivirix.hd3.domain.platform.cypher.file.ProxyIFile
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

class ForwardAsAttachmentInteractor(private val domainFactory: DomainFactory) {

    private val messageRepository: MessageRepository = domainFactory.messageRepository
    private val accountRepository: AccountRepository = domainFactory.accountRepository
    private val fileManager: FileManager = domainFactory.fileManager

    suspend operator fun invoke(accountId: Long, messageId: Long) : EMLIFile? {
        return withContext(Dispatchers.IO) {
            val account = accountRepository.getAccount(accountId) ?: return@withContext null
            // The engine is obtained before the message lookup, so it is fetched or created even
            // when the message then turns out to be missing.
            val engine = domainFactory.getOrCreateEngine(account)
            val message = messageRepository.getMessage(messageId) ?: return@withContext null

            // A failed export is printed and turned into null, so the caller gets the same null as
            // for a missing message; errors from creating or copying the temp file below are not
            // caught.
            val temp = try {
                engine.nxExportEmail(account.id, messageId)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            if (temp != null) {
                // For message id 42 the file is named temp_fw_, then a generated part, then
                // 42.tmp; nothing here deletes it.
                val tempFile = File.createTempFile(
                        "temp_fw_",
                        message.id.toString() + ".tmp",
                        fileManager.getCacheDir()
                )
                // Both streams are closed by use before the EMLIFile is built, so the buffered
                // output is fully flushed into the temp file.
                temp.newBufferedInputStream().use { input ->
                    FileOutputStream(tempFile).buffered().use { output ->
                        input.copyTo(output)
                    }
                }

                EMLIFile(ProxyIFile(tempFile), message.subject ?: "")
            } else {
                null
            }
        }
    }
}
