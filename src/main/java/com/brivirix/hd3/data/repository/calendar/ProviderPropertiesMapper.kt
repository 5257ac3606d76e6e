/*
 * Builds an ExtendedPropertiesEntity from a four-column provider properties row. As a function
 * object, it fits any four-argument row mapper parameter.
 */
package com.brivirix.hd3.data.repository.calendar

import com.brivirix.hd3.data.model.mapper.ExtendedPropertiesMapper
import com.brivirix.hd3.domain.entity.ExtendedPropertiesEntity

/**
 * Maps a four-column provider properties row to an [ExtendedPropertiesEntity].
 */
internal object ProviderPropertiesMapper : (Long, Long?, String?, String?) -> ExtendedPropertiesEntity {
    /**
     * Passes id, event id, categories and attendee email straight through in that order, and
     * nullable columns stay null.
     */
    override fun invoke(
        id: Long,
        eventId: Long?,
        categories: String?,
        attendeeEmail: String?
    ): ExtendedPropertiesEntity =
        ExtendedPropertiesMapper(id, eventId, categories, attendeeEmail)
}
