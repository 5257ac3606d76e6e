/*
 * A mutable AttendeeEntity where every property has a default, so an empty instance can be built
 * and then filled in field by field.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.AttendeeEntity

/**
 * Because the fields are var, equals and hashCode change as fields are set.
 */
data class AttendeeProxy(
        override var id: Long = -1,
        override var eventId: Long? = null,
        override var attendeeName: String? = null,
        override var attendeeEmail: String? = null,
        override var attendeeStatus: Int? = null,
        override var attendeeRelationship: Int? = null,
        override var attendeeType: Int? = null,
        override var attendeeIdentity: String? = null,
        override var attendeeIdNamespace: String? = null
) : AttendeeEntity
