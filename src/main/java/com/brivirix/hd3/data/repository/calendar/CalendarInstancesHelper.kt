package com.brivirix.hd3.data.repository.calendar

import com.brivirix.hd3.data.database.RendaVanDatabase

/**
 * Helper over the expanded event instances (InstancesQueries) that the providers are handed.
 */
class CalendarInstancesHelper(
    private val database: RendaVanDatabase
)
