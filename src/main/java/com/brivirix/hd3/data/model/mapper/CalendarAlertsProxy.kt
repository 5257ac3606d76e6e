/*
 * Mutable data-class implementation of CalendarAlertsEntity: its vars let toCalendarAlerts
 * overwrite single fields, and the three time fields default to 0 when left out.
 */
package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.domain.entity.CalendarAlertsEntity

data class CalendarAlertsProxy(
    override var id: Long,
    override var eventId: Long,
    override var begin: Long,
    override var end: Long,
    override var alarmTime: Long,
    override var creationTime: Long = 0L,
    override var receivedTime: Long = 0L,
    override var notifyTime: Long = 0L,
    override var state: Long,
    override var minutes: Long?
) : CalendarAlertsEntity
