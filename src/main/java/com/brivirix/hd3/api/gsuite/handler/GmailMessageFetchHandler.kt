/*
 * Downloads the raw message into a new cache file and exposes it through file. A second cache
 * file, created beside it, is exposed through encryptFile. Neither property is set when the
 * download fails.
 */
package com.brivirix.hd3.api.gsuite.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.MessageFetchOperation
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.platform.cypher.file.IFile

/** Downloads a Gmail message's MIME source into a cache file. */
class GmailMessageFetchHandler(
    context: Context,
    account: AccountEntity,
    private val mailbox: MailboxEntity,
    commandAlarm: CommandAlarm?,
    domainFactory: DomainFactory,
) : GoogleOperation(context, account, commandAlarm, domainFactory), MessageFetchOperation {
    override var file: IFile? = null
        private set
    override var encryptFile: IFile? = null
        private set

    override fun performSync(message: MessageEntity): Int {
        return try {
            val fileManager = domainFactory.fileManager
            val target = fileManager.createCacheTempFile("mime_${message.id}_", ".export")
            // file is assigned only after writeRaw finishes, so it never points at a partial
            // download.
            writeRaw(message.serverId, target)
            file = target
            encryptFile = fileManager.createCacheTempFile("mime_${message.id}_", ".export.secure")
            0
        } catch (e: Exception) {
            LogTimber.tag("Gmail", account.id).w("MIME of %d failed: %s", message.id, e.toString())
            // 65632 is the same failure code that the other Gmail handlers here return.
            65632
        }
    }
}
