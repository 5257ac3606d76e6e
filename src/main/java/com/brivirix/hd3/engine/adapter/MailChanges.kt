/*
 * Extension helpers on BaseJobSyncAdapter that apply one batch of mail changes to a mailbox's
 * stored messages and raise the adapter's add, delete and update counters. Stored mails are found
 * by server id through getMessageIdByServerId, where a result above 0 names an existing row.
 */
package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.EmailAction

/**
 * Stores [added], mails new to [mailbox], as the IMAP sync does: an unread one is new mail, and each
 * gets its conversation id.
 */
internal fun BaseJobSyncAdapter.storeNewMails(domainFactory: DomainFactory, account: AccountEntity, mailbox: MailboxEntity, added: List<MessageEntity>) {
    val repository = domainFactory.messageRepository
    // flagNewMail is 1 exactly for the unread mails, and it is set before saveEmail so it is
    // stored with them.
    added.forEach { it.flagNewMail = if (it.flagRead) 0 else 1 }
    // Older new-mail flags are cleared and a notification requested only when the batch holds an
    // unread mail; an all-read batch leaves both alone.
    if (added.any { !it.flagRead }) {
        repository.clearNewMailFlagsIfNeed(mailbox)
        isNewMailNotify = true
    }
    // Conversation ids are assigned to the entities before saveEmail, so they are written with the
    // rows.
    domainFactory.createConversationIdGenerator(account.id, 1).generate(added)
    repository.saveEmail(added, account.id)
    addCount += added.size
}

/** Deletes the stored mails of [mailbox] that the server deleted, by their server ids. */
internal fun BaseJobSyncAdapter.deleteMails(domainFactory: DomainFactory, account: AccountEntity, mailbox: MailboxEntity, serverIds: Collection<String>) {
    val repository = domainFactory.messageRepository
    // Server ids with no stored row are dropped, so deleteCount counts only rows that existed, and
    // deleteMessages is skipped when none remain.
    val deleted = serverIds.map { repository.getMessageIdByServerId(mailbox, it) }.filter { it > 0 }
    if (deleted.isNotEmpty()) repository.deleteMessages(account, deleted)
    deleteCount += deleted.size
}

/** Takes over the read flag the server set on the stored mail of [serverId], when it differs. */
internal fun BaseJobSyncAdapter.takeOverReadFlag(domainFactory: DomainFactory, mailbox: MailboxEntity, serverId: String, read: Boolean) {
    val repository = domainFactory.messageRepository
    val id = repository.getMessageIdByServerId(mailbox, serverId)
    // Nothing happens when the mail is not stored or cannot be loaded.
    val message = (if (id > 0) repository.getMessage(id) else null) ?: return
    // An equal flag is left alone, so updateCount counts only real changes.
    if (message.flagRead == read) return
    repository.updateEmailAction(message, EmailAction(read = if (read) 1 else 0))
    updateCount++
}
