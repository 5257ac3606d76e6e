/*
 * Callers must handle -1 before using the count.
 */
package com.brivirix.hd3.api.base.ops

/** The number of messages the server holds for the account, or -1 when it can't tell. */
interface MessageTotalEstimateSizeOperation {
    fun fetchTotalEstimateSize(): Long
}
