/*
 * Implements MessageFetchOperation without fetching: file and encryptFile are always null, and
 * performSync returns ActiveSyncStandIn.NO_SERVER for every message, so no MIME content is ever
 * written for a caller to read.
 */
package com.brivirix.hd3.engine.eas.handler

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.base.ops.MessageFetchOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.platform.cypher.file.IFile

/** Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync MIME message fetch. */
class EasMessageFetchHandler(
    private val context: Context,
    private val account: AccountEntity,
    private val mailbox: MailboxEntity,
    private val commandAlarm: CommandAlarm?,
    private val domainFactory: DomainFactory,
) : MessageFetchOperation {
    /**
     * Both files stay null for the object's whole life, so a caller reading them after performSync
     * gets null.
     */
    override val file: IFile? = null
    override val encryptFile: IFile? = null

    override fun performSync(message: MessageEntity): Int = ActiveSyncStandIn.NO_SERVER
}
