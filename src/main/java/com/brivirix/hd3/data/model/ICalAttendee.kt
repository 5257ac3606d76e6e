/*
 * Mutable attendee record implementing ICalAttendeeEntity; @JvmOverloads gives Java callers
 * constructors that use these defaults, and id sits outside the interface.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.ICalAttendeeEntity

data class ICalAttendee @JvmOverloads constructor(
    var id: Long = -1,
    override var relationShip: Int = 0,
    override var emailAddress: String? = null,
    override var name: String? = null,
    override var type: Int? = null
): ICalAttendeeEntity
