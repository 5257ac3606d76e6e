/*
 * Implements MessageItemOperation so that every item command fails. Commands answer
 * ActiveSyncStandIn.NO_SERVER, and the lookup answers false. No mailbox or message is changed.
 */
package com.brivirix.hd3.api.activesync.ops

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.base.ops.MessageItemOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/** Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync ItemOperations command. */
class EasItemOperations(
    private val context: Context,
    private val account: AccountEntity,
    private val commandAlarm: CommandAlarm?,
    private val domainFactory: DomainFactory,
) : MessageItemOperation {
    /**
     * Marking read, emptying a folder and moving a message all return NO_SERVER regardless of
     * their ids.
     */
    override fun markAllAsRead(mailboxId: Long): Int = ActiveSyncStandIn.NO_SERVER

    override fun emptyFolderContents(mailboxId: Long, includeSubFolders: Boolean): Int = ActiveSyncStandIn.NO_SERVER

    override fun moveAlways(mailboxToId: Long, messageId: Long): Int = ActiveSyncStandIn.NO_SERVER

    /**
     * Always false, so the caller gets no message added.
     */
    override fun addMessageIfFindMessage(accountId: Long, messageId: String): Boolean = false

    /**
     * Neither argument is read. The protection stays on the message.
     */
    fun removeRightsManagementProtection(mailbox: MailboxEntity, message: MessageEntity): Int = ActiveSyncStandIn.NO_SERVER
}
