/*
 * Mutable holder for one instance row, typed as InstancesEntity; every field except id is
 * nullable.
 */
package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.domain.entity.InstancesEntity

class InstancesProxy(var id: Long,
                     var eventId: Long?,
                     var begin: Long?,
                     var end: Long?,
                     var startDay: Long?,
                     var endDay: Long?,
                     var startMinute: Long?,
                     var endMinute: Long?): InstancesEntity
