/*
 * Orders scheduled emails by createdAt, oldest first; compareValues puts nulls before any value.
 */
package com.brivirix.hd3.data.repository

import com.rework.foundation.model.schedulesend.ScheduledEmail

internal class CreatedAtAscComparator : Comparator<ScheduledEmail> {
    override fun compare(a: ScheduledEmail, b: ScheduledEmail): Int {
        return compareValues(a.createdAt, b.createdAt)
    }
}
