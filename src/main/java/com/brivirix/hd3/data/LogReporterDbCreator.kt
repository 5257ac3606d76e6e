/*
 * Opens a SQLite file over JDBC and exposes it as a LogReporterDb. The driver and the database
 * object are both created lazily, and the database reuses that single driver.
 */
package com.brivirix.hd3.data

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import app.rendavan.logreporter.LogReporterDb
import org.sqlite.SQLiteConfig
import java.io.File
import java.util.Properties

class LogReporterDbCreator(
    database: File,
) {
    val driver: SqlDriver by lazy {
        val databaseURL = "jdbc:sqlite:${database.absolutePath}"
        val sqlDriver = JdbcSqliteDriver(
            databaseURL,
            Properties().apply {
                // SQLite busy_timeout makes a locked database wait up to 5000 ms before an
                // operation fails.
                put(SQLiteConfig.Pragma.BUSY_TIMEOUT.pragmaName, 5_000.toString()) // 5s
            },
            LogReporterDbSchema
        )
        sqlDriver
    }

    val database: LogReporterDb by lazy {
        LogReporterDb(driver)
    }

    fun close() {
        // If driver was never used, reading it here first creates it, then closes it.
        driver.close()
    }
}
