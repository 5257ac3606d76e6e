package com.brivirix.hd3.domain.model.notification

/**
 * Do-not-disturb as the user set it: on or off, and its hours.
 */
class UiDoNotDisturb(val enabled: Boolean, val schedule: DoNotDisturbSchedule)
