/*
 * Converts color data between three shapes: a database row's column values become a ColorEntity
 * through ColorMapper, any ColorEntity becomes a ColorProxy through toProxy, and a ColorProxy
 * becomes a schema Colors row through toEntity. Writing an arbitrary entity therefore takes
 * toProxy followed by toEntity.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.Colors

import com.brivirix.hd3.domain.entity.ColorEntity

fun ColorProxy.toEntity(): Colors {
    return Colors(
            id,
            accountName,
            accountType,
            data,
            colorType,
            colorKey,
            color
    )
}

fun ColorMapper(
        _id: Long,
        accountName: String,
        accountType: String,
        data: String?,
        colorType: Long,
        colorKey: String,
        color: Long
): ColorEntity {
    return ColorProxy(_id, accountName, accountType, data, colorType, colorKey, color)
}

fun ColorEntity.toProxy(): ColorProxy {
    return ColorProxy(
            id,
            accountName,
            accountType,
            data,
            colorType,
            colorKey,
            color
    )
}
