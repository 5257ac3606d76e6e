/*
 * Turns a DataSource into a JdbcDriver and runs database blocks with retries on SQLite busy and
 * shared-memory errors. The driver takes a connection from the source on each request and closes
 * it when released. Its listener hooks do nothing, so queries get no change notifications.
 * executeDbBlock runs the caller's block, and in debug builds it logs when it runs on an AWT
 * thread.
 */
@file:JvmName("JdbcDriversExt")

package app.cash.sqldelight.driver.jdbc

import app.cash.sqldelight.Query
import com.brivirix.hd3.LogTimber
import java.sql.Connection
import javax.sql.DataSource
import so.rework.app.desktop.BuildConfig

@JvmName("fromDataSource")
fun DataSource.asJdbcDriver(): JdbcDriver = object : JdbcDriver() {
    override fun getConnection(): Connection = this@asJdbcDriver.connection

    override fun closeConnection(connection: Connection) = connection.close()

    // Listeners are dropped here, so notifyListeners has nothing to call.
    override fun addListener(vararg queryKeys: String, listener: Query.Listener) {
    }

    override fun removeListener(vararg queryKeys: String, listener: Query.Listener) {
    }

    override fun notifyListeners(vararg queryKeys: String) {
    }
}

/**
 * Returns true if the Throwable (or its cause chain) mentions one of the
 * SQLite shared-memory I/O errors (SHMSIZE, SHMMAP, SHMLOCK, SHMOPEN).
 */
private fun Throwable.isTransientShmError(): Boolean {
    var ex: Throwable? = this
    // Checks the whole cause chain, so a SHMLOCK error wrapped inside another exception still
    // returns true.
    while (ex != null) {
        val msg = ex.message
        if (msg != null &&
            (msg.contains("SQLITE_IOERR_SHMSIZE") ||
                msg.contains("SQLITE_IOERR_SHMMAP") ||
                msg.contains("SQLITE_IOERR_SHMLOCK") ||
                msg.contains("SQLITE_IOERR_SHMOPEN"))
        ) return true
        ex = ex.cause
    }
    return false
}

/**
 * checkBusyLock 이 true 이면, database is locked 또는 shm 오류가 발생할 경우
 * 100ms 씩 지연하면서 최대 25회 retry 한다.
 */
fun <T> executeDbBlock(checkBusyLock: Boolean, block: () -> T): T {
    try {
        if (checkBusyLock) {
            var counter = 25
            val sleepInterval = 100L
            var lastException: Exception? = null
            // With 25 attempts and a 100 ms sleep after each failure, it waits about 2.5 s before
            // giving up.
            while (counter > 0) {
                try {
                    return block()
                } catch (e: Exception) {
                    val msg = e.message
                    val isBusy = msg != null && msg.contains("database is locked")
                    val isShmErr = e.isTransientShmError()
                    if (isBusy || isShmErr) {
                        lastException = e
                        LogTimber.v("[retry-db count=$counter] busy/shm error : ${e.message}")
                        counter--
                        try {
                            Thread.sleep(sleepInterval)
                        } catch (ignored: Exception) {}
                    } else {
                        // Any other failure is rethrown at once, with no retry.
                        throw e
                    }
                }
            }
            // Rethrows the last busy or shm error once the attempts run out.
            throw lastException ?: Exception("busy error [database is locked]")
        } else {
            return block()
        }
    } finally {
        // Because this is in finally, the check runs after success, after a rethrow and after
        // retries alike.
        if (BuildConfig.DEBUG) {
            // debug 빌드에서 AWT 스레드에서 DB 작업을 하면 경고 로그를 남긴다.
            val thread = Thread.currentThread()
            val threadName = thread.name
            if (threadName.contains("AWT")) {
                LogTimber.v(Exception(), "Don't do DB operation on MainThread(${thread.name})")
            }
        }
    }
}
