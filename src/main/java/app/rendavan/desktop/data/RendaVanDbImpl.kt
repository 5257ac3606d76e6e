package app.rendavan.desktop.data

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.rendavan.desktop.RendaVanDb
import kotlin.Unit
import kotlin.reflect.KClass

/**
 * An extension on the class object lets the companion reach the implementation without naming it.
 */
public val KClass<RendaVanDb>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = RendaVanDbImpl.Schema

public fun KClass<RendaVanDb>.newInstance(driver: SqlDriver): RendaVanDb = RendaVanDbImpl(driver)
