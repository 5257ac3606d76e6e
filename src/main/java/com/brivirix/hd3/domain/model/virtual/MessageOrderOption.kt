/*
 * Gives each sort direction the SQL keyword, DESC or ASC, that toQuery returns.
 */
package com.brivirix.hd3.domain.model.virtual

/**
 * Which way a message list is sorted, with the key the list queries take.
 */
enum class MessageOrderOption(private val query: String) {
    Descending("DESC"),
    Ascending("ASC");

    fun toQuery(): String = query
}
