/*
 * stopped is @Volatile, so a stop from another thread shows at once in isStop; the flag is set
 * before disconnect is called.
 */
package com.brivirix.hd3.domain.http

/** A request that can be stopped from another thread, e.g. by its [CommandAlarm]. */
abstract class NxCommonRequest : NxConnectionBase() {
    @Volatile
    private var stopped = false

    fun isStop(): Boolean = stopped

    /** Marks the request stopped and cuts its connection. */
    open fun stop() {
        stopped = true
        disconnect()
    }

    /** Stops the request at once, as [stop] does. */
    fun abort() = stop()
}
