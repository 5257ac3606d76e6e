/*
 * Names the intent actions that start, stop, wake and shut down the EWS push schedule; senders and
 * receivers share these strings.
 */
package com.brivirix.hd3.api.ews

/** The actions the EWS push schedule is asked to take. */
object EWSIntent {
    object Action {
        const val SCHEDULE_START = "com.brivirix.hd3.ews.SCHEDULE_START"
        const val SCHEDULE_STOP = "com.brivirix.hd3.ews.SCHEDULE_STOP"
        const val SCHEDULE_WAKE_UP = "com.brivirix.hd3.ews.SCHEDULE_WAKE_UP"
        const val SCHEDULE_SHUTDOWN = "com.brivirix.hd3.ews.SCHEDULE_SHUTDOWN"
    }
}
