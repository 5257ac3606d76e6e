/*
 * Turns a ten-column calendar alert row into a CalendarAlertsEntity. Each column passes through to
 * CalendarAlertsMapper under the mapper's own parameter name, with receivedtime and notifyTime
 * renamed to received_time and notify_time.
 */
package com.brivirix.hd3.data.repository.calendar

import com.brivirix.hd3.data.model.mapper.CalendarAlertsMapper
import com.brivirix.hd3.domain.entity.CalendarAlertsEntity

import kotlin.jvm.functions.Function10

private object AlertsProviderQueryCalendarAlertsByIdMapper : Function10<Long, Long, Long, Long, Long, Long, Long, Long, Long, Long?, CalendarAlertsEntity> {
    override operator fun invoke(
        event_id: Long,
        begin: Long,
        end: Long,
        alarm_time: Long,
        creation_time: Long,
        receivedtime: Long,
        notifyTime: Long,
        state: Long,
        minutes: Long,
        local_id: Long?,
    ): CalendarAlertsEntity {
        // A null local_id is stored as -1, so the entity always carries a non-null _id.
        return CalendarAlertsMapper(
            event_id = event_id,
            begin = begin,
            end = end,
            alarm_time = alarm_time,
            creation_time = creation_time,
            received_time = receivedtime,
            notify_time = notifyTime,
            state = state,
            minutes = minutes,
            _id = local_id ?: -1L,
        )
    }
}
