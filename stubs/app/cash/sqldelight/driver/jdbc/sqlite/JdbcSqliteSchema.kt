// Stand-in for SQLDelight's sqlite-driver (see JdbcSqliteDriver.kt): opens a driver and brings the
// database to the schema's version, kept in SQLite's user_version.
package app.cash.sqldelight.driver.jdbc.sqlite

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlSchema
import java.util.Properties

fun JdbcSqliteDriver(
  url: String,
  properties: Properties = Properties(),
  schema: SqlSchema<QueryResult.Value<Unit>>,
  migrateEmptySchema: Boolean = false,
  vararg callbacks: AfterVersion,
): JdbcSqliteDriver {
  val driver = JdbcSqliteDriver(url, properties)
  val version = driver.executeQuery(null, "PRAGMA user_version", { cursor ->
    QueryResult.Value(if (cursor.next().value) cursor.getLong(0) else null)
  }, 0).value ?: 0L
  if (version == 0L && !migrateEmptySchema) {
    schema.create(driver).value
    driver.execute(null, "PRAGMA user_version = ${schema.version}", 0).value
  } else if (version < schema.version) {
    schema.migrate(driver, version, schema.version, *callbacks).value
    driver.execute(null, "PRAGMA user_version = ${schema.version}", 0).value
  }
  return driver
}
