/*
 * Declares a start call and a stop call and nothing else.
 */
package com.brivirix.hd3.domain.manager

interface TimeZoneMonitor {
    fun start()
    fun stop()
}
