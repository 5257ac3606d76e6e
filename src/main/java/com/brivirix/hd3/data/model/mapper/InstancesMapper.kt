/*
 * Maps instance rows both ways: InstancesMapper packs the id and the nullable event, begin, end,
 * day and minute columns into an InstancesProxy returned as InstancesEntity, and toEntity rebuilds
 * a schema Instances row.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.Instances

import com.brivirix.hd3.domain.entity.InstancesEntity

fun InstancesMapper(_id: Long,
                    eventId: Long?,
                    begin: Long?,
                    end: Long?,
                    startDay: Long?,
                    endDay: Long?,
                    startMinute: Long?,
                    endMinute: Long?): InstancesEntity
        = InstancesProxy(_id, eventId, begin, end, startDay, endDay, startMinute, endMinute)

fun InstancesProxy.toEntity() = Instances(
        id,
        eventId,
        begin,
        end,
        startDay,
        endDay,
        startMinute,
        endMinute
)
