/*
 * Since ordinals are stored, new entries may only be appended.
 */
package com.brivirix.hd3.domain.model

/** A message's delayed sending, stored by ordinal: none, a short send delay, or a scheduled time. */
enum class DelaySendScheduleType {
    None,
    DelayType,
    ScheduleType,
}
