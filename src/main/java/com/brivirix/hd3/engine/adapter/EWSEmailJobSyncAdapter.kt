package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.api.ews.ops.EWSSyncFolderItems
import com.brivirix.hd3.domain.model.EmailAction
import com.brivirix.hd3.engine.ews.handler.EWSSyncHandler
import microsoft.exchange.webservices.data.core.enumeration.sync.ChangeType
import microsoft.exchange.webservices.data.core.service.item.EmailMessage
import microsoft.exchange.webservices.data.core.service.schema.EmailMessageSchema
import microsoft.exchange.webservices.data.sync.ItemChange

/**
 * Syncs the mail of an EWS folder: new mails become message rows (their bodies are fetched on demand),
 * mails deleted on the server are deleted, and read flags changed there are taken over.
 */
class EWSEmailJobSyncAdapter(val syncHandler: EWSSyncHandler) : BaseJobSyncAdapter() {
    override fun performSync(): Int = with(syncHandler) {
        val operation = EWSSyncFolderItems(context, account, commandAlarm, domainFactory)
        operation.sync(mailbox, EmailMessageSchema.IsRead) { changes ->
            val repository = domainFactory.messageRepository
            val created = changes.filter { it.changeType == ChangeType.Create }.map { it.item }
            val added = repository.filterNotExistUpdateMessages(account, mailbox, operation.messages(created, mailbox))
            added.forEach { it.flagNewMail = if (it.flagRead) 0 else 1 }
            if (added.any { !it.flagRead }) {
                repository.clearNewMailFlagsIfNeed(mailbox)
                isNewMailNotify = true
            }
            domainFactory.createConversationIdGenerator(account.id, 1).generate(added)
            repository.saveEmail(added, account.id)
            addCount += added.size

            val deleted = changes.filter { it.changeType == ChangeType.Delete }
                .map { repository.getMessageIdByServerId(mailbox, it.itemId.uniqueId) }
                .filter { it > 0 }
            if (deleted.isNotEmpty()) repository.deleteMessages(account, deleted)
            deleteCount += deleted.size

            changes.forEach { change ->
                val read = readFlag(change) ?: return@forEach
                val id = repository.getMessageIdByServerId(mailbox, change.itemId.uniqueId)
                val message = (if (id > 0) repository.getMessage(id) else null) ?: return@forEach
                if (message.flagRead == read) return@forEach
                repository.updateEmailAction(message, EmailAction(read = if (read) 1 else 0))
                updateCount++
            }
        }
    }

    /** The read flag a change sets, or null when it sets none. */
    private fun readFlag(change: ItemChange): Boolean? = when (change.changeType) {
        ChangeType.ReadFlagChange -> change.isRead
        ChangeType.Update -> (change.item as? EmailMessage)?.isRead
        else -> null
    }
}
