/*
 * Wraps LogReporterDb.Schema as a SqlSchema with a synchronous Unit result, the type
 * JdbcSqliteDriver accepts. Version and migrate are forwarded unchanged. create runs the wrapped
 * schema's create and then returns QueryResult.Unit in place of its result.
 */
package com.brivirix.hd3.data

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.rendavan.logreporter.LogReporterDb

object LogReporterDbSchema : SqlSchema<QueryResult.Value<Unit>> {
    private val delegate = LogReporterDb.Schema

    override val version: Long
        get() = delegate.version

    override fun migrate(
        driver: SqlDriver,
        oldVersion: Long,
        newVersion: Long,
        vararg callbacks: AfterVersion
    ): QueryResult.Value<Unit> {
        return delegate.migrate(driver, oldVersion, newVersion, *callbacks)
    }

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
        LogReporterDb.Schema.create(driver)
        return QueryResult.Unit
    }
}
