/*
 * Retries the block only when its exception message mentions a locked database, up to 25 tries
 * with a 100 ms sleep between them; any other exception goes straight to the caller.
 */
package com.brivirix.hd3.data.extension

import app.cash.sqldelight.Transacter
import com.brivirix.hd3.LogTimber

fun Transacter.executeWithRetry(block: (Transacter) -> Unit) {
    var retry = 25
    val delayTime = 100L
    var error: Exception? = null
    while (retry > 0) {
        try {
            block(this)
            return
        } catch (ex: Exception) {
            if (ex.message?.contains("database is locked") == true) {
                error = ex
                LogTimber.v("[retry count=$retry] busy error : ${ex.message}")
                retry--

                try {
                    Thread.sleep(delayTime)
                } catch (ex: Exception) {
                    // Do nothing.
                }
            } else {
                throw ex
            }
        }
    }

    // This is reached only after 25 lock failures, so the last lock error is rethrown.
    throw error ?: Exception("busy error [database is locked]")
}
