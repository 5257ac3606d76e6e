/*
 * Interface with one suspending entry point, so handleWork runs only inside a coroutine.
 */
package com.brivirix.hd3.domain.engine

import android.os.Bundle

/**
 * A handler of the sync engine that does the work an action names, with the action's extras.
 */
interface EngineWorker {
    suspend fun handleWork(action: String, extra: Bundle)
}
