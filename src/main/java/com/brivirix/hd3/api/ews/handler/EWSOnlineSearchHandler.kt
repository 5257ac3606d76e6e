package com.brivirix.hd3.api.ews.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.ews.ops.EWSOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.SearchMessageOperation
import com.brivirix.hd3.domain.model.SearchParams
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName
import microsoft.exchange.webservices.data.core.service.item.Appointment
import microsoft.exchange.webservices.data.search.CalendarView
import java.util.Date

/**
 * Searches the account's calendar on the EWS server for events whose subject or location holds the
 * search text, in the search's date window (a year back and ahead when it has none); returns the number
 * of hits.
 */
class EWSOnlineSearchHandler(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    EWSOperation(context, account, commandAlarm, domainFactory), SearchMessageOperation {
    @Volatile
    private var stopped = false

    override fun searchMailbox(params: SearchParams, destMailboxId: Long): Int {
        val text = params.filter?.trim().orEmpty()
        if (text.isEmpty()) return 0
        val now = System.currentTimeMillis()
        val start = params.mStartDate ?: Date(now - YEAR)
        val end = params.mEndDate ?: Date(now + YEAR)
        return try {
            val events = service().findAppointments(WellKnownFolderName.Calendar, CalendarView(start, end)).items
            events.count { event: Appointment ->
                !stopped && listOf(event.subject, event.location).any { it?.contains(text, ignoreCase = true) == true }
            }
        } catch (e: Exception) {
            LogTimber.tag("EWS", account.id).w("event search failed: %s", e.toString())
            0
        }
    }

    override fun forceStop() {
        stopped = true
    }

    private companion object {
        const val YEAR = 365L * 24 * 60 * 60 * 1000
    }
}
