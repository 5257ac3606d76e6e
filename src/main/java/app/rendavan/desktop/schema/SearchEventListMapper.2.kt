/*
 * Builds a SearchEventList object from one query row of 109 column values. As a FunctionN
 * implementation it is called with the whole row as a vararg array. The vararg invoke checks the
 * length, converts each element by its fixed index to the matching Kotlin type, and hands the
 * results by name to the typed invoke. The typed invoke then passes them by position to the
 * SearchEventList constructor. The object keeps no state, so the same instance serves every call.
 */
package app.rendavan.desktop.schema

import app.rendavan.desktop.schema.instancesSearch.SearchEventList
import kotlin.jvm.functions.FunctionN

/**
 * As a singleton object it has exactly one instance, and that instance holds only the constant
 * arity. Implementing FunctionN lets this 109-argument mapping travel as a function value, which
 * the fixed-arity function types cannot do past 22 parameters.
 */
internal object SearchEventListMapper : FunctionN<SearchEventList> {
    /**
     * The number of parameters this function value declares. The length check in the vararg
     * invoke, the typed invoke's signature and the constructor call all depend on the same count
     * of 109. A column change must update all of them at once, or rows will be refused or will
     * fail to map.
     */
    override val arity: Int = 109

    // Builds a row from the typed column values, in query column order.
    fun invoke(
        _id: Long, eventId: Long?, begin: Long?, end: Long?, startDay_: Long?, endDay_: Long?,
        startMinute: Long?, endMinute: Long?, _id_: Long, title: String?, description: String?, eventLocation: String?,
        eventColor: Long?, eventColorIndex: String?, eventStatus: Long?, selfAttendeeStatus: Long, dtStart: Long?,
        dtEnd: Long?, duration: String?, eventTimezone: String?, eventEndTimezone: String?, allDay: Long, accessLevel: Long,
        availability: Long, hasAlarm: Long, hasExtendedProperties: Long, rrule: String?, rdate: String?, exrule: String?,
        exdate: String?, originalSyncId: String?, originalId: Long?, originalInstanceTime: Long?, originalAllDay: Long?,
        lastDate: Long?, hasAttendeeData: Long, calendarId: Long, reconcileDirty: Long, reconcileId: String?,
        guestsCanInviteOthers: Long, guestsCanModify: Long, guestsCanSeeGuests: Long, organizer: String?,
        is_organizer: Long, customAppPackage: String?, customAppUri: String?, uid2445: String?, hasAttachment: Long?,
        disAllowNewTimeProposal: Long?, responseRequested: Long?, appointmentReplyTime: Long?, categories: String?,
        onlineMeetingConfLink: String?, onlineMeetingFlags: Long?, onlineMeetingExtraData: String?,
        onlineMeetingExternalLink: String?, syncFlags: Long?, bodyType: Long?, localChangeFlags: Long?, snippet: String?,
        customUid: String?, etag: String?, eventSavedTimeZone: String?, flags: Long?, extraUserAction: String?,
        extendJsonData: String?, sync_data1: String?, sync_data2: String?, sync_data3: String?, sync_data4: String?,
        sync_data5: String?, sync_data6: String?, sync_data7: String?, sync_data8: String?, sync_data9: String?,
        sync_data10: String?, deleted: Long, _sync_id: String?, dirty: Long?, mutators: String?, lastSynced: Long?,
        accountName: String?, accountType: String?, calendarTimezone: String?, calendarDisplayName: String?,
        calendarLocation: String?, visible: Long, calendarColor: Long?, calendarColorIndex: String?,
        calendarAccessLevel: Long?, maxReminders: Long?, allowedReminders: String?, allowedAttendeeTypes: String?,
        allowedAvailability: String?, canOrganizerRespond: Long, canModifyTimeZone: Long?, canPartiallyUpdate: Long?,
        ownerAccount: String?, sync_events: Long, mailboxKey: Long?, accountKey: Long?, capabilities: Long?, shareFlags: Long,
        sharerName: String?, sharerEmailAddress: String?, extraFlags: Long, display_color: Long?, attendeeEmails: String?,
        attendeeNames: String?,
    ): SearchEventList {
        // The values are passed by position, so their order must match the declared parameters of
        // SearchEventList. Adjacent values of the same type, such as the sync_data strings or
        // attendeeEmails and attendeeNames, would still compile if swapped, but each would land in
        // the wrong property. No conversion happens at this step.
        return SearchEventList(_id, eventId, begin, end, startDay_, endDay_, startMinute, endMinute, _id_, title,
            description, eventLocation, eventColor, eventColorIndex, eventStatus, selfAttendeeStatus, dtStart,
            dtEnd, duration, eventTimezone, eventEndTimezone, allDay, accessLevel, availability, hasAlarm,
            hasExtendedProperties, rrule, rdate, exrule, exdate, originalSyncId, originalId, originalInstanceTime,
            originalAllDay, lastDate, hasAttendeeData, calendarId, reconcileDirty, reconcileId,
            guestsCanInviteOthers, guestsCanModify, guestsCanSeeGuests, organizer, is_organizer, customAppPackage,
            customAppUri, uid2445, hasAttachment, disAllowNewTimeProposal, responseRequested, appointmentReplyTime,
            categories, onlineMeetingConfLink, onlineMeetingFlags, onlineMeetingExtraData,
            onlineMeetingExternalLink, syncFlags, bodyType, localChangeFlags, snippet, customUid, etag,
            eventSavedTimeZone, flags, extraUserAction, extendJsonData, sync_data1, sync_data2, sync_data3,
            sync_data4, sync_data5, sync_data6, sync_data7, sync_data8, sync_data9, sync_data10, deleted, _sync_id,
            dirty, mutators, lastSynced, accountName, accountType, calendarTimezone, calendarDisplayName,
            calendarLocation, visible, calendarColor, calendarColorIndex, calendarAccessLevel, maxReminders,
            allowedReminders, allowedAttendeeTypes, allowedAvailability, canOrganizerRespond, canModifyTimeZone,
            canPartiallyUpdate, ownerAccount, sync_events, mailboxKey, accountKey, capabilities, shareFlags,
            sharerName, sharerEmailAddress, extraFlags, display_color, attendeeEmails, attendeeNames)
    }

