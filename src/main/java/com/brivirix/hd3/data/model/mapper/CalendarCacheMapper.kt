/*
 * Converts between the schema CalendarCache row and CalendarCacheEntity, using CalendarCacheProxy
 * in both directions; the nullable value_ passes through as it is, with no defaults substituted.
 */
package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.domain.entity.CalendarCacheEntity

fun CalendarCacheProxy.toEntity(): app.rendavan.desktop.schema.CalendarCache {
    return app.rendavan.desktop.schema.CalendarCache(id, key, value)
}
fun CalendarCacheMapper(_id: Long,
                                     key: String,
                                     value_: String?): CalendarCacheEntity {
    return CalendarCacheProxy(_id,
                                       key,
                                       value_)
}
