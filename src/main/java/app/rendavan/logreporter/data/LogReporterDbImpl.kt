/*
 * Backs LogReporterDb. The two KClass extensions let the public companion reach the private
 * LogReporterDbImpl, which runs transactions through TransacterImpl on the given driver and builds
 * its LogTableQueries on that same driver. Schema creates the single LogTable at version 1, and
 * its migrate step runs no statement whatever versions it is given.
 */
package app.rendavan.logreporter.`data`

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.rendavan.logreporter.LogReporterDb
import app.rendavan.logreporter.schema.LogTableQueries
import kotlin.Long
import kotlin.Unit
import kotlin.reflect.KClass

internal val KClass<LogReporterDb>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = LogReporterDbImpl.Schema

internal fun KClass<LogReporterDb>.newInstance(driver: SqlDriver): LogReporterDb = LogReporterDbImpl(driver)

private class LogReporterDbImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), LogReporterDb {
  override val logTableQueries: LogTableQueries = LogTableQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long
      get() = 1

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // The DDL has no bind arguments, so it runs with no statement identifier and a parameter
      // count of 0. IF NOT EXISTS lets create run against a database that already has the table.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS LogTable (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    date INTEGER NOT NULL,
          |    type TEXT NOT NULL,
          |    tag TEXT,
          |    account INTEGER,
          |    flags INTEGER NOT NULL DEFAULT 0,
          |    description TEXT
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