    /**
     * The untyped entry point defined by FunctionN. Element i of args is column i of the row, and
     * a new SearchEventList comes back on every call.
     */
    override fun invoke(
        vararg args: kotlin.Any?,
        ): SearchEventList {
        // The length is validated before the first element is touched. A wrong-sized row fails
        // here with a readable message instead of an index error midway or a silently dropped
        // extra value. For example, a 107-element array is refused here even if its values are
        // otherwise correct.
        if (args.size != 109) {
            // The exception is unchecked and goes straight to the caller. Its message names the
            // required count only.
            throw IllegalArgumentException("Expected 109 arguments")
        }
        // The casts follow the nullability of each typed parameter. Non-null Long columns use a
        // Number cast plus toLong(), so a boxed Int 3 becomes 3L and a Double 4.8 becomes 4L,
        // while null throws. Nullable Long and String columns use a direct cast that admits only a
        // boxed Long, a String or null respectively; any other type throws ClassCastException.
        // With named arguments, the index on each line decides the mapping, so attendeeNames still
        // takes 108 and attendeeEmails 107 although they appear out of order.
        return invoke(
            _id = (args[0] as Number).toLong(),
            eventId = args[1] as Long?,
            begin = args[2] as Long?,
            end = args[3] as Long?,
            startDay_ = args[4] as Long?,
            endDay_ = args[5] as Long?,
            startMinute = args[6] as Long?,
            endMinute = args[7] as Long?,
            _id_ = (args[8] as Number).toLong(),
            title = args[9] as String?,
            description = args[10] as String?,
            eventLocation = args[11] as String?,
            eventColor = args[12] as Long?,
            eventColorIndex = args[13] as String?,
            eventStatus = args[14] as Long?,
            selfAttendeeStatus = (args[15] as Number).toLong(),
            dtStart = args[16] as Long?,
            dtEnd = args[17] as Long?,
            duration = args[18] as String?,
            eventTimezone = args[19] as String?,
            eventEndTimezone = args[20] as String?,
            allDay = (args[21] as Number).toLong(),
            accessLevel = (args[22] as Number).toLong(),
            availability = (args[23] as Number).toLong(),
            hasAlarm = (args[24] as Number).toLong(),
            hasExtendedProperties = (args[25] as Number).toLong(),
            rrule = args[26] as String?,
            rdate = args[27] as String?,
            exrule = args[28] as String?,
            exdate = args[29] as String?,
            originalSyncId = args[30] as String?,
            originalId = args[31] as Long?,
            originalInstanceTime = args[32] as Long?,
            originalAllDay = args[33] as Long?,
            lastDate = args[34] as Long?,
            hasAttendeeData = (args[35] as Number).toLong(),
            calendarId = (args[36] as Number).toLong(),
            reconcileDirty = (args[37] as Number).toLong(),
            reconcileId = args[38] as String?,
            guestsCanInviteOthers = (args[39] as Number).toLong(),
            guestsCanModify = (args[40] as Number).toLong(),
            guestsCanSeeGuests = (args[41] as Number).toLong(),
            organizer = args[42] as String?,
            is_organizer = (args[43] as Number).toLong(),
            customAppPackage = args[44] as String?,
            customAppUri = args[45] as String?,
            uid2445 = args[46] as String?,
            hasAttachment = args[47] as Long?,
            disAllowNewTimeProposal = args[48] as Long?,
            responseRequested = args[49] as Long?,
            appointmentReplyTime = args[50] as Long?,
            categories = args[51] as String?,
            onlineMeetingConfLink = args[52] as String?,
            onlineMeetingFlags = args[53] as Long?,
            onlineMeetingExtraData = args[54] as String?,
            onlineMeetingExternalLink = args[55] as String?,
            syncFlags = args[56] as Long?,
            bodyType = args[57] as Long?,
            localChangeFlags = args[58] as Long?,
            snippet = args[59] as String?,
            customUid = args[60] as String?,
            etag = args[61] as String?,
            eventSavedTimeZone = args[62] as String?,
            flags = args[63] as Long?,
            extraUserAction = args[64] as String?,
            extendJsonData = args[65] as String?,
            sync_data1 = args[66] as String?,
            sync_data2 = args[67] as String?,
            sync_data3 = args[68] as String?,
            sync_data4 = args[69] as String?,
            sync_data5 = args[70] as String?,
            sync_data6 = args[71] as String?,
            sync_data7 = args[72] as String?,
            sync_data8 = args[73] as String?,
            sync_data9 = args[74] as String?,
            sync_data10 = args[75] as String?,
            deleted = (args[76] as Number).toLong(),
            _sync_id = args[77] as String?,
            dirty = args[78] as Long?,
            mutators = args[79] as String?,
            lastSynced = args[80] as Long?,
            accountName = args[81] as String?,
            accountType = args[82] as String?,
            calendarTimezone = args[83] as String?,
            calendarDisplayName = args[84] as String?,
            calendarLocation = args[85] as String?,
            visible = (args[86] as Number).toLong(),
            calendarColor = args[87] as Long?,
            calendarColorIndex = args[88] as String?,
            calendarAccessLevel = args[89] as Long?,
            maxReminders = args[90] as Long?,
            allowedReminders = args[91] as String?,
            allowedAttendeeTypes = args[92] as String?,
            allowedAvailability = args[93] as String?,
            canOrganizerRespond = (args[94] as Number).toLong(),
            canModifyTimeZone = args[95] as Long?,
            canPartiallyUpdate = args[96] as Long?,
            ownerAccount = args[97] as String?,
            sync_events = (args[98] as Number).toLong(),
            mailboxKey = args[99] as Long?,
            accountKey = args[100] as Long?,
            capabilities = args[101] as Long?,
            shareFlags = (args[102] as Number).toLong(),
            sharerName = args[103] as String?,
            sharerEmailAddress = args[104] as String?,
            extraFlags = (args[105] as Number).toLong(),
            display_color = args[106] as Long?,
            attendeeNames = args[108] as String?,
            attendeeEmails = args[107] as String?,
        )
    }
}
