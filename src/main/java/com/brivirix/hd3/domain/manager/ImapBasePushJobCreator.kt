/*
 * The delay is given in whole seconds, and a pending wake-up can be cancelled.
 */
package com.brivirix.hd3.domain.manager

/**
 * Schedules the wake-up that restarts the IDLE push of a protocol.
 */
interface ImapBasePushJobCreator {
    fun pushWakeUp(delaySec: Int)
    fun cancelPushWakeUp()
}
