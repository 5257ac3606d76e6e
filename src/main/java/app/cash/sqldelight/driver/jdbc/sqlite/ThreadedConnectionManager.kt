/*
 * Keeps one JDBC connection per thread, opened on first use from url and properties, and tracks
 * that thread's current transaction in a second thread-local slot. Clearing the transaction closes
 * its connection, and closeConnection closes only when the thread has no open transaction, so a
 * connection stays open for a whole transaction.
 */
package app.cash.sqldelight.driver.jdbc.sqlite

import app.cash.sqldelight.driver.jdbc.ConnectionManager
import java.sql.Connection
import java.sql.DriverManager
import java.util.Properties
import kotlin.concurrent.getOrSet

/** `ConnectionManager` implementation that holds a new connection open per thread. */
internal class ThreadedConnectionManager(
  private val url: String,
  private val properties: Properties,
) : JdbcSqliteDriverConnectionManager() {
  private val transactions = ThreadLocal<ConnectionManager.Transaction>()
  private val connections = ThreadLocal<Connection>()

  override var transaction
    get() = transactions.get()
    set(value) {
      val currentTransaction = transactions.get()
      // The new value is stored before the close below because closeConnection reads transaction
      // and would skip the close while the old value was still set.
      transactions.set(value)
      if (value == null && currentTransaction != null) {
        closeConnection(currentTransaction.connection)
      }
    }

  override fun getConnection(): Connection = connections.getOrSet { DriverManager.getConnection(url, properties) }

  override fun closeConnection(connection: Connection) {
    check(connections.get() == connection) { "Connections must be closed on the thread that opened them. ThreadName: ${Thread.currentThread().name}" }
    if (transaction == null) {
      connection.close()
      connections.remove()
    }
  }

  override fun close() {}
}
