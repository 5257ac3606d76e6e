/*
 * Converts calendar rows between the schema Calendars type and CalendarEntity through
 * CalendarProxy. CalendarsMapper takes one argument per column and hands each of them unchanged to
 * CalendarProxy, and toEntity reads the proxy back into a Calendars row. Both steps are purely
 * positional, so the parameter list here, the CalendarProxy constructor and the Calendars
 * constructor must list the columns in the same order.
 */
package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.data.model.CalendarProxy
import com.brivirix.hd3.domain.entity.CalendarEntity

/**
 * Many neighbouring columns share a type, such as capabilities and dirty (both Long?) or
 * allowedReminders, allowedAvailability and allowedAttendeeTypes (all String?). Swapping two of
 * them still compiles and silently stores each value in the other column, so check the order
 * against the Calendars constructor whenever a column is added or moved.
 */
fun CalendarProxy.toEntity(): app.rendavan.desktop.schema.Calendars {
    return app.rendavan.desktop.schema.Calendars(id, accountName, accountType, syncId, mailboxKey, accountKey, capabilities, dirty, mutators, name, calendarDisplayName, calendarColor, calendarColorIndex, calendarAccessLevel, visible, sync_events, calendarLocation, calendarTimezone, ownerAccount, isPrimary, canOrganizerRespond, canModifyTimeZone, canPartiallyUpdate, maxReminders, allowedReminders, allowedAvailability, allowedAttendeeTypes, deleted, shareFlags, sharerName, sharerEmailAddress, extraFlags)
}
/**
 * Unlike categoryMapper, this function applies no defaults for null. Nullable columns stay null,
 * and visible, syncEvents, canOrganizerRespond, deleted, shareFlags and extraFlags must arrive as
 * non-null Long values, as their parameter types require.
 */
fun CalendarsMapper(_id: Long,
                                     accountName: String?,
                                     accountType: String?,
                                     _sync_id: String?,
                                     mailboxKey: Long?,
                                     accountKey: Long?,
                                     capabilities: Long?,
                                     dirty: Long?,
                                     mutators: String?,
                                     name: String?,
                                     calendarDisplayName: String?,
                                     calendarColor: Long?,
                                     calendarColorIndex: String?,
                                     calendarAccessLevel: Long?,
                                     visible: Long,
                                     syncEvents: Long,
                                     calendarLocation: String?,
                                     calendarTimezone: String?,
                                     ownerAccount: String?,
                                     isPrimary: Long?,
                                     canOrganizerRespond: Long,
                                     canModifyTimeZone: Long?,
                                     canPartiallyUpdate: Long?,
                                     maxReminders: Long?,
                                     allowedReminders: String?,
                                     allowedAvailability: String?,
                                     allowedAttendeeTypes: String?,
                                     deleted: Long,
                                     shareFlags: Long,
                                     sharerName: String?,
                                     sharerEmailAddress: String?,
                                     extraFlags: Long): CalendarEntity {
    // _id and _sync_id go in the first and fourth positions, the same positions toEntity fills
    // from id and syncId. syncEvents goes in the sixteenth position, where toEntity reads
    // sync_events.
    return CalendarProxy(_id,
                                       accountName,
                                       accountType,
                                       _sync_id,
                                       mailboxKey,
                                       accountKey,
                                       capabilities,
                                       dirty,
                                       mutators,
                                       name,
                                       calendarDisplayName,
                                       calendarColor,
                                       calendarColorIndex,
                                       calendarAccessLevel,
                                       visible,
                                       syncEvents,
                                       calendarLocation,
                                       calendarTimezone,
                                       ownerAccount,
                                       isPrimary,
                                       canOrganizerRespond,
                                       canModifyTimeZone,
                                       canPartiallyUpdate,
                                       maxReminders,
                                       allowedReminders,
                                       allowedAvailability,
                                       allowedAttendeeTypes,
                                       deleted,
                                       shareFlags,
                                       sharerName,
                                       sharerEmailAddress,
                                       extraFlags)
}
