/*
 * performSync runs EWSSyncFolderItems.sync with the IsRead property requested and returns that
 * call's result. For each change list, created items are loaded as messages and filtered by the
 * repository before they are stored. Deleted items are removed by id, and then every change that
 * carries a read flag is applied. readFlag chooses where that flag comes from.
 */
package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.api.ews.ops.EWSSyncFolderItems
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
            storeNewMails(domainFactory, account, mailbox, repository.filterNotExistUpdateMessages(account, mailbox, operation.messages(created, mailbox)))
            deleteMails(domainFactory, account, mailbox, changes.filter { it.changeType == ChangeType.Delete }.map { it.itemId.uniqueId })
            // All changes are checked here, not only ReadFlagChange ones, because an Update may
            // carry a read flag too.
            changes.forEach { change ->
                val read = readFlag(change) ?: return@forEach
                takeOverReadFlag(domainFactory, mailbox, change.itemId.uniqueId, read)
            }
        }
    }

    /** The read flag a change sets, or null when it sets none. */
    private fun readFlag(change: ItemChange): Boolean? = when (change.changeType) {
        ChangeType.ReadFlagChange -> change.isRead
        // An update whose item is not an EmailMessage carries no flag and is skipped.
        ChangeType.Update -> (change.item as? EmailMessage)?.isRead
        else -> null
    }
}
