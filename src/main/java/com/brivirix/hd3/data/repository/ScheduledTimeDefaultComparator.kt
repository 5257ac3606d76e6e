/*
 * Orders scheduled emails by scheduledTime, earliest first, exactly as ScheduledTimeAscComparator
 * does.
 */
package com.brivirix.hd3.data.repository

import com.rework.foundation.model.schedulesend.ScheduledEmail

internal class ScheduledTimeDefaultComparator : Comparator<ScheduledEmail> {
    override fun compare(a: ScheduledEmail, b: ScheduledEmail): Int {
        return compareValues(a.scheduledTime, b.scheduledTime)
    }
}
