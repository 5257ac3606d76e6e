package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.api.gsuite.ops.GmailSyncLabel
import com.brivirix.hd3.domain.model.EmailAction
import com.brivirix.hd3.engine.gmail.GmailSyncHandler

/**
 * Syncs the mail of a Gmail label: messages new to it become message rows (their bodies are fetched on
 * demand), messages deleted or taken out of it are deleted, and read flags changed on the server are taken over.
 */
class GmailEmailJobSyncAdapter(val syncHandler: GmailSyncHandler) : BaseJobSyncAdapter() {
    override fun performSync(): Int = with(syncHandler) {
        val operation = GmailSyncLabel(context, account, commandAlarm, domainFactory)
        operation.sync(mailbox) { changes ->
            val repository = domainFactory.messageRepository
            val added = operation.messages(changes.added.filter { repository.getMessageIdByServerId(mailbox, it) <= 0 }, mailbox)
            added.forEach { it.flagNewMail = if (it.flagRead) 0 else 1 }
            if (added.any { !it.flagRead }) {
                repository.clearNewMailFlagsIfNeed(mailbox)
                isNewMailNotify = true
            }
            domainFactory.createConversationIdGenerator(account.id, 1).generate(added)
            repository.saveEmail(added, account.id)
            addCount += added.size

            val deleted = changes.deleted.map { repository.getMessageIdByServerId(mailbox, it) }.filter { it > 0 }
            if (deleted.isNotEmpty()) repository.deleteMessages(account, deleted)
            deleteCount += deleted.size

            changes.read.forEach { (serverId, read) ->
                val id = repository.getMessageIdByServerId(mailbox, serverId)
                val message = (if (id > 0) repository.getMessage(id) else null) ?: return@forEach
                if (message.flagRead == read) return@forEach
                repository.updateEmailAction(message, EmailAction(read = if (read) 1 else 0))
                updateCount++
            }
        }
    }
}
