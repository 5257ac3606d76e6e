/*
 * Asks Gmail with an rfc822msgid query for the first message carrying that Message-ID. It then
 * looks up the hit's Gmail id among the inbox rows. When the row is missing, readMessage builds
 * the message and the repository saves it. The local id reported comes from whichever step
 * supplied it.
 */
package com.brivirix.hd3.api.gsuite.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.message.FindMessageResult
import com.brivirix.hd3.domain.model.message.FindMessageStatus

/**
 * Finds a message in Gmail by its Message-ID and gives its stored row, storing it in the inbox when it is
 * not stored yet.
 */
class GmailFindMessageHandler(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory) {

    fun findEmail(messageId: String): FindMessageResult {
        // A blank id is refused before any request.
        if (messageId.isBlank()) return FindMessageResult.Failed(FindMessageStatus.Invalid)
        return try {
            val hit = gmail().users().messages().list(ME).setQ("rfc822msgid:$messageId").setMaxResults(1L).execute()
                .messages?.firstOrNull() ?: return FindMessageResult.Failed(FindMessageStatus.NotFound)
            // The message is filed under the inbox row whatever labels it carries in Gmail.
            val inbox = domainFactory.mailboxRepository.getMailboxByAccountIdAndType(account.id, 0)
                ?: return FindMessageResult.Failed(FindMessageStatus.Failed)
            val serverId = hit.id
            val repository = domainFactory.messageRepository
            // A lookup result of 0 or less means not stored. save's result is judged the same way,
            // so a save returning 0 or less is reported as Failed.
            val id = repository.getMessageIdByServerId(inbox, serverId).takeIf { it > 0 }
                ?: repository.save(readMessage(serverId, inbox))
            if (id > 0) FindMessageResult.Success(messageId, id) else FindMessageResult.Failed(FindMessageStatus.Failed)
        } catch (e: Exception) {
            LogTimber.tag("Gmail", account.id).w("find message failed: %s", e.toString())
            FindMessageResult.Failed(FindMessageStatus.Failed)
        }
    }
}
