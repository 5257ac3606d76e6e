/*
 * Uses messagesTotal from the signed-in user's Gmail profile as the size estimate of the mailbox.
 */
package com.brivirix.hd3.api.gsuite.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.MessageTotalEstimateSizeOperation

/** The number of messages in the Gmail mailbox, from the user's profile. */
class GmailJobMessageTotalEstimateSizeHandler(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory), MessageTotalEstimateSizeOperation {

    override fun fetchTotalEstimateSize(): Long = try {
        // A profile without a total and any failure both give -1, so callers cannot tell them
        // apart.
        gmail().users().getProfile(ME).execute().messagesTotal?.toLong() ?: -1L
    } catch (e: Exception) {
        LogTimber.tag("Gmail", account.id).w("profile failed: %s", e.toString())
        -1L
    }
}
