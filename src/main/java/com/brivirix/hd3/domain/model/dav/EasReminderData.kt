package com.brivirix.hd3.domain.model.dav

/**
 * A reminder of an event: minutes before it, and the method (2 e-mail, else an alert).
 */
data class EasReminderData(val minAlarmTime: Int, val method: Int)
