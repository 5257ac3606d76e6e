/*
 * Hands one label's sync to GmailSyncLabel and applies each batch of changes it reports through
 * the helpers in MailChanges: added messages are fetched and stored, deleted ones removed, and
 * read flags updated, in that order.
 */
package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.api.gsuite.ops.GmailSyncLabel
import com.brivirix.hd3.engine.gmail.GmailSyncHandler

/**
 * Syncs the mail of a Gmail label: messages new to it become message rows (their bodies are fetched on
 * demand), messages deleted or taken out of it are deleted, and read flags changed on the server are taken over.
 */
class GmailEmailJobSyncAdapter(val syncHandler: GmailSyncHandler) : BaseJobSyncAdapter() {
    override fun performSync(): Int = with(syncHandler) {
        val operation = GmailSyncLabel(context, account, commandAlarm, domainFactory)
        // The Int that sync returns is the status performSync reports.
        operation.sync(mailbox) { changes ->
            val repository = domainFactory.messageRepository
            // Server ids already stored (an id above 0) are filtered out, so a message reported as
            // added again is neither fetched nor stored twice.
            storeNewMails(domainFactory, account, mailbox, operation.messages(changes.added.filter { repository.getMessageIdByServerId(mailbox, it) <= 0 }, mailbox))
            deleteMails(domainFactory, account, mailbox, changes.deleted)
            changes.read.forEach { (serverId, read) -> takeOverReadFlag(domainFactory, mailbox, serverId, read) }
        }
    }
}
