/*
 * Uploads a message file into the server-side copy of one mailbox. perform resolves the remote
 * folder by the mailbox's server id and parses the file once, only to pick an internal date. It
 * then opens the folder read-write and imports the file itself. A per-account suffix is set on
 * both the parsed message and the folder, and temporary files carrying that suffix are cleared
 * afterwards.
 */
package com.brivirix.hd3.data.service.imap

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.extension.findReceivedDate
import com.brivirix.hd3.domain.extension.toInternalDateFormat
import com.brivirix.hd3.domain.utils.mime.mail.Folder
import java.io.File

class ImportMessageHandler(
    private val domainFactory: DomainFactory,
    private val account: AccountEntity,
    private val mailbox: MailboxEntity,
) {

    /**
     * Returns false when the mailbox has no server id or the import throws, and true on success; a
     * folder missing on the server throws IllegalAccessException instead, and parsing errors also
     * propagate.
     */
    fun perform(file: File): Boolean {
        val remoteStore = domainFactory.getOrCreateStore(account)
        val serverId = mailbox.serverId
        if (serverId.isNullOrEmpty()) {
            LogTimber.i("[import message] mailbox serverId is null")
            return false
        }

        val remoteFolder = remoteStore.getFolder(serverId)
        if (!remoteFolder.exists()) {
            throw IllegalAccessException("[import message] mailbox is not exist from server. serverId : $serverId")
        }

        val suffix = createSyncSuffix(mailbox.accountKey)
        val mimeMessage = file.inputStream().buffered().use { inputStream ->
            domainFactory.createMimeMessage(inputStream)
        }

        mimeMessage.setTempBodySuffix(suffix)

        // The first date found in the Received headers wins over the sent date; when neither
        // exists, internalDate stays null.
        var date = mimeMessage.headers.findReceivedDate().firstOrNull()
        if (date == null) {
            date = mimeMessage.sentDate
        }
        val internalDate = date?.toInternalDateFormat()
        remoteFolder.setTempBodySuffix(createSyncSuffix(mailbox.accountKey))
        remoteFolder.open(Folder.OpenMode.READ_WRITE)
        try {
            // A fresh empty message is passed alongside the file, and the parsed mimeMessage
            // supplies only the date.
            val message = domainFactory.createMimeMessage()
            remoteFolder.importMessage(message, file, true, internalDate)
        } catch (e: Exception) {
            LogTimber.wtf(e)
            return false
        } finally {
            // Runs after both success and failure, so the folder is closed and temporary files
            // with this account's suffix are cleared before returning.
            remoteFolder.close(false)
            domainFactory.fileManager.clearImapTempFiles(suffix)
        }
        return true
    }

    private fun createSyncSuffix(accountKey: Long): String {
        return "sync_imap_$accountKey"
    }
}
