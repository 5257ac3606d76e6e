/*
 * Reads the calendar list page by page until no next page token is left, turning each entry into a
 * (type, calendar id, name) triple.
 */
package com.brivirix.hd3.api.gsuite.ops

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/**
 * The calendars of a Google account's calendar list as calendar folders: the primary calendar as the
 * account's calendar, each other one as another calendar, named by its calendar id.
 */
class GoogleListCalendars(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory) {

    /** Each calendar as its mailbox type, calendar id and name, read page by page. */
    fun calendars(): List<Triple<Int, String, String>> {
        val calendars = ArrayList<Triple<Int, String, String>>()
        var pageToken: String? = null
        do {
            // The first request carries a null token, which starts at the first page.
            val page = calendar().calendarList().list().setPageToken(pageToken).execute()
            // The name is the user's own override when set, else the calendar's summary. Only the
            // primary calendar gets CALENDAR.
            page.items.orEmpty().mapTo(calendars) { Triple(if (it.isPrimary) CALENDAR else OTHER_CALENDAR, it.id, it.summaryOverride ?: it.summary) }
            pageToken = page.nextPageToken
        } while (pageToken != null)
        return calendars
    }

    private companion object {
        const val CALENDAR = 65
        const val OTHER_CALENDAR = 70
    }
}
