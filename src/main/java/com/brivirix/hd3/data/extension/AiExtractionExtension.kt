/*
 * Derives a date range and an assignment check from an AI extraction of events and tasks. Dates
 * are parsed in the device's default time zone, and 0 means no date was found. The assignment
 * check resolves each assignee to an email address before comparing it with the user's addresses.
 */
package com.brivirix.hd3.data.extension

import android.util.Patterns
import com.brivirix.hd3.domain.utils.mime.mail.Address
import com.brivirix.hd3.domain.utils.DateTimeUtils
import com.rework.foundation.model.ai.AiExtraction
import java.util.TimeZone

/**
 * Returns the earliest event or task start. Because 0 is the "unset" marker, a parsed value of
 * exactly 0 cannot be kept. For example, starts of 1000 and 500 on events and 800 on a task give
 * 500.
 */
fun AiExtraction.findAiStartDate(): Long {
    var startDate = 0L
    val timeZone = TimeZone.getDefault()
    events.forEach { event ->
        val start = event.startDate?.let { DateTimeUtils.parseEmailDateTimeToMillis(it, timeZone) }
        if (start != null && (startDate == 0L || start < startDate)) {
            startDate = start
        }
    }
    tasks.forEach { task ->
        val start = task.startDate?.let { DateTimeUtils.parseEmailDateTimeToMillis(it, timeZone) }
        if (start != null && (startDate == 0L || start < startDate)) {
            startDate = start
        }
    }
    return startDate
}

/**
 * Returns the latest event end or task due date, so the range covers every item. For example, ends
 * of 300 and 900 give 900.
 */
fun AiExtraction.findAiEndDate(): Long {
    var saveDate = 0L
    val timeZone = TimeZone.getDefault()
    events.forEach { event ->
        val endDate = event.endDate?.let { DateTimeUtils.parseEmailDateTimeToMillis(it, timeZone) }
        if (endDate != null && (saveDate == 0L || endDate > saveDate)) {
            saveDate = endDate
        }
    }
    tasks.forEach { task ->
        val dueDate = task.dueDate?.let { DateTimeUtils.parseEmailDateTimeToMillis(it, timeZone) }
        if (dueDate != null && (saveDate == 0L || dueDate > saveDate)) {
            saveDate = dueDate
        }
    }
    return saveDate
}

fun AiExtraction.isAssignedMe(emailWithAlias: List<String>, addresses: List<Address>): Boolean {
    return tasks.any { task ->
        task.assignee.any { assignee ->
            assignee.containsIgnoreEscape(emailWithAlias, addresses)
        }
    }
}

private fun String.isEmail(): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

/**
 * A bare address is used as it is. Any other non-empty text is matched exactly against contact
 * display names, and the comparison against the user's emails ignores case.
 */
private fun String.containsIgnoreEscape(
    emails: List<String>,
    addresses: List<Address>
): Boolean {
    val normalized = if (isEmail()) {
        this
    } else if (isNotEmpty()) {
        addresses.firstOrNull { it.name == this }?.address
    } else {
        null
    }
    if (normalized.isNullOrEmpty()) {
        return false
    }
    return emails.any { it.equals(normalized, ignoreCase = true) }
}
