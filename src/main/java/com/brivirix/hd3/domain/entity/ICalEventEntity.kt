/*
 * Mutable fields of one iCalendar event that implementations read and write: stamp, start and end
 * times, text, attendees, reminders, rule, all-day flag, and original sync id, instance time, uid
 * and sequence. Times are held as Long values, while dtstampStr, duration and sequence stay as
 * strings. Every field can be read and set in any order, with no call sequence required.
 */
package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.model.event.Reminder

interface ICalEventEntity {
    var dtstampStr: String?
    var dtstart: Long
    /**
     * dtstart and dtend are non-nullable, so every implementation must always supply both; the
     * original start and end and most other fields may be null.
     */
    var dtend: Long
    var originalDtStart: Long?
    var originalDtEnd: Long?
    var location: String?
    var title: String?
    var attendees: List<ICalAttendeeEntity>?
    var responseDescription: String?
    var description: String?
    var reminders: List<Reminder>?
    var isDisallowNewTimeProposal: Boolean?
    var isResponseRequested: Boolean?
    var rule: String?
    var isAllDay: Boolean?
    var originalSyncId: String?
    var originalInstanceTime: Long?
    var duration: String?
    var uid: String?
    var sequence: String?
}
