/*
 * Maps extended properties both ways: column values become a proxy typed as the domain entity, and
 * a proxy becomes a schema row in constructor order.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.ExtendedProperties

import com.brivirix.hd3.domain.entity.ExtendedPropertiesEntity

fun ExtendedPropertiesMapper(_id: Long,
                             eventId: Long?,
                             name: String?,
                             value: String?): ExtendedPropertiesEntity
        = ExtendedPropertiesProxy(_id, eventId, name, value)

fun ExtendedPropertiesProxy.toEntity() = ExtendedProperties(
        id,
        eventId,
        name,
        value
)
