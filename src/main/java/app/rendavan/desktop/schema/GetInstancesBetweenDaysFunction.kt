/*
 * Turns 107 column values into one GetInstancesBetweenDays row. It offers two routes to the same
 * constructor call: a typed invoke with one parameter per column, and a vararg invoke that accepts
 * Any? values. The vararg route validates the array length, casts every element to the Long, Long?
 * or String? its position requires, and then delegates to the typed invoke. No state is kept
 * between calls, so each call depends only on its arguments.
 */
package app.rendavan.desktop.schema

import app.rendavan.desktop.schema.instancesSearch.GetInstancesBetweenDays
import kotlin.jvm.functions.FunctionN

/**
 * Uses FunctionN because a 107-parameter function cannot be expressed with Kotlin's numbered
 * Function interfaces, which end at 22 parameters. Callers therefore reach it through a single
 * array-taking invoke plus an arity value.
 */
internal object GetInstancesBetweenDaysFunction : FunctionN<GetInstancesBetweenDays> {
    /**
     * Tied to three other places: the typed parameter list, the length check in the vararg invoke,
     * and the highest index cast there (106). All four must change together, or generic callers
     * and the length check will disagree.
     */
    override val arity: Int
        get() = 107

    /**
     * Several names here differ from the sibling objects: begin, end, startDay_, endDay_ and
     * accountKey_ replace begin_, end_, startDay, endDay and accountKey. This does not affect the
     * row, because the constructor receives arguments positionally and only order and type must
     * match. For example, startDay_ sits fifth and is forwarded fifth. The backticks around _id
     * and _id_ only quote the names; the two remain separate parameters at positions 0 and 8.
     */
    operator fun invoke(
        `_id`: Long,
        eventId: Long?,
        begin: Long?,
        end: Long?,
        startDay_: Long?,
        endDay_: Long?,
        startMinute: Long?,
        endMinute: Long?,
        `_id_`: Long,
        title: String?,
        description: String?,
        eventLocation: String?,
        eventColor: Long?,
        eventColorIndex: String?,
        eventStatus: Long?,
        selfAttendeeStatus: Long,
        dtStart: Long?,
        dtEnd: Long?,
        duration: String?,
        eventTimezone: String?,
        eventEndTimezone: String?,
        allDay: Long,
        accessLevel: Long,
        availability: Long,
        hasAlarm: Long,
        hasExtendedProperties: Long,
        rrule: String?,
        rdate: String?,
        exrule: String?,
        exdate: String?,
        originalSyncId: String?,
        originalId: Long?,
        originalInstanceTime: Long?,
        originalAllDay: Long?,
        lastDate: Long?,
        hasAttendeeData: Long,
        calendarId: Long,
        reconcileDirty: Long,
        reconcileId: String?,
        guestsCanInviteOthers: Long,
        guestsCanModify: Long,
        guestsCanSeeGuests: Long,
        organizer: String?,
        is_organizer: Long,
        customAppPackage: String?,
        customAppUri: String?,
        uid2445: String?,
        hasAttachment: Long?,
        disAllowNewTimeProposal: Long?,
        responseRequested: Long?,
        appointmentReplyTime: Long?,
        categories: String?,
        onlineMeetingConfLink: String?,
        onlineMeetingFlags: Long?,
        onlineMeetingExtraData: String?,
        onlineMeetingExternalLink: String?,
        syncFlags: Long?,
        bodyType: Long?,
        localChangeFlags: Long?,
        snippet: String?,
        customUid: String?,
        etag: String?,
        eventSavedTimeZone: String?,
        flags: Long?,
        extraUserAction: String?,
        extendJsonData: String?,
        sync_data1: String?,
        sync_data2: String?,
        sync_data3: String?,
        sync_data4: String?,
        sync_data5: String?,
        sync_data6: String?,
        sync_data7: String?,
        sync_data8: String?,
        sync_data9: String?,
        sync_data10: String?,
        deleted: Long,
        _sync_id: String?,
        dirty: Long?,
        mutators: String?,
        lastSynced: Long?,
        accountName: String?,
        accountType: String?,
        calendarTimezone: String?,
        calendarDisplayName: String?,
        calendarLocation: String?,
        visible_: Long,
        calendarColor: Long?,
        calendarColorIndex: String?,
        calendarAccessLevel: Long?,
        maxReminders: Long?,
        allowedReminders: String?,
        allowedAttendeeTypes: String?,
        allowedAvailability: String?,
        canOrganizerRespond: Long,
        canModifyTimeZone: Long?,
        canPartiallyUpdate: Long?,
        ownerAccount: String?,
        sync_events: Long,
        mailboxKey: Long?,
        accountKey_: Long?,
        capabilities: Long?,
        shareFlags: Long,
        sharerName: String?,
        sharerEmailAddress: String?,
        extraFlags: Long,
        display_color: Long?,
    ): GetInstancesBetweenDays = GetInstancesBetweenDays(_id, eventId, begin, end, startDay_, endDay_, startMinute, endMinute, _id_, title, description, eventLocation, eventColor, eventColorIndex, eventStatus, selfAttendeeStatus, dtStart, dtEnd, duration, eventTimezone, eventEndTimezone, allDay, accessLevel, availability, hasAlarm, hasExtendedProperties, rrule, rdate, exrule, exdate, originalSyncId, originalId, originalInstanceTime, originalAllDay, lastDate, hasAttendeeData, calendarId, reconcileDirty, reconcileId, guestsCanInviteOthers, guestsCanModify, guestsCanSeeGuests, organizer, is_organizer, customAppPackage, customAppUri, uid2445, hasAttachment, disAllowNewTimeProposal, responseRequested, appointmentReplyTime, categories, onlineMeetingConfLink, onlineMeetingFlags, onlineMeetingExtraData, onlineMeetingExternalLink, syncFlags, bodyType, localChangeFlags, snippet, customUid, etag, eventSavedTimeZone, flags, extraUserAction, extendJsonData, sync_data1, sync_data2, sync_data3, sync_data4, sync_data5, sync_data6, sync_data7, sync_data8, sync_data9, sync_data10, deleted, _sync_id, dirty, mutators, lastSynced, accountName, accountType, calendarTimezone, calendarDisplayName, calendarLocation, visible_, calendarColor, calendarColorIndex, calendarAccessLevel, maxReminders, allowedReminders, allowedAttendeeTypes, allowedAvailability, canOrganizerRespond, canModifyTimeZone, canPartiallyUpdate, ownerAccount, sync_events, mailboxKey, accountKey_, capabilities, shareFlags, sharerName, sharerEmailAddress, extraFlags, display_color)

