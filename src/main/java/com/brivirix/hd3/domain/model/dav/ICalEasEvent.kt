/*
 * Carries one parsed iCalendar event, with its exceptions nested as further ICalEasEvent objects
 * in easExceptions. Most fields are plain values fixed at construction; uid, sequence, lunar,
 * readOnlyEvent, method, attendeeList, responseComment and easExceptions are var and may be
 * changed afterwards. The reminder list is cleaned of null entries once when the object is built.
 */
package com.brivirix.hd3.domain.model.dav

import com.brivirix.hd3.domain.model.dav.property.NiAuthor

/**
 * An iCalendar event in the form the ActiveSync calendar code keeps events: times in milliseconds,
 * recurrences as rule strings, attendees, reminders and attachments, and its exceptions.
 */
class ICalEasEvent(
    val subject: String?,
    val description: String?,
    val location: String?,
    val rRule: String?,
    val exRule: String?,
    val rDate: String?,
    val exDate: String?,
    val dtStart: Long,
    val dtEnd: Long?,
    val dtStamp: Long?,
    val duration: String?,
    val allDay: Boolean,
    val timezone: String?,
    val accessLevel: Int,
    val availability: Int,
    var uid: String,
    val organizerName: String?,
    val organizerEmail: String?,
    val eventStatus: Int?,
    val color: String?,
    val iCalUid: String?,
    var sequence: Int?,
    val eventUrl: String?,
    val categories: MutableList<String>?,
    var lunar: Boolean?,
    var readOnlyEvent: Boolean?,
    /** The RECURRENCE-ID of an exception, as its iCalendar value. */
    val recurrenceId: String?,
    val originalInstanceTime: Long?,
    val originalAllDay: Boolean?,
    var method: String?,
    reminderList: List<EasReminderData?>?,
    var attendeeList: List<EasAttendeeData>?,
    val attachmentList: List<EasAttachmentData>,
    /** The event's other properties, as JSON. */
    val extraProperties: String?,
    var responseComment: String?,
    val isRequestUpdate: Boolean,
    var easExceptions: List<ICalEasEvent>?,
    val niAuthor: NiAuthor?,
    val fakeEvent: Boolean,
    val isException: Boolean,
    val classification: String?
) {
    /**
     * Null entries of the given reminder list are dropped here, once; a null list stays null, and
     * an empty one stays empty.
     */
    val reminderList: List<EasReminderData>? = reminderList?.filterNotNull()

    /**
     * Reads easExceptions on every access, so reassigning easExceptions shows here at once.
     */
    val exceptions: List<ICalEasEvent>?
        get() = easExceptions

    /** A meeting: an event with attendees. */
    val isMeeting: Boolean
        get() = !attendeeList.isNullOrEmpty()
}
