/*
 * Extends SendMailDelegate, passing every constructor argument through to it, but replaces the
 * send step with one that always fails.
 */
package com.brivirix.hd3.api.activesync.ops

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.delegate.SendMailDelegate
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity

/** Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync SendMail command: each message stays in the outbox. */
class EasMailSender(
    context: Context,
    account: AccountEntity,
    mailbox: MailboxEntity?,
    commandAlarm: CommandAlarm?,
    delaySender: SendMailDelegate.DelaySender?,
    domainFactory: DomainFactory,
) : SendMailDelegate(context, account, mailbox, commandAlarm, delaySender, domainFactory) {
    /**
     * The message is not read and NO_SERVER is returned.
     */
    override fun send(message: MessageEntity): Int = ActiveSyncStandIn.NO_SERVER
}
