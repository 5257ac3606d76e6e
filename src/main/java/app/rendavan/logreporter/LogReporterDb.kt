/*
 * Declares the log database as a Transacter that exposes LogTableQueries. The companion's Schema
 * and invoke(driver) hand off to extensions in the data package, so callers build the database
 * with LogReporterDb(driver) and never name LogReporterDbImpl.
 */
package app.rendavan.logreporter

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.rendavan.logreporter.`data`.newInstance
import app.rendavan.logreporter.`data`.schema
import app.rendavan.logreporter.schema.LogTableQueries
import kotlin.Unit

public interface LogReporterDb : Transacter {
  public val logTableQueries: LogTableQueries

  public companion object {
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = LogReporterDb::class.schema

    public operator fun invoke(driver: SqlDriver): LogReporterDb = LogReporterDb::class.newInstance(driver)
  }
}
