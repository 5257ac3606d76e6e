/*
 * Runs the two LogTable statements: a newest-first read of every row and a single-row insert.
 * selectAll returns a Query that maps each cursor row through a caller's mapper, or into LogTable
 * by default. insert writes a row and then notifies listeners on the LogTable key. A live
 * selectAll Query registered that same key, so it gets re-run after each insert.
 */
package app.rendavan.logreporter.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

class LogTableQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
    fun <T : Any> selectAll(mapper: (
        _id: Long,
        date: Long,
        type: String,
        tag: String?,
        account: Long?,
        flags: Long,
        description: String?,
    ) -> T): Query<T> = Query(1_275_724_587,
            arrayOf("LogTable"), driver, "LogTable.sq", "selectAll",
            "SELECT LogTable._id, LogTable.date, LogTable.type, LogTable.tag, LogTable.account, LogTable.flags, LogTable.description FROM LogTable ORDER BY date DESC") { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getLong(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3),
            cursor.getLong(4),
            cursor.getLong(5)!!,
            cursor.getString(6)
        )
    }

    fun selectAll(): Query<LogTable> = selectAll { _id, date, type, tag, account,
        flags, description ->
        LogTable(
            _id,
            date,
            type,
            tag,
            account,
            flags,
            description
        )
    }

    fun insert(LogTable: LogTable): QueryResult<Long> {
        val result = driver.execute(-869_401_517,
            "INSERT INTO LogTable (date , type , tag , account , flags , description) VALUES (?, ?, ?, ?, ?, ?)", 6) {
            bindLong(0, LogTable.date)
            bindString(1, LogTable.type)
            bindString(2, LogTable.tag)
            bindLong(3, LogTable.account)
            bindLong(4, LogTable.flags)
            bindString(5, LogTable.description)
        }
        notifyQueries(-869_401_517) { emit ->
            emit("LogTable")
        }
        return result
    }
}
