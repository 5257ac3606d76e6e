/*
 * Base of the calendar adapters. It holds the domain factory and calendar repository that
 * subclasses use when they write events. attendeesOf turns an event's attendees into attendee
 * rows, which the CalDAV and Google adapters attach to every event they write. createAdapter
 * builds an anonymous subclass whose sync only returns NO_SERVER.
 */
package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AttendeeEntity
import com.brivirix.hd3.domain.model.dav.ICalEasEvent
import com.brivirix.hd3.domain.repository.CalendarRepository
import com.brivirix.hd3.engine.eas.handler.EasSyncHandler

/**
 * Syncs the events of a calendar folder into [calendarRepository].
 */
abstract class AbstractCalendarJobSyncAdapter(
    val domainFactory: DomainFactory,
    val calendarRepository: CalendarRepository,
) : BaseJobSyncAdapter() {

    /** The attendee rows of [event], as the calendar store keeps them. */
    protected fun attendeesOf(event: ICalEasEvent): List<AttendeeEntity> = event.attendeeList.orEmpty().map { attendee ->
        calendarRepository.createEmptyAttendee().apply {
            // Because of orEmpty() above, a null attendee list gives an empty result. Each
            // attendee gets a fresh row from createEmptyAttendee, and only these five fields are
            // copied into it.
            attendeeName = attendee.name
            attendeeEmail = attendee.email
            attendeeRelationship = attendee.relationShip
            attendeeType = attendee.attendeeType
            attendeeStatus = attendee.attendeeStatus
        }
    }

    companion object {
        /** The adapter of an ActiveSync calendar folder, which reaches no server (see [ActiveSyncStandIn]). */
        @JvmStatic
        fun createAdapter(domainFactory: DomainFactory, syncHandler: EasSyncHandler, calendarRepository: CalendarRepository): AbstractCalendarJobSyncAdapter =
            object : AbstractCalendarJobSyncAdapter(domainFactory, calendarRepository) {
                override fun performSync(): Int = ActiveSyncStandIn.NO_SERVER
            }
    }
}
