/*
 * Holds one calendar's fields as a mutable data class implementing CalendarEntity, so code written
 * against that interface can read and set every field; as a data class it compares, hashes and
 * copies by all constructor properties.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.CalendarEntity

/**
 * Every property is a var with a default, so a no-argument instance can be filled in later: id
 * starts at -1, most optional fields at null, visible, sync_events and deleted at 0, and the
 * allowed lists are comma-separated codes.
 */
data class CalendarProxy(
    override var id: Long = -1,
    override var accountName: String? = null,
    override var accountType: String? = null,
    override var syncId: String? = null,
    override var mailboxKey: Long? = null,
    override var accountKey: Long? = null,
    override var capabilities: Long? = null,
    override var dirty: Long? = null,
    override var mutators: String? = null,
    override var name: String? = null,
    override var calendarDisplayName: String? = null,
    override var calendarColor: Long? = null,
    override var calendarColorIndex: String? = null,
    override var calendarAccessLevel: Long? = null,
    override var visible: Long = 0,
    override var sync_events: Long = 0,
    override var calendarLocation: String? = null,
    override var calendarTimezone: String? = null,
    override var ownerAccount: String? = null,
    override var isPrimary: Long? = null,
    override var canOrganizerRespond: Long = 1,
    override var canModifyTimeZone: Long? = 1,
    override var canPartiallyUpdate: Long? = 0,
    override var maxReminders: Long? = 5,
    override var allowedReminders: String? = "0,1",
    override var allowedAvailability: String? = "0,1",
    override var allowedAttendeeTypes: String? = "0,1,2",
    override var deleted: Long = 0,
    override var shareFlags: Long = 0,
    override var sharerName: String? = null,
    override var sharerEmailAddress: String? = null,
    override var extraFlags: Long = 0,
): CalendarEntity
