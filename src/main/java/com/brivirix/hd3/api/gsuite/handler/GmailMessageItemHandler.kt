/*
 * Runs Gmail actions against the server first and then mirrors them in the local store. Each
 * public action goes through run, so any exception is logged and turned into FAILED. Because the
 * store is written only after the server calls return, a failure part way through leaves the store
 * untouched. Bulk actions page through a message listing with forEachPage and apply one batch
 * request per page. Mailboxes stand for labels, with a mailbox's serverId being the label id.
 */
package com.brivirix.hd3.api.gsuite.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.MessageItemOperation
import com.brivirix.hd3.domain.model.message.FindMessageResult
import com.google.api.services.gmail.Gmail
import com.google.api.services.gmail.model.BatchDeleteMessagesRequest
import com.google.api.services.gmail.model.BatchModifyMessagesRequest
import com.google.api.services.gmail.model.ModifyMessageRequest

/** Whole-label and single-message actions on Gmail, mirrored in the store. */
class GmailMessageItemHandler(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory), MessageItemOperation {

    /**
     * Removes the UNREAD label from each unread message in the label, one page at a time, and then
     * marks the whole mailbox read locally.
     */
    override fun markAllAsRead(mailboxId: Long): Int = run("mark all read") {
        // An unknown mailbox returns FAILED from the block without any server call.
        val label = domainFactory.mailboxRepository.getMailbox(mailboxId)?.serverId ?: return@run FAILED
        forEachPage(messages().list(ME).setLabelIds(listOf(label)).setQ("is:unread")) { ids ->
            messages().batchModify(ME, BatchModifyMessagesRequest().setIds(ids).setRemoveLabelIds(listOf(UNREAD))).execute()
        }
        domainFactory.messageRepository.updateAllMessagesAsRead(mailboxId)
        SUCCESS
    }

    /**
     * Lists every message in the label, spam and trash included, and deletes each page in one
     * batch. The local mailbox is cleared, attachment files included, only after every page has
     * gone through.
     */
    override fun emptyFolderContents(mailboxId: Long, includeSubFolders: Boolean): Int = run("empty label") {
        val label = domainFactory.mailboxRepository.getMailbox(mailboxId)?.serverId ?: return@run FAILED
        forEachPage(messages().list(ME).setLabelIds(listOf(label)).setIncludeSpamTrash(true)) { ids ->
            messages().batchDelete(ME, BatchDeleteMessagesRequest().setIds(ids)).execute()
        }
        domainFactory.messageRepository.deleteMessageByMailboxId(mailboxId, true)
        SUCCESS
    }

    /** Gmail keeps no move rule for a conversation: the message alone moves to the label. */
    override fun moveAlways(mailboxToId: Long, messageId: Long): Int = run("move") {
        // Both the message and the target mailbox must be stored, or the block returns FAILED.
        val message = domainFactory.messageRepository.getViewMessage(messageId) ?: return@run FAILED
        val target = domainFactory.mailboxRepository.getMailbox(mailboxToId) ?: return@run FAILED
        // A missing source mailbox only means no label is removed. The message then keeps its old
        // label and gains the new one.
        val source = domainFactory.mailboxRepository.getMailbox(message.mailboxKey)
        val change = ModifyMessageRequest().setAddLabelIds(listOf(target.serverId))
        source?.serverId?.let { change.setRemoveLabelIds(listOf(it)) }
        // The label change is one modify request, so adding and removing happen together on the
        // server.
        messages().modify(ME, message.serverId, change).execute()
        // The local move follows only a successful server call and also updates the entity's
        // mailboxKey.
        domainFactory.messageRepository.updateMailboxKey(message, mailboxToId)
        SUCCESS
    }

    /**
     * Gives true only for a Success result of the find. Any other result gives false.
     */
    override fun addMessageIfFindMessage(accountId: Long, messageId: String): Boolean =
        GmailFindMessageHandler(context, account, commandAlarm, domainFactory).findEmail(messageId) is FindMessageResult.Success

    /**
     * A new messages resource is built from gmail() on every call.
     */
    private fun messages() = gmail().users().messages()

    /** Runs [block] on the message ids of each page of [listing]. */
    private fun forEachPage(listing: Gmail.Users.Messages.List, block: (List<String>) -> Unit) {
        // A do-while runs the first page even without a page token. The listing is changed in
        // place, so each execute fetches the page named by the previous response.
        do {
            val page = listing.execute()
            val ids = page.messages.orEmpty().map { it.id }
            // A page with no messages skips the block but still moves on to the next token.
            if (ids.isNotEmpty()) block(ids)
            listing.pageToken = page.nextPageToken
        } while (page.nextPageToken != null)
    }

    /**
     * Inline, so return@run in a block leaves just that block with its value. Any exception
     * becomes FAILED after the action name is logged.
     */
    private inline fun run(what: String, block: () -> Int): Int = try {
        block()
    } catch (e: Exception) {
        LogTimber.tag("Gmail", account.id).w("%s failed: %s", what, e.toString())
        FAILED
    }

    private companion object {
        const val SUCCESS = 0
        const val FAILED = 65632
    }
}
