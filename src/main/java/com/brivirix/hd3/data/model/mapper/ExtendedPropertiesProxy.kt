/*
 * Mutable holder for one extended property; id is its own field, and the rest implement
 * ExtendedPropertiesEntity.
 */
package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.domain.entity.ExtendedPropertiesEntity

data class ExtendedPropertiesProxy(
        var id: Long,
        override var eventId: Long?,
        override var name: String?,
        override var value: String?) : ExtendedPropertiesEntity
