/*
 * Carries one row of raw event times as an EventsRawTimesEntity; eventId and the four nullable
 * string times come from that interface, while id belongs to the class alone.
 */
package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.domain.entity.EventsRawTimesEntity

data class EventsRawTimesProxy(val id: Long,
                               override val eventId: Long,
                               override val dtstart2445: String?,
                               override val dtend2445: String?,
                               override val originalInstanceTime2445: String?,
                               override val lastDate2445: String?) : EventsRawTimesEntity
