/*
 * Converts between the app's out-of-office model and the EWS availability settings. A GET reads
 * the user's settings into an ExchangeOOFContent, and any other method writes the given content
 * back. Both directions use the account's email address and one service per call. Errors are
 * logged and returned as GENERAL_ERROR with no content.
 */
package com.brivirix.hd3.api.ews.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.ews.ops.EWSOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import android.os.Bundle
import com.brivirix.hd3.api.base.ops.SettingOperation
import com.brivirix.hd3.domain.entity.OOFContentEntity
import com.brivirix.hd3.domain.model.ExchangeOOFContent
import microsoft.exchange.webservices.data.core.enumeration.property.OofExternalAudience
import microsoft.exchange.webservices.data.core.enumeration.property.OofState
import microsoft.exchange.webservices.data.misc.availability.OofReply
import microsoft.exchange.webservices.data.misc.availability.TimeWindow
import microsoft.exchange.webservices.data.property.complex.availability.OofSettings
import java.util.Date

/** Reads and sets the account's out-of-office replies on the EWS server. */
class EWSSettingOperation(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    EWSOperation(context, account, commandAlarm, domainFactory), SettingOperation {

    override fun doOOF(method: SettingOperation.Method, data: OOFContentEntity?): Pair<Int, OOFContentEntity?>? {
        return try {
            val service = service()
            // Every method other than GET is handled as a write.
            if (method == SettingOperation.Method.GET) {
                val settings = service.getUserOofSettings(account.emailAddress)
                SettingOperation.SUCCESS to ExchangeOOFContent().apply {
                    // The state is stored as the enum ordinal, the same index the write path uses
                    // to pick a state back. A missing state reads as 0.
                    state = settings.state?.ordinal ?: 0
                    // Times are epoch milliseconds, and both are 0 when the server sent no time
                    // window.
                    startTime = settings.duration?.startTime?.time ?: 0L
                    endTime = settings.duration?.endTime?.time ?: 0L
                    internalReply = settings.internalReply?.message
                    externalReply = settings.externalReply?.message
                    internalBodyType = HTML
                    externalBodyType = HTML
                }
            } else {
                // A write with no content fails before anything is sent.
                val content = data ?: return GENERAL_ERROR to null
                val settings = OofSettings().apply {
                    // The stored state indexes the EWS state enum after clamping to 0..2, so 5
                    // becomes 2 and -1 becomes 0.
                    state = OofState.values()[content.state.coerceIn(0, 2)]
                    externalAudience = OofExternalAudience.All
                    // A time window is sent only when the stored state is exactly 2. Other states
                    // send no duration.
                    if (content.state == 2) duration = TimeWindow(Date(content.startTime), Date(content.endTime))
                    // Missing replies are sent as empty text rather than left unset.
                    internalReply = OofReply(content.internalReply.orEmpty())
                    externalReply = OofReply(content.externalReply.orEmpty())
                }
                service.setUserOofSettings(account.emailAddress, settings)
                // On success the content passed in is returned as is; nothing is read back from
                // the server.
                SettingOperation.SUCCESS to content
            }
        } catch (e: Exception) {
            LogTimber.tag("EWS", account.id).w("out-of-office %s failed: %s", method, e.toString())
            GENERAL_ERROR to null
        }
    }

    /** EWS has no user-information setting. */
    override fun doUserInformation(method: SettingOperation.Method, data: Bundle?): Bundle? = null

    private companion object {
        /**
         * The body type reported for both replies.
         */
        const val HTML = 2
    }
}
