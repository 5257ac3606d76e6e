/*
 * Copies each time format option emitted by a collected flow into the controller's
 * timeFormatOption field, so the controller always holds the latest value.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.model.TimeFormatOption

import kotlinx.coroutines.flow.FlowCollector

class TimeFormatCollector(
    private val controller: DateTimeControllerImpl
) : FlowCollector<TimeFormatOption> {

    override suspend fun emit(value: TimeFormatOption) {
        controller.timeFormatOption = value
    }
}
