/*
 * Mutable RemindersEntity implementation that carries a Long id alongside the event, minutes and
 * method fields.
 */
package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.domain.entity.RemindersEntity

class RemindersProxy(
    var id: Long,
    override var eventId: Long?,
    override var minutes: Int?,
    override var method: Int
) : RemindersEntity
