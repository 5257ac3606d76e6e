/*
 * Sends a throwable to crash reporting, with or without a message.
 */
package com.brivirix.hd3.domain.manager

interface CrashReportManager {
    fun sendException(throwable: Throwable)
    fun sendException(throwable: Throwable, message: String)
}
