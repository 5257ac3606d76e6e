/*
 * Turns one result row of searchEvents into an [Events] value. A single lambda with no state takes
 * the 73 columns in select order and returns a new row per call. Its parameter order matches the
 * other Events mappers, so the search query must return its columns in that same order.
 */
package app.rendavan.desktop.schema

/**
 * Builds an [Events] row from the columns returned by searchEvents.
 */
object SearchEventsMapper {
	/**
	 * Each parameter is handed to the Events constructor at the same position it holds here. For
	 * example, dtStart, the 14th value, becomes the 14th argument, and sync_data10 the 73rd.
	 * Nothing is validated or transformed on the way: nullable columns such as rrule or etag keep
	 * their null, while non-null Long columns such as calendarId, availability and reconcileDirty
	 * need a value. Reordering either side alone swaps same-typed fields silently, because the
	 * compiler sees only matching types.
	 */
	internal val mapper = { _id: Long, _sync_id: String?, dirty: Long?, mutators: String?, lastSynced: Long?,
			calendarId: Long, title: String?, eventLocation: String?, description: String?, eventColor: Long?,
			eventColorIndex: String?, eventStatus: Long?, selfAttendeeStatus: Long, dtStart: Long?, dtEnd: Long?,
			eventTimezone: String?, duration: String?, allDay: Long, accessLevel: Long, availability: Long,
			hasAlarm: Long, hasExtendedProperties: Long, rrule: String?, rdate: String?, exrule: String?,
			exdate: String?, originalId: Long?, originalSyncId: String?, originalInstanceTime: Long?,
			originalAllDay: Long?, lastDate: Long?, hasAttendeeData: Long, guestsCanModify: Long,
			guestsCanInviteOthers: Long, guestsCanSeeGuests: Long, organizer: String?, isOrganizer: Long?,
			deleted: Long, reconcileDirty: Long, reconcileId: String?, eventEndTimezone: String?,
			customAppPackage: String?, customAppUri: String?, uid2445: String?, hasAttachment: Long?,
			disAllowNewTimeProposal: Long?, responseRequested: Long?, appointmentReplyTime: Long?,
			categories: String?, onlineMeetingConfLink: String?, onlineMeetingExternalLink: String?,
			onlineMeetingFlags: Long?, onlineMeetingExtraData: String?, syncFlags: Long?, bodyType: Long?,
			localChangeFlags: Long?, snippet: String?, customUid: String?, etag: String?,
			eventSavedTimeZone: String?, flags: Long?, extraUserAction: String?, extendJsonData: String?,
			sync_data1: String?, sync_data2: String?, sync_data3: String?, sync_data4: String?,
			sync_data5: String?, sync_data6: String?, sync_data7: String?, sync_data8: String?,
			sync_data9: String?, sync_data10: String? ->
		Events(_id, _sync_id, dirty, mutators, lastSynced, calendarId, title, eventLocation, description,
			eventColor, eventColorIndex, eventStatus, selfAttendeeStatus, dtStart, dtEnd, eventTimezone, duration,
			allDay, accessLevel, availability, hasAlarm, hasExtendedProperties, rrule, rdate, exrule, exdate,
			originalId, originalSyncId, originalInstanceTime, originalAllDay, lastDate, hasAttendeeData,
			guestsCanModify, guestsCanInviteOthers, guestsCanSeeGuests, organizer, isOrganizer, deleted,
			reconcileDirty, reconcileId, eventEndTimezone, customAppPackage, customAppUri, uid2445, hasAttachment,
			disAllowNewTimeProposal, responseRequested, appointmentReplyTime, categories, onlineMeetingConfLink,
			onlineMeetingExternalLink, onlineMeetingFlags, onlineMeetingExtraData, syncFlags, bodyType,
			localChangeFlags, snippet, customUid, etag, eventSavedTimeZone, flags, extraUserAction, extendJsonData,
			sync_data1, sync_data2, sync_data3, sync_data4, sync_data5, sync_data6, sync_data7, sync_data8,
			sync_data9, sync_data10)
	} //end lambda
}
