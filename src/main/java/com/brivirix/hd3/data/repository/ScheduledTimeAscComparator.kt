/*
 * Orders scheduled emails by scheduledTime, earliest first; compareValues puts nulls before any
 * value.
 */
package com.brivirix.hd3.data.repository

import com.rework.foundation.model.schedulesend.ScheduledEmail

internal class ScheduledTimeAscComparator : Comparator<ScheduledEmail> {
    override fun compare(a: ScheduledEmail, b: ScheduledEmail): Int {
        return compareValues(a.scheduledTime, b.scheduledTime)
    }
}
