package app.rendavan.desktop.schema

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

class TodoListQueries(
    driver: SqlDriver
) : TransacterImpl(driver) {

  // A null key is matched with "IS" since "= NULL" never matches in SQL.
  public fun deleteByAccountId(accountKey: Long?): QueryResult<Long> {
    return driver.execute(null, "DELETE FROM TodoList WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ?", 1) {
          // Binds null when accountKey is null, which pairs with IS to match rows that have no
          // account.
          bindLong(0, accountKey)
        }.also { notifyQueries(-1726950501) { emit ->
      emit("TodoList")
    } }
  }

  public fun deleteMessageByAccountId(accountKey: Long?): QueryResult<Long> {
    // Rows whose messageKey is null or not positive are kept.
    return driver.execute(null, "DELETE FROM TodoList WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND messageKey > 0", 1) {
          bindLong(0, accountKey)
        }.also { notifyQueries(230317504) { emit ->
      emit("TodoList")
    } }
  }
}
