/*
 * Identifies a calendar by id; the mailbox and account keys are nullable and are compared in
 * data-class equality.
 */
package com.brivirix.hd3.data.repository.calendar

data class SearchFolder(
    val calendarId: Long,
    val mailboxId: Long?,
    val accountKey: Long?
)
