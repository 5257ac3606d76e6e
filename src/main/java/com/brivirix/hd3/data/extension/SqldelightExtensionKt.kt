/*
 * Maps the first result row, or returns null when the query has no rows; any further rows are
 * never read.
 */
package com.brivirix.hd3.data.extension

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.db.QueryResult

fun <RowType : Any> ExecutableQuery<RowType>.executeAsOneFirstOrNull() : RowType? {
    return execute { cursor ->
        if (!cursor.next().value) return@execute QueryResult.Value(null)
        val rawValue = mapper(cursor)
        QueryResult.Value(rawValue)
    }.value
}
