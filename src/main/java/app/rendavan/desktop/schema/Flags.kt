/*
 * Holds one flag record, where only _id and message_id are non-null.
 */
package app.rendavan.desktop.schema

/**
 * Dates and times stay as raw Strings, while status and reminder fields are Longs; equality
 * compares every field.
 */
data class Flags(
    val _id: Long,
    val message_id: Long,
    val subject: String?,
    val status: Long?,
    val date_completed: String?,
    val complete_time: String?,
    val start_date: String?,
    val due_date: String?,
    val utc_start_date: String?,
    val utc_end_date: String?,
    val reminder_set: Long?,
    val reminder_time: Long?,
    val ordinal_date: String?,
    val sub_ordinal_date: String?,
    val type: String?,
)
