package com.brivirix.hd3.data.repository.calendar

import com.brivirix.hd3.data.database.RendaVanDatabase

/**
 * Repository for the calendar state changes (CalendarStateChangeQueries) kept for upsync.
 */
class CalendarStateChangeRepository(
    private val database: RendaVanDatabase
)
