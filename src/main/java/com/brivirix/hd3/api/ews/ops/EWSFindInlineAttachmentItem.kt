/*
 * Matches the message's stored attachments that have a content id to the inline file attachments
 * of the server item, then loads and saves each match. Stored attachments come from the attachment
 * repository, and server ones from one bind of the message's item. Nothing is fetched when no
 * stored attachment has a content id.
 */
package com.brivirix.hd3.api.ews.ops

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import microsoft.exchange.webservices.data.core.service.item.Item
import microsoft.exchange.webservices.data.property.complex.FileAttachment
import microsoft.exchange.webservices.data.property.complex.ItemId
import java.io.ByteArrayInputStream

/**
 * Downloads a message's inline images from the EWS server into the attachment store, each matched to the
 * stored attachment with its content id; 0 when every one was stored.
 */
class EWSFindInlineAttachmentItem(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    EWSOperation(context, account, commandAlarm, domainFactory) {

    fun execute(message: MessageEntity, mailbox: MailboxEntity): Int {
        val stored = domainFactory.attachmentRepository.getAttachmentWithMessageId(message.id).orEmpty()
            .filter { !it.contentId.isNullOrEmpty() }
        // With no content ids there are no inline images to fetch, which counts as success.
        if (stored.isEmpty()) return SUCCESS
        return try {
            val inline = Item.bind(service(), ItemId(message.serverId)).attachments.items
                .filterIsInstance<FileAttachment>().filter { it.isInline }
            var missing = 0
            stored.forEach { attachment ->
                val file = inline.firstOrNull { it.contentId?.trim('<', '>') == attachment.contentId?.trim('<', '>') }
                if (file == null) {
                    // A missing image does not stop the loop. The others are still saved, but the
                    // result becomes GENERAL_ERROR.
                    missing++
                } else {
                    // Content is loaded only for matched attachments and is held whole in memory
                    // before saving.
                    file.load()
                    domainFactory.fileManager.saveAttachment(ByteArrayInputStream(file.content), attachment)
                }
            }
            if (missing == 0) SUCCESS else GENERAL_ERROR
        } catch (e: Exception) {
            LogTimber.tag("EWS", account.id).w("inline images of %d failed: %s", message.id, e.toString())
            // A failure stops at that attachment; attachments saved before it stay saved.
            GENERAL_ERROR
        }
    }
}
