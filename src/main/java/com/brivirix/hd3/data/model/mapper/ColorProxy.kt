/*
 * Holds one color record as plain mutable properties, so the mappers can build and persist
 * concrete color records from any ColorEntity.
 */
package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.domain.entity.ColorEntity

class ColorProxy(
        override var id: Long,
        override var accountName: String,
        override var accountType: String,
        override var data: String?,
        override var colorType: Long,
        override var colorKey: String,
        override var color: Long
) : ColorEntity
