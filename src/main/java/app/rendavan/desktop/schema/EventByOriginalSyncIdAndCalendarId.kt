/*
 * Builds an Events instance from 73 values in a fixed order, accepting them either as an untyped
 * array or as typed arguments. Kotlin's numbered function types stop at 22 parameters, so the
 * object implements FunctionN and states its arity explicitly. The array path validates the
 * length, casts each element to its declared type and then calls the typed overload. The typed
 * overload forwards everything unchanged to the Events constructor. Nothing is stored between
 * calls.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

/**
 * File-private singleton with no mutable fields.
 */
private object EventByOriginalSyncIdAndCalendarId : FunctionN<Events> {
    /**
     * Kept equal to the typed invoke's parameter count and to the length test below. Changing one
     * of these without the others breaks calls made through FunctionN.
     */
    override val arity: Int = 73

    override fun invoke(vararg args: Any?): Events {
        // The length test runs before any indexing, so an array of the wrong size fails here with
        // IllegalArgumentException instead of partway through the casts.
        if (args.size != 73) throw IllegalArgumentException("Expected 73 arguments")
        // Positions map one to one onto the typed parameters. For example, args[5] becomes
        // calendarId and args[27] becomes originalSyncId. Only positions 0, 5, 12, 17 through 21,
        // 31 through 34, 37 and 38 are cast to non-null Long, so a null at any of those fourteen
        // throws, while nulls elsewhere are kept. Numbers are not converted: an Int at a Long
        // position throws ClassCastException.
        return invoke(args[0] as Long, args[1] as String?, args[2] as Long?, args[3] as String?, args[4] as Long?, args[5] as Long, args[6] as String?, args[7] as String?, args[8] as String?, args[9] as Long?, args[10] as String?, args[11] as Long?, args[12] as Long, args[13] as Long?, args[14] as Long?, args[15] as String?, args[16] as String?, args[17] as Long, args[18] as Long, args[19] as Long, args[20] as Long, args[21] as Long, args[22] as String?, args[23] as String?, args[24] as String?, args[25] as String?, args[26] as Long?, args[27] as String?, args[28] as Long?, args[29] as Long?, args[30] as Long?, args[31] as Long, args[32] as Long, args[33] as Long, args[34] as Long, args[35] as String?, args[36] as Long?, args[37] as Long, args[38] as Long, args[39] as String?, args[40] as String?, args[41] as String?, args[42] as String?, args[43] as String?, args[44] as Long?, args[45] as Long?, args[46] as Long?, args[47] as Long?, args[48] as String?, args[49] as String?, args[50] as String?, args[51] as Long?, args[52] as String?, args[53] as Long?, args[54] as Long?, args[55] as Long?, args[56] as String?, args[57] as String?, args[58] as String?, args[59] as String?, args[60] as Long?, args[61] as String?, args[62] as String?, args[63] as String?, args[64] as String?, args[65] as String?, args[66] as String?, args[67] as String?, args[68] as String?, args[69] as String?, args[70] as String?, args[71] as String?, args[72] as String?)
    }

    /**
     * Since this is an operator, callers with typed values can call the object directly and skip
     * the array path. The values go to Events strictly by position, so this order must match the
     * constructor's. A swap between same-typed neighbours such as dtStart and dtEnd would compile
     * and quietly exchange the two fields.
     */
    operator fun invoke(
        _id: Long,
        _sync_id: String?,
        dirty: Long?,
        mutators: String?,
        lastSynced: Long?,
        calendarId: Long,
        title: String?,
        eventLocation: String?,
        description: String?,
        eventColor: Long?,
        eventColorIndex: String?,
        eventStatus: Long?,
        selfAttendeeStatus: Long,
        dtStart: Long?,
        dtEnd: Long?,
        eventTimezone: String?,
        duration: String?,
        allDay: Long,
        accessLevel: Long,
        availability: Long,
        hasAlarm: Long,
        hasExtendedProperties: Long,
        rrule: String?,
        rdate: String?,
        exrule: String?,
        exdate: String?,
        originalId: Long?,
        originalSyncId: String?,
        originalInstanceTime: Long?,
        originalAllDay: Long?,
        lastDate: Long?,
        hasAttendeeData: Long,
        guestsCanModify: Long,
        guestsCanInviteOthers: Long,
        guestsCanSeeGuests: Long,
        organizer: String?,
        isOrganizer: Long?,
        deleted: Long,
        reconcileDirty: Long,
        reconcileId: String?,
        eventEndTimezone: String?,
        customAppPackage: String?,
        customAppUri: String?,
        uid2445: String?,
        hasAttachment: Long?,
        disAllowNewTimeProposal: Long?,
        responseRequested: Long?,
        appointmentReplyTime: Long?,
        categories: String?,
        onlineMeetingConfLink: String?,
        onlineMeetingExternalLink: String?,
        onlineMeetingFlags: Long?,
        onlineMeetingExtraData: String?,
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
    ) = Events(
        _id,
        _sync_id,
        dirty,
        mutators,
        lastSynced,
        calendarId,
        title,
        eventLocation,
        description,
        eventColor,
        eventColorIndex,
        eventStatus,
        selfAttendeeStatus,
        dtStart,
        dtEnd,
        eventTimezone,
        duration,
        allDay,
        accessLevel,
        availability,
        hasAlarm,
        hasExtendedProperties,
        rrule,
        rdate,
        exrule,
        exdate,
        originalId,
        originalSyncId,
        originalInstanceTime,
        originalAllDay,
        lastDate,
        hasAttendeeData,
        guestsCanModify,
        guestsCanInviteOthers,
        guestsCanSeeGuests,
        organizer,
        isOrganizer,
        deleted,
        reconcileDirty,
        reconcileId,
        eventEndTimezone,
        customAppPackage,
        customAppUri,
        uid2445,
        hasAttachment,
        disAllowNewTimeProposal,
        responseRequested,
        appointmentReplyTime,
        categories,
        onlineMeetingConfLink,
        onlineMeetingExternalLink,
        onlineMeetingFlags,
        onlineMeetingExtraData,
        syncFlags,
        bodyType,
        localChangeFlags,
        snippet,
        customUid,
        etag,
        eventSavedTimeZone,
        flags,
        extraUserAction,
        extendJsonData,
        sync_data1,
        sync_data2,
        sync_data3,
        sync_data4,
        sync_data5,
        sync_data6,
        sync_data7,
        sync_data8,
        sync_data9,
        sync_data10,
    )
}
