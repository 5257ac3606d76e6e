/*
 * Gives each sort key the lowercase word toQuery returns for list queries: date, from, to or size.
 */
package com.brivirix.hd3.domain.model.virtual

/**
 * What a message list is sorted by, with the key the list queries take.
 */
enum class MessageSortOption(private val query: String) {
    ByDate("date"),
    ByFrom("from"),
    ByTo("to"),
    BySize("size");

    fun toQuery(): String = query
}
