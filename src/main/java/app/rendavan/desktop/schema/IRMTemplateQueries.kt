/*
 * Deletes and inserts rows in the IRMTemplte table through the given SqlDriver. Each method runs
 * one statement, binds its parameters by zero-based index, and returns the driver's result. It
 * then calls notifyQueries so that listeners on IRMTemplte know the table changed.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

// Queries for the IRMTemplte table.
class IRMTemplateQueries(driver: SqlDriver) : TransacterImpl(driver) {
    fun insert(
        IRMTemplte: IRMTemplte
    ): QueryResult<Long> {
        val result = driver.execute(
            1469603468,
            """
            |INSERT INTO IRMTemplte
            |(
            |account, tid, name, description
            |) VALUES (?, ?, ?, ?)
            """.trimMargin(),
            4
        ) {
            // The bind indexes 0 to 3 follow the column order of the INSERT list. _id is absent
            // from that list and is never bound.
            bindLong(0, IRMTemplte.account)
            bindString(1, IRMTemplte.tid)
            bindString(2, IRMTemplte.name)
            bindString(3, IRMTemplte.description)
        }
        notifyQueries(1469603468) { emit ->
            emit("IRMTemplte")
        }
        return result
    }

    fun deleteById(
        _id: Long
    ): QueryResult<Long> {
        val result = driver.execute(
            799343216,
            """
        |DELETE FROM IRMTemplte WHERE _id = ?
        """.trimMargin(),
            1
        ) {
            bindLong(0, _id)
        }
        notifyQueries(799343216) { emit ->
            emit("IRMTemplte")
        }
        return result
    }

    fun deleteByAccountId(account: Long?): QueryResult<Long> {
        // The null identifier means the driver does not cache this statement, because its SQL text
        // changes with the argument. A null account gives "account IS ?", which matches rows whose
        // account is null. An account of 5 gives "account = 5".
        val result = driver.execute(
            null,
            """
        |DELETE FROM IRMTemplte WHERE account ${ if (account == null) "IS" else "=" } ?
        """.trimMargin(),
            1
        ) {
            bindLong(0, account)
        }
        notifyQueries(1084951859) { emit ->
            emit("IRMTemplte")
        }
        return result
    }
}
