/*
 * Maps a row of 32 values onto a Calendars instance. An untyped caller goes through the vararg
 * invoke, which validates the length, casts every element to its column type and delegates to the
 * typed invoke. The typed invoke hands the 32 values unchanged and in order to the Calendars
 * constructor. Nothing is stored between calls, so there is no required call sequence.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

internal object CalendarsQueriesGetCalendarByMailboxIds2 : FunctionN<Calendars> {
    /**
     * Has to stay equal to the 32 checked in the vararg invoke and to the constructor's parameter
     * count.
     */
    override val arity: Int = 32

    /**
     * Indices 0, 14, 15, 20, 27, 28 and 31 are cast to Number and converted with toLong(), so Int
     * 7 yields 7L and null throws. The remaining Long indices use as Long?, which passes null but
     * throws for a boxed Int. A 33-element array throws IllegalArgumentException before any
     * element is read.
     */
    override fun invoke(vararg args: Any?): Calendars { if (args.size != 32) throw IllegalArgumentException("Expected 32 arguments"); return invoke((args[0] as Number).toLong(), args[1] as String?, args[2] as String?, args[3] as String?, args[4] as Long?, args[5] as Long?, args[6] as Long?, args[7] as Long?, args[8] as String?, args[9] as String?, args[10] as String?, args[11] as Long?, args[12] as String?, args[13] as Long?, (args[14] as Number).toLong(), (args[15] as Number).toLong(), args[16] as String?, args[17] as String?, args[18] as String?, args[19] as Long?, (args[20] as Number).toLong(), args[21] as Long?, args[22] as Long?, args[23] as Long?, args[24] as String?, args[25] as String?, args[26] as String?, (args[27] as Number).toLong(), (args[28] as Number).toLong(), args[29] as String?, args[30] as String?, (args[31] as Number).toLong()) }
    /**
     * Arguments are matched to the constructor purely by position. Same-typed neighbours mean that
     * a reordering would compile cleanly yet swap column values.
     */
    fun invoke(
        _id: kotlin.Long,
        accountName: kotlin.String?,
        accountType: kotlin.String?,
        _sync_id: kotlin.String?,
        mailboxKey_: kotlin.Long?,
        accountKey: kotlin.Long?,
        capabilities: kotlin.Long?,
        dirty: kotlin.Long?,
        mutators: kotlin.String?,
        name: kotlin.String?,
        calendarDisplayName: kotlin.String?,
        calendarColor: kotlin.Long?,
        calendarColorIndex: kotlin.String?,
        calendarAccessLevel: kotlin.Long?,
        visible: kotlin.Long,
        sync_events: kotlin.Long,
        calendarLocation: kotlin.String?,
        calendarTimezone: kotlin.String?,
        ownerAccount: kotlin.String?,
        isPrimary: kotlin.Long?,
        canOrganizerRespond: kotlin.Long,
        canModifyTimeZone: kotlin.Long?,
        canPartiallyUpdate: kotlin.Long?,
        maxReminders: kotlin.Long?,
        allowedReminders: kotlin.String?,
        allowedAvailability: kotlin.String?,
        allowedAttendeeTypes: kotlin.String?,
        deleted: kotlin.Long,
        shareFlags: kotlin.Long,
        sharerName: kotlin.String?,
        sharerEmailAddress: kotlin.String?,
        extraFlags: kotlin.Long,
    ): app.rendavan.desktop.schema.Calendars = app.rendavan.desktop.schema.Calendars(_id, accountName, accountType, _sync_id, mailboxKey_, accountKey, capabilities, dirty, mutators, name, calendarDisplayName, calendarColor, calendarColorIndex, calendarAccessLevel, visible, sync_events, calendarLocation, calendarTimezone, ownerAccount, isPrimary, canOrganizerRespond, canModifyTimeZone, canPartiallyUpdate, maxReminders, allowedReminders, allowedAvailability, allowedAttendeeTypes, deleted, shareFlags, sharerName, sharerEmailAddress, extraFlags)
}
