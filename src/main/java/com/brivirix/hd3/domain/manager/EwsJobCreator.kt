/*
 * Starts, stops, wakes and schedules EWS work per account or mailbox, and shuts all of it down.
 * Schedules take timeInSec with an avoidPreparePing flag. hasEwsSchedule reports whether any
 * schedule exists.
 */
package com.brivirix.hd3.domain.manager

import android.os.Bundle
import com.brivirix.hd3.domain.entity.AccountEntity

/**
 * Schedules the EWS push and ping jobs of the sync engine.
 */
interface EwsJobCreator {
    /**
     * One of two start variants: this one takes the AccountEntity, the next takes only its id.
     */
    fun requestStartEwsPush(account: AccountEntity, mailboxId: Long, sync: Boolean, reason: Int)
    fun requestEwsStartPush(accountId: Long, mailboxId: Long, sync: Boolean, reason: Int)
    fun requestEwsStopAccount(accountId: Long)
    fun requestEwsStopMailbox(accountId: Long, mailboxId: Long)
    fun requestEwsShutDown()
    fun requestEwsWakeUp(extras: Bundle)
    fun requestEwsSchedule(accountId: Long, mailboxId: Long, timeInSec: Long, avoidPreparePing: Boolean)
    fun stopIfNeed(accountId: Long, mailboxId: Long, timeInSec: Long, avoidPreparePing: Boolean)
    fun stopEwsAll()
    fun stopEwsByAccountId(accountId: Long)
    fun stopEwsByMailboxId(accountId: Long, mailboxId: Long)
    fun hasEwsSchedule(): Boolean
}
