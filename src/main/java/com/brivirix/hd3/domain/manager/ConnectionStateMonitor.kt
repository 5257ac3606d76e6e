/*
 * Starts and stops network monitoring; Callback reports when the network becomes available or
 * unavailable.
 */
package com.brivirix.hd3.domain.manager

interface ConnectionStateMonitor {
    fun startMonitor()
    fun closeMonitor()

    interface Callback {
        fun onAvailable()
        fun onUnavailable()
    }
}
