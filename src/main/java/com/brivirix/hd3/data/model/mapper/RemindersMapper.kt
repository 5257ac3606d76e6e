/*
 * Converts reminders between RemindersProxy and the Reminders schema row. Going out, minutes and
 * method are widened from Int to Long, and a null minutes value stays null; coming in, both are
 * narrowed with toInt, which keeps only the low 32 bits.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.Reminders
import com.brivirix.hd3.domain.entity.RemindersEntity

fun RemindersProxy.toEntity(): Reminders {
    return Reminders(
        _id = id,
        eventId = eventId,
        minutes = minutes?.toLong(),
        method = method.toLong()
    )
}

fun RemindersMapper(
    _id: Long,
    eventId: Long?,
    minutes: Long?,
    method: Long
): RemindersEntity {
    return RemindersProxy(
        _id,
        eventId,
        minutes?.toInt(),
        method.toInt()
    )
}
