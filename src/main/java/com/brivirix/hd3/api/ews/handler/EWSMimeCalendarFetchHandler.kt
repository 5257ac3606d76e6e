/*
 * Rebuilds a meeting message's body from its MIME source. The source is written from EWS to a temp
 * file, parsed by the EML manager, and the result is stored as the message body.
 */
package com.brivirix.hd3.api.ews.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.ews.ops.EWSOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.MessageMimeCalendarOperation
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity

/**
 * Downloads a meeting message's MIME source from the EWS server and stores the body parsed from it, with
 * its meeting request.
 */
class EWSMimeCalendarFetchHandler(
    context: Context,
    account: AccountEntity,
    private val mailbox: MailboxEntity,
    commandAlarm: CommandAlarm?,
    domainFactory: DomainFactory,
) : EWSOperation(context, account, commandAlarm, domainFactory), MessageMimeCalendarOperation {

    override fun performSync(message: MessageEntity): Int {
        // The temp file is made before the try, so a failure to create it reaches the caller
        // instead of becoming GENERAL_ERROR.
        val file = domainFactory.fileManager.createCacheTempFile("mime_${message.id}_", ".calendar")
        return try {
            writeMime(message, file)
            val body = domainFactory.emlManager.emlRebuildParser(file, account.id, message.id)
            domainFactory.messageRepository.updateMessageBody(body, message.id, false)
            SUCCESS
        } catch (e: Exception) {
            LogTimber.tag("EWS", account.id).w("meeting MIME of %d failed: %s", message.id, e.toString())
            GENERAL_ERROR
        } finally {
            // The file is deleted on success and on failure alike, after parsing has finished with
            // it.
            file.delete()
        }
    }
}
