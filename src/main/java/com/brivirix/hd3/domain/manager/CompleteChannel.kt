/*
 * Lets one side deliver a value and coroutines wait for it; only the first complete call counts.
 */
package com.brivirix.hd3.domain.manager

import kotlinx.coroutines.CompletableDeferred

/**
 * Holds back queued work until the caller reports, once, that the items it waits on are stored.
 */
class CompleteChannel<T> {
    private val done = CompletableDeferred<T>()

    fun complete(value: T) {
        done.complete(value)
    }

    suspend fun await(): T = done.await()
}
