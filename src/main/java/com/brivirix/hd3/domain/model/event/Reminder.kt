/*
 * A reminder's lead time in minutes and its alert method, which is Alert unless one is given.
 */
package com.brivirix.hd3.domain.model.event

/**
 * A reminder of an event: how many minutes before it, and how it alerts (stored by ordinal, as the
 * calendar's reminder methods).
 */
data class Reminder(val minutes: Int, val type: Method = Method.Alert) {
    /**
     * New methods go last, because reordering would change what stored reminders mean.
     */
    enum class Method { Default, Alert, Email, Sms }
}
