/*
 * Saves a message's MIME source from EWS into a cache temp file and hands the file to the caller
 * through file. Both file and encryptFile are set only after writeMime succeeds. On failure they
 * keep their previous values and GENERAL_ERROR is returned.
 */
package com.brivirix.hd3.api.ews.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.ews.ops.EWSOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.MessageFetchOperation
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.platform.cypher.file.IFile

/** Downloads a message's MIME source from the EWS server into a cache file. */
class EWSMessageFetchHandler(
    context: Context,
    account: AccountEntity,
    private val mailbox: MailboxEntity,
    commandAlarm: CommandAlarm?,
    domainFactory: DomainFactory,
) : EWSOperation(context, account, commandAlarm, domainFactory), MessageFetchOperation {
    /**
     * Only performSync sets this, so read it after that call returns SUCCESS.
     */
    override var file: IFile? = null
        private set
    override var encryptFile: IFile? = null
        private set

    override fun performSync(message: MessageEntity): Int {
        return try {
            val fileManager = domainFactory.fileManager
            // The prefix carries the message id: for message 42 it is mime_42_.
            val target = fileManager.createCacheTempFile("mime_${message.id}_", ".export")
            writeMime(message, target)
            file = target
            encryptFile = fileManager.createCacheTempFile("mime_${message.id}_", ".export.secure")
            SUCCESS
        } catch (e: Exception) {
            LogTimber.tag("EWS", account.id).w("MIME of %d failed: %s", message.id, e.toString())
            GENERAL_ERROR
        }
    }
}
