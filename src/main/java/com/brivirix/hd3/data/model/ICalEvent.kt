/*
 * Holds one calendar event as a mutable data class that fulfils the ICalEventEntity contract, so
 * data-layer code can set fields one at a time and pass it wherever the entity is expected.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.ICalAttendeeEntity
import com.brivirix.hd3.domain.entity.ICalEventEntity
import com.brivirix.hd3.domain.model.event.Reminder

data class ICalEvent @JvmOverloads constructor(
    var id: Long = -1,
    override var dtstampStr: String? = null,
    var dtstamp: Long? = null,
    override var dtstart: Long = -62135769600000,
    override var dtend: Long = -62135769600000,
    override var originalDtStart: Long? = null,
    override var originalDtEnd: Long? = null,
    override var location: String? = null,
    override var title: String? = null,
    var organizer: String? = null,
    override var attendees: List<ICalAttendeeEntity>? = null,
    override var responseDescription: String? = null,
    override var description: String? = null,
    override var reminders: List<Reminder>? = null,
    override var isDisallowNewTimeProposal: Boolean? = null,
    override var isResponseRequested: Boolean? = null,
    override var rule: String? = null,
    override var isAllDay: Boolean? = null,
    override var originalSyncId: String? = null,
    override var originalInstanceTime: Long? = null,
    override var duration: String? = null,
    override var uid: String? = null,
    override var sequence: String? =null
) : ICalEventEntity
