/*
 * Exposes four fixed job creators as properties and picks a push creator by protocol type through
 * getPushJobCreator. killEngine, stopEngine and resumeEngine control the engine. The other calls
 * queue delayed syncs and sends, device and token updates, chat resumes and app update checks.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.RequestUpdateAccountDevice

/**
 * Runs the program's background jobs: the sync engine's job creators and the account jobs.
 */
interface JobWorkerManager {
    val syncJobCreator: SyncJobCreator
    val ewsJobCreator: EwsJobCreator
    val imapPushJobCreator: ImapPushJobCreator
    val gmailPushJobCreator: GmailPushJobCreator
    /**
     * Returns the shared base type, so callers get only pushWakeUp and cancelPushWakeUp without a
     * cast.
     */
    fun getPushJobCreator(protocolType: Int): ImapBasePushJobCreator
    fun killEngine()
    fun stopEngine()
    fun resumeEngine()
    fun startDelaySync(mailbox: MailboxEntity)
    fun startSendMailDelay(message: MessageEntity)
    fun syncRoom()
    fun resumeChat(force: Boolean)
    fun subscribe(accountId: Long)
    fun updateDevice(accountId: Long, active: Boolean)
    fun updateOboToken(accountId: Long)
    fun requestUpdateAccountDevice(account: AccountEntity, request: RequestUpdateAccountDevice)
    fun syncPendingAccountDevice()
    fun scheduleAppUpdateCheck(manual: Boolean)
    fun broadcastRestriction()
    fun appConfigChanged()
}
