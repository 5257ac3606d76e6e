package app.rendavan.desktop.schema

/**
 * One stored calendar with its account, sync and sharing columns.
 */
data class Calendars(
    val _id: Long,
    val accountName: String?,
    val accountType: String?,
    val _sync_id: String?,
    val mailboxKey: Long?,
    val accountKey: Long?,
    val capabilities: Long?,
    val dirty: Long?,
    val mutators: String?,
    val name: String?,
    val calendarDisplayName: String?,
    val calendarColor: Long?,
    val calendarColorIndex: String?,
    val calendarAccessLevel: Long?,
    val visible: Long,
    val sync_events: Long,
    val calendarLocation: String?,
    val calendarTimezone: String?,
    val ownerAccount: String?,
    val isPrimary: Long?,
    val canOrganizerRespond: Long,
    val canModifyTimeZone: Long?,
    val canPartiallyUpdate: Long?,
    val maxReminders: Long?,
    val allowedReminders: String?,
    val allowedAvailability: String?,
    val allowedAttendeeTypes: String?,
    val deleted: Long,
    val shareFlags: Long,
    val sharerName: String?,
    val sharerEmailAddress: String?,
    val extraFlags: Long,
)
