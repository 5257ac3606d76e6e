package com.brivirix.hd3.utils

/** Told of each tick of a [CoroutineTimer]. */
interface CoroutineTimerListener {
    /** [timeLeft] is the time left in milliseconds, or null for a timer without end; [error] is what failed, if anything. */
    fun onTick(timeLeft: Long?, error: Exception?)
}
