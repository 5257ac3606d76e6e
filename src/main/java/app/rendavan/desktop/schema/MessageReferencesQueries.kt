/*
 * Inserts MessageReferences rows through a SQLDelight driver, then notifies listeners watching
 * that table.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

class MessageReferencesQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  public fun insert(MessageReferences: MessageReferences): QueryResult<Long> {
    // The same numeric identifier is passed to notifyQueries below, and 3 is the bound parameter
    // count.
    val result = driver.execute(-269290243,
        """INSERT INTO MessageReferences (
            |    accountKey , messageKey , internetMessageId
            |) VALUES (?, ?, ?)""".trimMargin(), 3) {
      // Bind indexes are zero-based and follow the INSERT column order; _id is not bound.
      bindLong(0, MessageReferences.accountKey)
      bindLong(1, MessageReferences.messageKey)
      bindString(2, MessageReferences.internetMessageId)
    }
    // Runs after execute, so listeners on MessageReferences re-query once the row exists.
    notifyQueries(-269290243) { emit ->
      emit("MessageReferences")
    }
    return result
  }
}
