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
import org.json.JSONObject

/** Reads and sets the Gmail vacation responder as the account's out-of-office reply. */
class GmailSettingOperation(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory), SettingOperation {

    override fun doOOF(method: SettingOperation.Method, data: OOFContentEntity?): Pair<Int, OOFContentEntity?>? {
        return try {
            if (method == SettingOperation.Method.GET) {
                val vacation = call("GET", gmail("settings/vacation"))
                val scheduled = vacation.has("startTime") || vacation.has("endTime")
                0 to ExchangeOOFContent().apply {
                    state = if (!vacation.optBoolean("enableAutoReply")) 0 else if (scheduled) 2 else 1
                    startTime = vacation.optString("startTime").toLongOrNull() ?: 0L
                    endTime = vacation.optString("endTime").toLongOrNull() ?: 0L
                    internalReply = vacation.optString("responseBodyHtml").ifEmpty { vacation.optString("responseBodyPlainText") }
                    externalReply = internalReply
                    internalBodyType = HTML
                    externalBodyType = HTML
                }
            } else {
                val content = data ?: return FAILED to null
                val vacation = JSONObject()
                    .put("enableAutoReply", content.state != 0)
                    .put("responseBodyHtml", content.internalReply.orEmpty())
                    .put("restrictToDomain", false)
                if (content.state == 2) {
                    vacation.put("startTime", content.startTime.toString()).put("endTime", content.endTime.toString())
                }
                call("PUT", gmail("settings/vacation"), json(vacation))
                0 to content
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
