/*
 * Inserts one clipboard text row into the Clipboard table through the SQLDelight driver, then
 * notifies listeners on that table so dependent queries refresh.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

class ClipboardQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  public fun insertItem(Clipboard: Clipboard): QueryResult<Long> = driver.execute(
    identifier = 91551767,
    sql = """
        |INSERT INTO Clipboard(clipTextData)
        |VALUES (?)
        """.trimMargin(),
    parameters = 1,
  ) {
    // Index 0 fills the only placeholder; parameters = 1 must match the count of ? marks.
    this.bindString(0, Clipboard.clipTextData)
  }.also {
    notifyQueries(91551767) { emit ->
      emit("Clipboard")
    }
  }
}
