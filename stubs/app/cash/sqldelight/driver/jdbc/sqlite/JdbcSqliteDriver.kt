// Stand-in for SQLDelight's sqlite-driver: its jar keeps JdbcSqliteDriverConnectionManager private to
// its file, so the project's ThreadedConnectionManager cannot extend it. Written here from its callers
// on SQLDelight's jdbc-driver and the xerial SQLite JDBC driver.
package app.cash.sqldelight.driver.jdbc.sqlite

import app.cash.sqldelight.Query
import app.cash.sqldelight.driver.jdbc.ConnectionManager
import app.cash.sqldelight.driver.jdbc.JdbcDriver
import java.sql.Connection
import java.sql.DriverManager
import java.util.Properties

class JdbcSqliteDriver private constructor(
  connectionManager: JdbcSqliteDriverConnectionManager,
) : JdbcDriver(), ConnectionManager by connectionManager {
  private val listeners = linkedMapOf<String, MutableSet<Query.Listener>>()

  /** A file URL gets a connection per thread; an in-memory database keeps one shared connection. */
  constructor(url: String, properties: Properties = Properties()) : this(
    if (url == IN_MEMORY || url.contains(":memory:") || url.contains("mode=memory")) {
      StaticConnectionManager(url, properties)
    } else {
      ThreadedConnectionManager(url, properties)
    },
  )

  override fun addListener(vararg queryKeys: String, listener: Query.Listener) {
    synchronized(listeners) {
      queryKeys.forEach { listeners.getOrPut(it) { linkedSetOf() }.add(listener) }
    }
  }

  override fun removeListener(vararg queryKeys: String, listener: Query.Listener) {
    synchronized(listeners) {
      queryKeys.forEach { listeners[it]?.remove(listener) }
    }
  }

  override fun notifyListeners(vararg queryKeys: String) {
    val toNotify = linkedSetOf<Query.Listener>()
    synchronized(listeners) {
      queryKeys.forEach { listeners[it]?.let(toNotify::addAll) }
    }
    toNotify.forEach(Query.Listener::queryResultsChanged)
  }

  companion object {
    const val IN_MEMORY = "jdbc:sqlite:"
  }
}

/**
 * Transactions as SQLite statements on the connection that holds them. A transaction takes the write
 * lock when it begins, as the platform the program was written for does, so two threads that read and
 * then write never deadlock: the second one waits for the first.
 */
internal abstract class JdbcSqliteDriverConnectionManager : ConnectionManager {
  override fun Connection.beginTransaction() {
    prepareStatement("BEGIN IMMEDIATE TRANSACTION").use { it.execute() }
  }

  override fun Connection.endTransaction() {
    prepareStatement("END TRANSACTION").use { it.execute() }
  }

  override fun Connection.rollbackTransaction() {
    prepareStatement("ROLLBACK TRANSACTION").use { it.execute() }
  }
}

/** One connection for every thread: an in-memory database lives only as long as its connection. */
private class StaticConnectionManager(
  url: String,
  properties: Properties,
) : JdbcSqliteDriverConnectionManager() {
  override var transaction: ConnectionManager.Transaction? = null
  private val connection: Connection = DriverManager.getConnection(url, properties)

  override fun getConnection(): Connection = connection

  override fun closeConnection(connection: Connection) = Unit

  override fun close() = connection.close()
}
