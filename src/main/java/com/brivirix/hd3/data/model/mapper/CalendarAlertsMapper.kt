/*
 * Translates calendar alert rows between the schema type CalendarAlerts, the domain
 * CalendarAlertsEntity (backed by the mutable CalendarAlertsProxy) and Android ContentValues.
 * Values go out through toContentValues and come back through toCalendarAlerts, which needs the
 * original entity to supply any field the ContentValues lacks. Both use the same camelCase key
 * names, so renaming a key means changing both functions.
 */
package com.brivirix.hd3.data.model.mapper

import android.content.ContentValues

import app.rendavan.desktop.schema.CalendarAlerts

import com.brivirix.hd3.domain.entity.CalendarAlertsEntity

/**
 * This is a positional copy into the schema row, so the argument order must follow the
 * CalendarAlerts constructor.
 */
fun CalendarAlertsProxy.toEntity(): CalendarAlerts {
    return CalendarAlerts(id, eventId, begin, end, alarmTime, creationTime, receivedTime, notifyTime, state, minutes)
}
fun CalendarAlertsMapper(_id: Long,
    event_id: Long,
    begin: Long,
    end: Long,
    alarm_time: Long,
    creation_time: Long,
    received_time: Long,
    notify_time: Long,
    state: Long,
    minutes: Long?): CalendarAlertsEntity {
        return CalendarAlertsProxy(_id,
    event_id,
    begin,
    end,
    alarm_time,
    creation_time,
    received_time,
    notify_time,
    state,
    minutes)
}
internal fun ContentValues.toCalendarAlerts(orgAlert: CalendarAlertsEntity): CalendarAlertsProxy {
    val alerts = CalendarAlertsProxy(
        orgAlert.id,
        orgAlert.eventId,
        orgAlert.begin,
        orgAlert.end,
        orgAlert.alarmTime,
        orgAlert.creationTime,
        orgAlert.receivedTime,
        orgAlert.notifyTime,
        orgAlert.state,
        orgAlert.minutes
    )

    // Each field is overwritten only when its key is present. A present key whose value is null or
    // not convertible to a Long resets the field to -1 for ids, 0 for times and state, or null for
    // minutes. For example, {begin=null} turns a begin of 5000 into 0, while a missing begin key
    // keeps 5000.
    if (containsKey("_id")) {
        alerts.id = getAsLong("_id") ?: -1
    }
    if (containsKey("eventId")) {
        alerts.eventId = getAsLong("eventId") ?: -1
    }
    if (containsKey("begin")) {
        alerts.begin = getAsLong("begin") ?: 0
    }
    if (containsKey("end")) {
        alerts.end = getAsLong("end") ?: 0
    }
    if (containsKey("alarmTime")) {
        alerts.alarmTime = getAsLong("alarmTime") ?: 0
    }
    if (containsKey("creationTime")) {
        alerts.creationTime = getAsLong("creationTime") ?: 0
    }
    if (containsKey("receivedTime")) {
        alerts.receivedTime = getAsLong("receivedTime") ?: 0
    }
    if (containsKey("notifyTime")) {
        alerts.notifyTime = getAsLong("notifyTime") ?: 0
    }
    if (containsKey("state")) {
        alerts.state = getAsLong("state") ?: 0
    }
    if (containsKey("minutes")) {
        alerts.minutes = getAsLong("minutes")
    }
    return alerts
}

fun CalendarAlertsEntity.toContentValues(): ContentValues {
    val values = ContentValues()
    values.put("_id", id)
    values.put("eventId", eventId)
    values.put("begin", begin)
    values.put("end", end)
    values.put("alarmTime", alarmTime)
    values.put("creationTime", creationTime)
    values.put("receivedTime", receivedTime)
    values.put("notifyTime", notifyTime)
    values.put("state", state)
    // When minutes is null the key is left out, so feeding these values back through
    // toCalendarAlerts keeps the original minutes instead of clearing them.
    minutes?.let { values.put("minutes", it) }
    return values
}
