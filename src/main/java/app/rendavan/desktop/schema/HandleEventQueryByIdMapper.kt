/*
 * Turns one result row of handleEventQueryById into an [Events] value. The object holds a single
 * lambda and no state, so each call builds one new row and nothing carries over between calls. The
 * lambda takes the row's 73 columns in select order and returns the Events it constructs.
 */
package app.rendavan.desktop.schema

/**
 * Builds an [Events] row from the columns returned by handleEventQueryById.
 */
object HandleEventQueryByIdMapper {
	/**
	 * Every argument is passed unchanged, by position, into the Events constructor. The first
	 * value becomes its first argument, the sixth (calendarId) its sixth, and so on to sync_data10
	 * as the 73rd. Parameter names count only inside the lambda. Reordering the columns or
	 * parameters on one side alone swaps values of the same type, such as two String? fields, with
	 * no compile error. Non-null Long parameters such as calendarId, allDay and deleted need a
	 * value in their column, while nullable ones pass null straight through.
	 */
	internal val mapper = { _id_: Long, _sync_id: String?, dirty: Long?, mutators: String?, lastSynced: Long?,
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
		Events(_id_, _sync_id, dirty, mutators, lastSynced, calendarId, title, eventLocation, description,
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
