/*
 * Copies each date format option emitted by a collected flow into the controller's
 * dateFormatOption field, so the controller always holds the latest value.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.model.DateFormatOption

import kotlinx.coroutines.flow.FlowCollector

class DateFormatCollector(
    private val controller: DateTimeControllerImpl
) : FlowCollector<DateFormatOption> {

    override suspend fun emit(value: DateFormatOption) {
        controller.dateFormatOption = value
    }
}
