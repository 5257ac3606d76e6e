/*
 * Writes the raw message named by its server id into a temp cache file. The EML rebuild parser
 * reads that file, and the body is stored on the message's row. The file lives only for the
 * duration of the call.
 */
package com.brivirix.hd3.api.gsuite.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.MessageBodyFetchOperation
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity

/** Downloads a Gmail message's MIME source and stores the body parsed from it. */
class GmailMessageBodyFetchHandler(
    context: Context,
    account: AccountEntity,
    private val mailbox: MailboxEntity,
    commandAlarm: CommandAlarm?,
    domainFactory: DomainFactory,
) : GoogleOperation(context, account, commandAlarm, domainFactory), MessageBodyFetchOperation {

    override fun performSync(message: MessageEntity, useFullSync: Boolean): Int {
        val file = domainFactory.fileManager.createCacheTempFile("mime_${message.id}_", ".gmail")
        return try {
            writeRaw(message.serverId, file)
            val body = domainFactory.emlManager.emlRebuildParser(file, account.id, message.id)
            domainFactory.messageRepository.updateMessageBody(body, message.id, true)
            SUCCESS
        } catch (e: Exception) {
            LogTimber.tag("Gmail", account.id).w("body of %d failed: %s", message.id, e.toString())
            FAILED
        } finally {
            // The temp file is deleted on success and failure alike, since the parsed body is
            // already stored by then.
            file.delete()
        }
    }

    private companion object {
        const val SUCCESS = 0
        /**
         * FAILED covers every exception alike, whether from the download, the parse or the store.
         */
        const val FAILED = 65632
    }
}
