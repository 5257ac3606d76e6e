/*
 * Names the filters a message list can apply. Single conditions are plain objects, and
 * DateRangeFilter wraps one of them with a DateRange. AiStatus maps the AI filters onto
 * AiEmailStatus values. A condition limited by date is built as DateRangeFilter(option,
 * DateRange(start, end)), so a reader must unwrap option to see which condition is limited.
 */
package com.brivirix.hd3.domain.model.virtual

import com.rework.foundation.model.ai.AiEmailStatus

/**
 * A filter of a message list. A date range wraps the filter it limits.
 */
sealed class MessageFilterOption {
    object Unread : MessageFilterOption()
    object Attachment : MessageFilterOption()
    object Important : MessageFilterOption()
    object ToMe : MessageFilterOption()
    object AiTasks : MessageFilterOption()
    object AiMyTasks : MessageFilterOption()
    object AiCompletedTask : MessageFilterOption()
    object AiEvents : MessageFilterOption()
    object AiPastEvent : MessageFilterOption()

    /** [option] limited to the mail of a date range. */
    data class DateRangeFilter(
        val option: MessageFilterOption,
        val filter: DateRange
    ) : MessageFilterOption()

    /** Mail created from [startTime] and delivered until [endTime] (milliseconds). */
    data class DateRange(val startTime: Long, val endTime: Long) {
        /**
         * Hands both bounds back as stored, start first, with no unit conversion.
         */
        fun toMillis(): Pair<Long, Long> = Pair(startTime, endTime)
    }

    /** The AI statuses the AI filters stand for. */
    object AiStatus {
        fun getTasksStatus(): List<AiEmailStatus> = listOf(AiEmailStatus.Task, AiEmailStatus.CompletedTask)

        fun getEventStatus(): List<AiEmailStatus> = listOf(AiEmailStatus.Event, AiEmailStatus.PastEvent)

        /**
         * Tasks come first, then events: Task, CompletedTask, Event, PastEvent.
         */
        fun getAllStatus(): List<AiEmailStatus> = getTasksStatus() + getEventStatus()
    }
}
