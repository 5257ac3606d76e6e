/*
 * Wraps RendaVanDb.Schema to fix its result type to QueryResult.Value<Unit>. Version and migrate
 * pass straight through. create runs the wrapped create and then reports QueryResult.Unit.
 */
package com.brivirix.hd3.data

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.rendavan.desktop.RendaVanDb

object RendaVanSchema : SqlSchema<QueryResult.Value<Unit>> {
    private val delegate = RendaVanDb.Schema

    override val version: Long
        get() = delegate.version

    override fun migrate(
        driver: SqlDriver,
        oldVersion: Long,
        newVersion: Long,
        vararg callbacks: AfterVersion
    ): QueryResult.Value<Unit> {
        // The spread operator passes each AfterVersion callback on to the wrapped migrate.
        return delegate.migrate(driver, oldVersion, newVersion, *callbacks)
    }

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
        RendaVanDb.Schema.create(driver)
        return QueryResult.Unit
    }
}
