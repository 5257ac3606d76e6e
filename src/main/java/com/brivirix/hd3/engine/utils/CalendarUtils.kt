/*
 * These are stateless lookups. Each maps a code through a when, and unknown inputs fall to a fixed
 * default.
 */
package com.brivirix.hd3.engine.utils

/**
 * Maps between the calendar's attendee statuses and availability (0 none, 1 accepted,
 * 2 declined, 3 invited, 4 tentative; 0 busy, 1 free, 2 tentative) and Exchange's meeting
 * response and busy-status codes.
 */
object CalendarUtils {
    private const val STATUS_ACCEPTED = 1
    private const val STATUS_DECLINED = 2
    private const val STATUS_INVITED = 3
    private const val STATUS_TENTATIVE = 4

    /** Exchange response type: 0 none, 2 tentative, 3 accepted, 4 declined, 5 not responded. */
    @JvmStatic
    fun responseTypeFromAttendeeStatus(status: Int): Int = when (status) {
        STATUS_ACCEPTED -> 3
        STATUS_DECLINED -> 4
        STATUS_TENTATIVE -> 2
        // Status 0 and any unknown value map to 0.
        STATUS_INVITED -> 5
        else -> 0
    }

    /** Meeting response to send: 1 accept, 2 tentative, 3 decline; a deleted event declines. */
    @JvmStatic
    fun convertToEasUserResponse(userStatus: String?, deleted: Boolean): Int {
        if (deleted) return 3
        // The status arrives as text. Null, blank or non-numeric text, and the invited and
        // tentative statuses, all answer tentative (2). For example, " 2 " trims to 2 and declines
        // (3).
        return when (userStatus?.trim()?.toIntOrNull()) {
            STATUS_ACCEPTED -> 1
            STATUS_DECLINED -> 3
            else -> 2
        }
    }

    @JvmStatic
    fun convertToBoolean(value: String?, defaultValue: Boolean): Boolean = when (value?.trim()?.lowercase()) {
        null, "" -> defaultValue
        "1", "true", "yes" -> true
        "0", "false", "no" -> false
        else -> defaultValue
    }

    /**
     * Exchange busy status (0 free, 1 tentative, 2 busy) of an invitation as the invitee answered
     * it: accepted shows the event's own availability, declined is free, anything else tentative.
     */
    @JvmStatic
    fun calculateInviteCalBusyStatus(availability: Int, attendeeStatus: Int): Int = when (attendeeStatus) {
        // For example, accepted with availability 2 gives 1, with 1 gives 0, and with 0 or any
        // other value gives busy (2).
        STATUS_ACCEPTED -> when (availability) {
            1 -> 0
            2 -> 1
            else -> 2
        }
        STATUS_DECLINED -> 0
        else -> 1
    }
}
