/*
 * Adds to-do and occurrence deletions to the shared item-sync contract.
 */
package com.brivirix.hd3.domain.repository

interface TasksRepository : SyncRelatedRepository {
    fun deleteTodoListByAccountId(accountKey: Long)
    fun getOccurrenceDeleteItems(mailboxKey: Long): List<String>
}
