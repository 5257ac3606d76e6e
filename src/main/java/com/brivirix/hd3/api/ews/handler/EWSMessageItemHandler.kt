/*
 * Runs folder-wide and single-message mail actions on EWS, and then brings the store in line. Each
 * status-returning action goes through the private run, which logs any exception and returns
 * GENERAL_ERROR. A missing local mailbox or message also gives GENERAL_ERROR.
 * addMessageIfFindMessage answers true or false instead, and walks the account's mailboxes until
 * one yields the message.
 */
package com.brivirix.hd3.api.ews.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.ews.ops.EWSOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.MessageItemOperation
import com.brivirix.hd3.api.ews.ops.EWSFetchItem
import microsoft.exchange.webservices.data.core.PropertySet
import microsoft.exchange.webservices.data.core.enumeration.property.BasePropertySet
import microsoft.exchange.webservices.data.core.enumeration.service.ConflictResolutionMode
import microsoft.exchange.webservices.data.core.enumeration.service.DeleteMode
import microsoft.exchange.webservices.data.core.service.folder.Folder
import microsoft.exchange.webservices.data.core.service.item.EmailMessage
import microsoft.exchange.webservices.data.core.service.schema.EmailMessageSchema
import microsoft.exchange.webservices.data.core.service.schema.ItemSchema
import microsoft.exchange.webservices.data.property.complex.FolderId
import microsoft.exchange.webservices.data.property.complex.ItemId
import microsoft.exchange.webservices.data.search.ItemView
import microsoft.exchange.webservices.data.search.filter.SearchFilter

/** Whole-folder and single-message actions on the EWS server, mirrored in the store. */
class EWSMessageItemHandler(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    EWSOperation(context, account, commandAlarm, domainFactory), MessageItemOperation {

    override fun markAllAsRead(mailboxId: Long): Int = run("mark all read") {
        val mailbox = domainFactory.mailboxRepository.getMailbox(mailboxId) ?: return@run GENERAL_ERROR
        val service = service()
        val unread = SearchFilter.IsEqualTo(EmailMessageSchema.IsRead, false)
        // Each pass asks again from the start for up to PAGE_SIZE unread items. Items marked read
        // drop out of the filter, so the next pass gets the following ones, until the server
        // reports no more.
        do {
            val page = service.findItems(FolderId(mailbox.serverId), unread, ItemView(PAGE_SIZE))
            // Only EmailMessage items are marked; other item kinds are left as they are.
            page.items.filterIsInstance<EmailMessage>().forEach {
                it.isRead = true
                it.update(ConflictResolutionMode.AutoResolve)
            }
        } while (page.isMoreAvailable)
        // The store is marked read only after the whole server loop ends without an exception.
        domainFactory.messageRepository.updateAllMessagesAsRead(mailboxId)
        SUCCESS
    }

    override fun emptyFolderContents(mailboxId: Long, includeSubFolders: Boolean): Int = run("empty folder") {
        val mailbox = domainFactory.mailboxRepository.getMailbox(mailboxId) ?: return@run GENERAL_ERROR
        // HardDelete removes the items for good, and sub-folders too when includeSubFolders is
        // set. The store is not changed here.
        Folder.bind(service(), FolderId(mailbox.serverId)).empty(DeleteMode.HardDelete, includeSubFolders)
        SUCCESS
    }

    /** Moves the message, and from now on its whole conversation, to the mailbox. */
    override fun moveAlways(mailboxToId: Long, messageId: Long): Int = run("move always") {
        val message = domainFactory.messageRepository.getViewMessage(messageId) ?: return@run GENERAL_ERROR
        val target = domainFactory.mailboxRepository.getMailbox(mailboxToId) ?: return@run GENERAL_ERROR
        val service = service()
        // Only the id and the conversation id are loaded, which is all the rule needs.
        val item = EmailMessage.bind(service, ItemId(message.serverId), PropertySet(BasePropertySet.IdOnly, ItemSchema.ConversationId))
        // The true argument asks the server to process the rule synchronously.
        service.enableAlwaysMoveItemsInConversations(listOf(item.conversationId), FolderId(target.serverId), true)
        // Locally, only this one message gets the new mailbox key.
        domainFactory.messageRepository.updateMailboxKey(message, mailboxToId)
        SUCCESS
    }

    /** Looks for the Message-ID in the account's mail folders and stores the first hit not stored yet. */
    override fun addMessageIfFindMessage(accountId: Long, messageId: String): Boolean = try {
        val service = service()
        val filter = SearchFilter.IsEqualTo(EmailMessageSchema.InternetMessageId, messageId)
        // any stops at the first mailbox whose check gives true. A hit already stored counts
        // without saving, and a hit that cannot be fetched moves on to the next mailbox. Any
        // exception ends the search with false.
        domainFactory.mailboxRepository.getMailboxReference(accountId, true).any { mailbox ->
            val item = service.findItems(FolderId(mailbox.serverId), filter, ItemView(1)).items.firstOrNull() ?: return@any false
            val serverId = item.id.uniqueId
            if (domainFactory.messageRepository.getMessageIdByServerId(mailbox, serverId) > 0) return@any true
            val stored = EWSFetchItem(context, account, commandAlarm, domainFactory).execute(mailbox, serverId) ?: return@any false
            domainFactory.messageRepository.save(stored) > 0
        }
    } catch (e: Exception) {
        LogTimber.tag("EWS", account.id).w("find message failed: %s", e.toString())
        false
    }

    /**
     * The actions above call this member run, not the standard library one; the block's Int is the
     * status.
     */
    private inline fun run(what: String, block: () -> Int): Int = try {
        block()
    } catch (e: Exception) {
        LogTimber.tag("EWS", account.id).w("%s failed: %s", what, e.toString())
        GENERAL_ERROR
    }

    private companion object {
        const val PAGE_SIZE = 500
    }
}
