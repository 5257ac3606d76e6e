/*
 * Converts raw event time records between the schema EventsRawTimes row and EventsRawTimesProxy,
 * keeping the four time values as optional strings in both directions.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.EventsRawTimes

import com.brivirix.hd3.domain.entity.EventsRawTimesEntity

fun EventsRawTimesProxy.toEntity(): EventsRawTimes {
    return EventsRawTimes(
            id,
            eventId,
            dtstart2445,
            dtend2445,
            originalInstanceTime2445,
            lastDate2445
    )
}

fun EventsRawTimesMapper(
        _id: Long,
        eventId: Long,
        dtstart_2445: String?,
        dtend_2445: String?,
        original_instance_time_2445: String?,
        last_date_2445: String?
): EventsRawTimesEntity {
    // Arguments are positional, so their order must match the EventsRawTimesProxy constructor.
    return EventsRawTimesProxy(_id, eventId, dtstart_2445, dtend_2445, original_instance_time_2445, last_date_2445)
}
