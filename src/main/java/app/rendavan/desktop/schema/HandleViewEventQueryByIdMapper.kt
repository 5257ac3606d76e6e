/*
 * Turns one result row of handleViewEventQueryById into a [ViewEvents] value. The row carries
 * event columns first, then the owning calendar's and account's columns from accountName onward.
 * The object holds a single lambda and no state, so each call builds one new row from the 99
 * columns it receives in select order.
 */
package app.rendavan.desktop.schema

/**
 * Builds a [ViewEvents] row from the event and calendar columns returned by handleViewEventQueryById.
 */
object HandleViewEventQueryByIdMapper {
	/**
	 * Arguments go unchanged and by position into ViewEvents in exactly the order listed here, so
	 * the 29th value (calendarId) fills the 29th constructor slot. This order differs from the
	 * Events mappers in two ways. onlineMeetingFlags comes before onlineMeetingExternalLink, and
	 * deleted, _sync_id, dirty, mutators and lastSynced follow sync_data10 instead of leading.
	 * Argument lists therefore cannot be copied between the two. is_organizer is a non-null Long
	 * here, unlike isOrganizer in the Events mappers, so that column needs a value, as do visible,
	 * sync_events, shareFlags and extraFlags. Swapping two same-typed columns still compiles but
	 * misplaces data.
	 */
	internal val mapper = { _id_: Long, title: String?, description: String?, eventLocation: String?,
			eventColor: Long?, eventColorIndex: String?, eventStatus: Long?, selfAttendeeStatus: Long,
			dtStart: Long?, dtEnd: Long?, duration: String?, eventTimezone: String?, eventEndTimezone: String?,
			allDay: Long, accessLevel: Long, availability: Long, hasAlarm: Long, hasExtendedProperties: Long,
			rrule: String?, rdate: String?, exrule: String?, exdate: String?, originalSyncId: String?,
			originalId: Long?, originalInstanceTime: Long?, originalAllDay: Long?, lastDate: Long?,
			hasAttendeeData: Long, calendarId: Long, reconcileDirty: Long, reconcileId: String?,
			guestsCanInviteOthers: Long, guestsCanModify: Long, guestsCanSeeGuests: Long, organizer: String?,
			is_organizer: Long, customAppPackage: String?, customAppUri: String?, uid2445: String?,
			hasAttachment: Long?, disAllowNewTimeProposal: Long?, responseRequested: Long?,
			appointmentReplyTime: Long?, categories: String?, onlineMeetingConfLink: String?,
			onlineMeetingFlags: Long?, onlineMeetingExtraData: String?, onlineMeetingExternalLink: String?,
			syncFlags: Long?, bodyType: Long?, localChangeFlags: Long?, snippet: String?, customUid: String?,
			etag: String?, eventSavedTimeZone: String?, flags: Long?, extraUserAction: String?,
			extendJsonData: String?, sync_data1: String?, sync_data2: String?, sync_data3: String?,
			sync_data4: String?, sync_data5: String?, sync_data6: String?, sync_data7: String?,
			sync_data8: String?, sync_data9: String?, sync_data10: String?, deleted: Long, _sync_id: String?,
			dirty: Long?, mutators: String?, lastSynced: Long?, accountName: String?, accountType: String?,
			calendarTimezone: String?, calendarDisplayName: String?, calendarLocation: String?, visible: Long,
			calendarColor: Long?, calendarColorIndex: String?, calendarAccessLevel: Long?, maxReminders: Long?,
			allowedReminders: String?, allowedAttendeeTypes: String?, allowedAvailability: String?,
			canOrganizerRespond: Long, canModifyTimeZone: Long?, canPartiallyUpdate: Long?,
			ownerAccount: String?, sync_events: Long, mailboxKey: Long?, accountKey: Long?, capabilities: Long?,
			shareFlags: Long, sharerName: String?, sharerEmailAddress: String?, extraFlags: Long,
			display_color: Long? ->
		ViewEvents(_id_, title, description, eventLocation, eventColor, eventColorIndex, eventStatus,
			selfAttendeeStatus, dtStart, dtEnd, duration, eventTimezone, eventEndTimezone, allDay, accessLevel,
			availability, hasAlarm, hasExtendedProperties, rrule, rdate, exrule, exdate, originalSyncId, originalId,
			originalInstanceTime, originalAllDay, lastDate, hasAttendeeData, calendarId, reconcileDirty,
			reconcileId, guestsCanInviteOthers, guestsCanModify, guestsCanSeeGuests, organizer, is_organizer,
			customAppPackage, customAppUri, uid2445, hasAttachment, disAllowNewTimeProposal, responseRequested,
			appointmentReplyTime, categories, onlineMeetingConfLink, onlineMeetingFlags, onlineMeetingExtraData,
			onlineMeetingExternalLink, syncFlags, bodyType, localChangeFlags, snippet, customUid, etag,
			eventSavedTimeZone, flags, extraUserAction, extendJsonData, sync_data1, sync_data2, sync_data3,
			sync_data4, sync_data5, sync_data6, sync_data7, sync_data8, sync_data9, sync_data10, deleted, _sync_id,
			dirty, mutators, lastSynced, accountName, accountType, calendarTimezone, calendarDisplayName,
			calendarLocation, visible, calendarColor, calendarColorIndex, calendarAccessLevel, maxReminders,
			allowedReminders, allowedAttendeeTypes, allowedAvailability, canOrganizerRespond, canModifyTimeZone,
			canPartiallyUpdate, ownerAccount, sync_events, mailboxKey, accountKey, capabilities, shareFlags,
			sharerName, sharerEmailAddress, extraFlags, display_color)
	} //end lambda
}
