package com.brivirix.hd3.data.repository.calendar

import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.domain.repository.CategoryRepository

/**
 * The calendar's search index, kept beside the providers with the database and the category
 * repository whose names it indexes.
 */
class CalendarSearchIndexManager(
    private val database: RendaVanDatabase,
    private val categoryRepository: CategoryRepository
)
