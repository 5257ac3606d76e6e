/*
 * Orders scheduled emails by createdAt, newest first, because swapping the arguments reverses
 * compareValues.
 */
package com.brivirix.hd3.data.repository

import com.rework.foundation.model.schedulesend.ScheduledEmail

internal class CreatedAtDescComparator : Comparator<ScheduledEmail> {
    override fun compare(a: ScheduledEmail, b: ScheduledEmail): Int {
        return compareValues(b.createdAt, a.createdAt)
    }
}
