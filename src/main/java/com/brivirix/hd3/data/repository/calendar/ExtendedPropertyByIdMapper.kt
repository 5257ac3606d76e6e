package com.brivirix.hd3.data.repository.calendar

import com.brivirix.hd3.data.model.mapper.ExtendedPropertiesMapper
import com.brivirix.hd3.domain.entity.ExtendedPropertiesEntity

/**
 * Maps a four-column extended property row, looked up by id, to an [ExtendedPropertiesEntity].
 */
internal object ExtendedPropertyByIdMapper : (Long, Long?, String?, String?) -> ExtendedPropertiesEntity {
    /**
     * Same column order as the other mappers: id, event id, categories, attendee email; only id is
     * non-null.
     */
    override fun invoke(
        id: Long,
        eventId: Long?,
        categories: String?,
        attendeeEmail: String?
    ): ExtendedPropertiesEntity =
        ExtendedPropertiesMapper(id, eventId, categories, attendeeEmail)
}
