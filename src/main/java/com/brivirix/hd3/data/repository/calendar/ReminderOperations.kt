package com.brivirix.hd3.data.repository.calendar

import app.rendavan.desktop.schema.Reminders

/**
 * Additional reminder operations.
 */
interface ReminderOperations {
    fun selectById(id: Long): Reminders?
    fun selectByEventId(eventId: Long?): List<Reminders>
    /**
     * Returns nothing, so callers cannot tell whether a row existed.
     */
    fun deleteById(id: Long)

    /**
     * Batch delete reminders by event IDs.
     */
    fun deleteByEventIds(eventIds: Set<Long>): Long

    /**
     * Count reminders by event ID.
     */
    fun countByEventId(eventId: Long): Long
}
