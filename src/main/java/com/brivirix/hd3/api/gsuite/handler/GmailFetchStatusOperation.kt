/*
 * Checks every syncable mail folder that has a server id. For each one it fetches the Gmail label
 * and builds a RemoteMailboxInfo from the total and unread counts. It keeps the folders whose info
 * differs from the stored one according to isNeedToSynchronize. Those pairs are written back, and
 * their folders are returned.
 */
package com.brivirix.hd3.api.gsuite.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.FetchStatusOperation
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.model.RemoteMailboxInfo

/**
 * Reads each mail folder's label counters from Gmail and names the folders whose counters moved since they
 * were last stored; the new counters are stored. Any failure names none.
 */
class GmailFetchStatusOperation(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory), FetchStatusOperation {

    override fun checkNeedToSynchronize(): List<MailboxEntity> = try {
        val repository = domainFactory.mailboxRepository
        // Folders without a server id, or whose sync status forbids user sync, are skipped before
        // any request.
        val changed = repository.getMailboxReference(account.id, 1)
            .filter { !it.serverId.isNullOrEmpty() && it.initSyncData.status.canUserSync() }
            .map { mailbox ->
                val label = gmail().users().labels().get(ME, mailbox.serverId).execute()
                // A missing counter counts as 0.
                mailbox to RemoteMailboxInfo(label.messagesTotal ?: 0, label.messagesUnread ?: 0, null, 0, null)
            }
            .filter { (mailbox, info) -> info.isNeedToSynchronize(mailbox.remoteInfo) }
        // Counters are stored only after every label has been read. One failing label aborts the
        // whole check, and nothing is stored.
        repository.updateRemoteInfo(changed)
        changed.map { it.first }
    } catch (e: Exception) {
        LogTimber.tag("Gmail", account.id).w("label status failed: %s", e.toString())
        emptyList()
    }
}
