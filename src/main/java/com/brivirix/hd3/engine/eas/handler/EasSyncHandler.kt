/*
 * Declares what an ActiveSync mailbox sync exposes to its adapters. InitMailboxSyncHandler
 * implements it and passes itself to the SyncAdapterFactory, so an adapter reads everything it
 * needs from these five properties.
 */
package com.brivirix.hd3.engine.eas.handler

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/**
 * The sync of one mailbox of an Exchange ActiveSync account, as its sync adapters see it.
 */
interface EasSyncHandler {
    val context: Context
    val account: AccountEntity
    val mailbox: MailboxEntity
    val commandAlarm: CommandAlarm
    val domainFactory: DomainFactory
}
