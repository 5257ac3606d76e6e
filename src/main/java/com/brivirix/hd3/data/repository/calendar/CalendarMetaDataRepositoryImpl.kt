package com.brivirix.hd3.data.repository.calendar

import com.brivirix.hd3.data.database.RendaVanDatabase

/**
 * Repository for the calendar metadata (CalendarMetaDataQueries) that the providers are handed.
 */
class CalendarMetaDataRepositoryImpl(
    private val database: RendaVanDatabase
)
