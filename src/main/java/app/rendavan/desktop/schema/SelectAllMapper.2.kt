/*
 * Builds a ViewEventsSearch from one row of 99 column values. The typed invoke takes every column
 * as a named parameter and passes them, in the same order, straight to the ViewEventsSearch
 * constructor. The vararg invoke serves callers that hold the row as an untyped array: it checks
 * the count, casts each slot to the type of the parameter at that position, and then calls the
 * typed invoke. Array index, parameter position and constructor position must all line up, so a
 * new column has to be added at the same place in all three.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

/**
 * Implements Kotlin's FunctionN because a function with more than 22 parameters cannot use the
 * fixed-arity Function0 to Function22 interfaces, so callers reach it as a generic function
 * through the vararg invoke.
 */
internal object SelectAllMapper : FunctionN<ViewEventsSearch> {
    /**
     * Must equal the parameter count of the typed invoke and the size checked in the vararg
     * invoke; adding or removing a column means changing all three together.
     */
    override val arity: Int = 99

    /**
     * Does no conversion or validation and only forwards by position. Swapping two parameters of
     * the same type, such as sync_data1 and sync_data2, still compiles but silently stores each
     * value in the other's field. Each parameter's nullability decides whether that column may be
     * null in the result.
     */
    operator fun invoke(
        _id: Long,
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
        visible: Long,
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
        accountKey: Long?,
        capabilities: Long?,
        shareFlags: Long,
        sharerName: String?,
        sharerEmailAddress: String?,
        extraFlags: Long,
        display_color: Long?,
    ): ViewEventsSearch = ViewEventsSearch(_id, title, description, eventLocation, eventColor,
    eventColorIndex, eventStatus, selfAttendeeStatus, dtStart, dtEnd, duration, eventTimezone,
    eventEndTimezone, allDay, accessLevel, availability, hasAlarm, hasExtendedProperties, rrule,
    rdate, exrule, exdate, originalSyncId, originalId, originalInstanceTime, originalAllDay,
    lastDate, hasAttendeeData, calendarId, reconcileDirty, reconcileId, guestsCanInviteOthers,
    guestsCanModify, guestsCanSeeGuests, organizer, is_organizer, customAppPackage, customAppUri,
    uid2445, hasAttachment, disAllowNewTimeProposal, responseRequested, appointmentReplyTime,
    categories, onlineMeetingConfLink, onlineMeetingFlags, onlineMeetingExtraData,
    onlineMeetingExternalLink, syncFlags, bodyType, localChangeFlags, snippet, customUid, etag,
    eventSavedTimeZone, flags, extraUserAction, extendJsonData, sync_data1, sync_data2, sync_data3,
    sync_data4, sync_data5, sync_data6, sync_data7, sync_data8, sync_data9, sync_data10, deleted,
    _sync_id, dirty, mutators, lastSynced, accountName, accountType, calendarTimezone,
    calendarDisplayName, calendarLocation, visible, calendarColor, calendarColorIndex,
    calendarAccessLevel, maxReminders, allowedReminders, allowedAttendeeTypes, allowedAvailability,
    canOrganizerRespond, canModifyTimeZone, canPartiallyUpdate, ownerAccount, sync_events,
    mailboxKey, accountKey, capabilities, shareFlags, sharerName, sharerEmailAddress, extraFlags,
    display_color)

    /**
     * Converts the array slot by slot. Index n holds the nth parameter of the typed invoke, so
     * args[0] is _id and args[98] is display_color.
     */
    override fun invoke(vararg args: Any?): ViewEventsSearch {
        // Runs before any cast, so an array of the wrong length, for example 98 entries, fails
        // here with IllegalArgumentException rather than with an index error part way through the
        // casts.
        require(args.size == 99) { "Expected 99 arguments" }
        // Each cast must match the declared type exactly. A boxed Int in a Long slot throws
        // ClassCastException, because casting does not widen the number. A null in a non-null slot
        // also throws: args[7] is selfAttendeeStatus as Long, so null fails there, while args[1],
        // title as String?, accepts null. Boolean or integer flag columns therefore have to reach
        // this method already as Long values.
        return invoke(args[0] as Long,args[1] as String?,args[2] as String?,args[3] as String?,args[4] as Long?,args[5] as String?,args[6] as Long?,args[7] as Long,args[8] as Long?,args[9] as Long?,args[10] as String?,args[11] as String?,args[12] as String?,args[13] as Long,args[14] as Long,args[15] as Long,args[16] as Long,args[17] as Long,args[18] as String?,args[19] as String?,args[20] as String?,args[21] as String?,args[22] as String?,args[23] as Long?,args[24] as Long?,args[25] as Long?,args[26] as Long?,args[27] as Long,args[28] as Long,args[29] as Long,args[30] as String?,args[31] as Long,args[32] as Long,args[33] as Long,args[34] as String?,args[35] as Long,args[36] as String?,args[37] as String?,args[38] as String?,args[39] as Long?,args[40] as Long?,args[41] as Long?,args[42] as Long?,args[43] as String?,args[44] as String?,args[45] as Long?,args[46] as String?,args[47] as String?,args[48] as Long?,args[49] as Long?,args[50] as Long?,args[51] as String?,args[52] as String?,args[53] as String?,args[54] as String?,args[55] as Long?,args[56] as String?,args[57] as String?,args[58] as String?,args[59] as String?,args[60] as String?,args[61] as String?,args[62] as String?,args[63] as String?,args[64] as String?,args[65] as String?,args[66] as String?,args[67] as String?,args[68] as Long,args[69] as String?,args[70] as Long?,args[71] as String?,args[72] as Long?,args[73] as String?,args[74] as String?,args[75] as String?,args[76] as String?,args[77] as String?,args[78] as Long,args[79] as Long?,args[80] as String?,args[81] as Long?,args[82] as Long?,args[83] as String?,args[84] as String?,args[85] as String?,args[86] as Long,args[87] as Long?,args[88] as Long?,args[89] as String?,args[90] as Long,args[91] as Long?,args[92] as Long?,args[93] as Long?,args[94] as Long,args[95] as String?,args[96] as String?,args[97] as Long,args[98] as Long?)
    }
}
