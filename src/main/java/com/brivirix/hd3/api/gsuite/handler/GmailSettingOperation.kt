/*
 * Maps Gmail's vacation settings onto the out-of-office model in both directions, with state 0 for
 * off, 1 for on, and 2 for on within a time window. A GET reads the settings into a new
 * ExchangeOOFContent. A SET builds VacationSettings from the given content and returns that same
 * content on success. Any failure is logged and returns FAILED with no content.
 */
package com.brivirix.hd3.api.gsuite.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import android.os.Bundle
import com.brivirix.hd3.api.base.ops.SettingOperation
import com.brivirix.hd3.domain.entity.OOFContentEntity
import com.brivirix.hd3.domain.model.ExchangeOOFContent
import com.google.api.services.gmail.model.VacationSettings

/** Reads and sets the Gmail vacation responder as the account's out-of-office reply. */
class GmailSettingOperation(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory), SettingOperation {

    override fun doOOF(method: SettingOperation.Method, data: OOFContentEntity?): Pair<Int, OOFContentEntity?>? {
        return try {
            if (method == SettingOperation.Method.GET) {
                val vacation = gmail().users().settings().getVacation(ME).execute()
                // A reply counts as scheduled when either bound is set; a missing bound is read as
                // 0.
                val scheduled = vacation.startTime != null || vacation.endTime != null
                SettingOperation.SUCCESS to ExchangeOOFContent().apply {
                    state = if (vacation.enableAutoReply != true) 0 else if (scheduled) 2 else 1
                    startTime = vacation.startTime ?: 0L
                    endTime = vacation.endTime ?: 0L
                    // The HTML body is preferred, falling back to plain text. Gmail keeps one
                    // body, so it serves as both the internal and the external reply, and both are
                    // marked HTML.
                    internalReply = vacation.responseBodyHtml.orEmpty().ifEmpty { vacation.responseBodyPlainText.orEmpty() }
                    externalReply = internalReply
                    internalBodyType = HTML
                    externalBodyType = HTML
                }
            } else {
                // Setting needs content; null data fails without a request.
                val content = data ?: return FAILED to null
                val vacation = VacationSettings()
                    .setEnableAutoReply(content.state != 0)
                    .setResponseBodyHtml(content.internalReply.orEmpty())
                    .setRestrictToDomain(false)
                // Times are sent only for state 2, so states 0 and 1 set no window. Only the
                // internal reply is sent; the external one is not.
                if (content.state == 2) {
                    vacation.setStartTime(content.startTime).setEndTime(content.endTime)
                }
                gmail().users().settings().updateVacation(ME, vacation).execute()
                SettingOperation.SUCCESS to content
            }
        } catch (e: Exception) {
            LogTimber.tag("Gmail", account.id).w("vacation %s failed: %s", method, e.toString())
            FAILED to null
        }
    }

    /** Gmail has no user-information setting. */
    override fun doUserInformation(method: SettingOperation.Method, data: Bundle?): Bundle? = null

    private companion object {
        const val HTML = 2
        const val FAILED = 65632
    }
}
