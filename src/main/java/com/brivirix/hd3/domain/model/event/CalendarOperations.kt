/*
 * Holds the batch event operations of one sync; forEach walks them in list order.
 */
package com.brivirix.hd3.domain.model.event

/**
 * The changes of one calendar sync, applied in one transaction.
 */
class CalendarOperations(val events: List<BatchEventOperation> = emptyList()) {
    fun forEach(action: (BatchEventOperation) -> Unit) = events.forEach(action)
}
