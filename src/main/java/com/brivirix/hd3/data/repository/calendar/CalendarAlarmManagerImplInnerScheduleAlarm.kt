/*
 * Suspends for the given delay, then runs the callback and rethrows anything it throws unchanged.
 */
package com.brivirix.hd3.data.repository.calendar

import kotlinx.coroutines.delay

private suspend fun innerScheduleAlarm(delayMillis: Long, callback: () -> Unit) {
    delay(delayMillis)
    try {
        callback()
    } catch (throwable: Throwable) {
        throw throwable
    }
}
