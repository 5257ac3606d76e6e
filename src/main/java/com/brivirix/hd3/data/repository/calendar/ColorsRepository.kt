package com.brivirix.hd3.data.repository.calendar

import com.brivirix.hd3.data.database.RendaVanDatabase

/**
 * Repository for the calendar colour table (ColorsQueries) that the providers share.
 */
class ColorsRepository(
    private val database: RendaVanDatabase
)
