/*
 * Both driver and database open lazily, and database is built on driver, so the first read of
 * database opens the file. close() ends that one shared connection.
 */
package com.brivirix.hd3.data

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import app.rendavan.desktop.RendaVanDb
import org.sqlite.SQLiteConfig
import java.io.File
import java.util.Properties

/**
 * Opens the main database file, creating it at RendaVanSchema's version or migrating it up to it.
 * The key is the one the secure file is meant to be encrypted with; the SQLite JDBC build the
 * project runs on (org.xerial sqlite-jdbc, the only one Maven Central serves with the org.sqlite
 * API) has no encryption, so the file is opened and written plain whether or not a key is given.
 */
class MainDbCreator(
    database: File,
    key: String?,
) {
    /**
     * The driver opens only on first use, so close() before any access opens it just to close it.
     */
    val driver: SqlDriver by lazy {
        // The absolute path makes the URL independent of the process's working directory.
        val databaseURL = "jdbc:sqlite:${database.absolutePath}"
        val sqlDriver = JdbcSqliteDriver(
            databaseURL,
            Properties().apply {
                // Waits up to 5000 ms on a locked database before failing with a busy error.
                put(SQLiteConfig.Pragma.BUSY_TIMEOUT.pragmaName, 5_000.toString()) // 5s
            },
            RendaVanSchema
        )
        sqlDriver
    }

    /**
     * Reading database opens the driver first, so the schema step has run before any query.
     */
    val database: RendaVanDb by lazy {
        RendaVanDb(driver)
    }

    /**
     * Closing the driver ends the connection that database also uses.
     */
    fun close() {
        driver.close()
    }
}
