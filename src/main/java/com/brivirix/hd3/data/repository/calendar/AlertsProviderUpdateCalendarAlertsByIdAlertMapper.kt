/*
 * Turns a ten-column calendar alert row from the update path into a CalendarAlertsEntity. Each
 * column goes to CalendarAlertsMapper under the mapper's parameter name, with receivedtime and
 * notifyTime renamed.
 */
package com.brivirix.hd3.data.repository.calendar

import com.brivirix.hd3.data.model.mapper.CalendarAlertsMapper
import com.brivirix.hd3.domain.entity.CalendarAlertsEntity

import kotlin.jvm.functions.Function10

private object AlertsProviderUpdateCalendarAlertsByIdAlertMapper : Function10<Long, Long, Long, Long, Long, Long, Long, Long, Long, Long?, CalendarAlertsEntity> {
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
        // A null local_id becomes -1, so _id is never null in the built entity.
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
