/*
 * Immutable value holder of seven Longs; only _id is non-null, with data-class equality and copy.
 */
package app.rendavan.desktop.schema

data class PeakSchedule (
    val _id: Long,
    val account_key: Long?,
    val peak_type: Long?,
    val interval: Long?,
    val peak_day: Long?,
    val start_time: Long?,
    val end_time: Long?
)
