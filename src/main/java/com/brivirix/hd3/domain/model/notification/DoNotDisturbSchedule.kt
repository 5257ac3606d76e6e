package com.brivirix.hd3.domain.model.notification

/**
 * A week of do-not-disturb hours: one row per weekday, one entry per hour.
 */
class DoNotDisturbSchedule(val data: Array<BooleanArray>)
