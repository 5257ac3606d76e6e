/*
 * Declares what an engine implementation has to provide: four action and alarm objects, and
 * methods to request or delay pings, to report when a sync starts and completes, to switch urgency
 * and sync method, and to cancel account, engine and push wake-ups.
 */
package com.brivirix.hd3.data.service.handler

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

interface EngineInterface {

    val sendMailAction: SendMailAction
    val syncComplete: SyncComplete
    val urgencyAction: UrgencyAction
    val commandAlarm: CommandAlarm

    /**
     * The two delayRequestPing overloads take the same account and differ only in the second
     * parameter, a Boolean flag or a Long timeout.
     */
    fun delayRequestPing(account: AccountEntity, immediately: Boolean)

    fun delayRequestPing(account: AccountEntity, timeout: Long)

    fun onSyncStarted(account: AccountEntity)

    fun onSyncCompleted(account: AccountEntity)

    fun urgencyStop(enable: Boolean)

    fun cancelAccountWakeup(account: AccountEntity)

    fun modifyPing(account: AccountEntity, fcmPush: Boolean)

    fun onActionChangeSyncMethod(canPing: Boolean)

    fun restartPingIfNeed()

    fun clearPushWakeup(checkUp: Boolean)

    fun cancelEngineWakeup()

    fun cancelAllPushWakeup(): Boolean
}