    /**
     * Rejects any array not exactly 107 long with IllegalArgumentException, which covers empty
     * input and an array with a column added or missing. After that, each index gets a fixed cast.
     * Slot 76 (deleted) and slot 86 (visible_) must hold non-null Longs, while slot 77 (_sync_id)
     * and slot 106 (display_color) accept null. A null or a wrongly typed element in any non-null
     * slot throws during the cast, so a bad element stops construction instead of yielding a
     * partial row.
     */
    override operator fun invoke(vararg args: Any?): GetInstancesBetweenDays =
            if (args.size != 107) throw IllegalArgumentException("Expected 107 arguments")
            else invoke(args[0] as Long, args[1] as Long?, args[2] as Long?, args[3] as Long?, args[4] as Long?, args[5] as Long?, args[6] as Long?, args[7] as Long?, args[8] as Long, args[9] as String?, args[10] as String?, args[11] as String?, args[12] as Long?, args[13] as String?, args[14] as Long?, args[15] as Long, args[16] as Long?, args[17] as Long?, args[18] as String?, args[19] as String?, args[20] as String?, args[21] as Long, args[22] as Long, args[23] as Long, args[24] as Long, args[25] as Long, args[26] as String?, args[27] as String?, args[28] as String?, args[29] as String?, args[30] as String?, args[31] as Long?, args[32] as Long?, args[33] as Long?, args[34] as Long?, args[35] as Long, args[36] as Long, args[37] as Long, args[38] as String?, args[39] as Long, args[40] as Long, args[41] as Long, args[42] as String?, args[43] as Long, args[44] as String?, args[45] as String?, args[46] as String?, args[47] as Long?, args[48] as Long?, args[49] as Long?, args[50] as Long?, args[51] as String?, args[52] as String?, args[53] as Long?, args[54] as String?, args[55] as String?, args[56] as Long?, args[57] as Long?, args[58] as Long?, args[59] as String?, args[60] as String?, args[61] as String?, args[62] as String?, args[63] as Long?, args[64] as String?, args[65] as String?, args[66] as String?, args[67] as String?, args[68] as String?, args[69] as String?, args[70] as String?, args[71] as String?, args[72] as String?, args[73] as String?, args[74] as String?, args[75] as String?, args[76] as Long, args[77] as String?, args[78] as Long?, args[79] as String?, args[80] as Long?, args[81] as String?, args[82] as String?, args[83] as String?, args[84] as String?, args[85] as String?, args[86] as Long, args[87] as Long?, args[88] as String?, args[89] as Long?, args[90] as Long?, args[91] as String?, args[92] as String?, args[93] as String?, args[94] as Long, args[95] as Long?, args[96] as Long?, args[97] as String?, args[98] as Long, args[99] as Long?, args[100] as Long?, args[101] as Long?, args[102] as Long, args[103] as String?, args[104] as String?, args[105] as Long, args[106] as Long?)
}
