/*
 * Bundles an event entity with its child rows and the extended-property operations not yet applied
 * to it.
 */
package com.brivirix.hd3.domain.model.event

import com.brivirix.hd3.domain.entity.AttendeeEntity
import com.brivirix.hd3.domain.entity.EventEntity
import com.brivirix.hd3.domain.entity.ExtendedPropertiesEntity
import com.brivirix.hd3.domain.entity.RemindersEntity

/**
 * An event with its attendees, extended properties and reminders, and the property changes still
 * to be applied to it.
 */
data class EventWithSub(
    val event: EventEntity,
    val extendedProperties: List<ExtendedPropertiesEntity>,
    val attendeeList: List<AttendeeEntity>,
    val upcomingChanges: List<BatchEventOperation.ExtendedProperties>,
    val reminders: List<RemindersEntity>
) {
    /**
     * Read from event on every access, so it always matches the wrapped entity.
     */
    val onlineMeetingConfExtraData: String?
        get() = event.onlineMeetingConfExtraData
}
