/*
 * Read-only CalendarCacheEntity holding a row id, a key and a nullable value.
 */
package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.domain.entity.CalendarCacheEntity

class CalendarCacheProxy(
    val id: Long,
    val key: String,
    val value: String?
) : CalendarCacheEntity
