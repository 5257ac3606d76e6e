/*
 * Runs a repeating tick on a coroutine. startTimer launches a single job in the timer's scope that
 * calls the listener, waits, and repeats until the time left reaches zero or the job is cancelled.
 * Both startTimer and stopTimer are synchronized on the timer, so a restart always cancels the old
 * job before the new one is stored.
 */
package com.brivirix.hd3.utils

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Ticks its [listener] at a fixed interval on a background coroutine, for a time or until stopped. */
class CoroutineTimer(
    private val listener: CoroutineTimerListener,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
) {
    private var job: Job? = null

    /**
     * Starts ticking every [interval] ms (the first tick right away), restarting a running timer. With a
     * [duration] of 0 or more the timer stops once that many ms have passed; a negative one never ends.
     */
    @Synchronized
    fun startTimer(duration: Long, interval: Long) {
        job?.cancel()
        job = scope.launch {
            val start = System.currentTimeMillis()
            while (isActive) {
                // The time left is measured from the launch, so time spent in the listener counts.
                // With duration 1000, interval 300 and a quick listener, ticks report about 1000,
                // 700, 400, 100 and then 0.
                val left = if (duration < 0) null else (duration - (System.currentTimeMillis() - start)).coerceAtLeast(0)
                try {
                    listener.onTick(left, null)
                } catch (e: CancellationException) {
                    // Rethrown so a cancelled job ends instead of being reported to the listener
                    // as an error.
                    throw e
                } catch (e: Exception) {
                    listener.onTick(left, e)
                }
                if (left == 0L) break
                delay(if (left == null) interval else minOf(interval, left))
            }
        }
    }

    @Synchronized
    fun stopTimer() {
        job?.cancel()
        job = null
    }

    val isRunning: Boolean get() = job?.isActive == true
}
