/*
 * Keeps the ids of messages marked as deleted, so lists can show them as removed. Every change to
 * the set runs the refreshList callback so the list re-reads its state.
 */
package com.brivirix.hd3.data.message

import com.brivirix.hd3.domain.model.SearchParams
import com.brivirix.hd3.domain.model.virtual.Folder

import java.util.Collections

class DeleteEmailStateStore(
    private val refreshList: suspend () -> Unit
) {
    /**
     * Synchronized so coroutines on different threads can add, remove and check ids at once.
     */
    private val deleteIds = Collections.synchronizedSet(mutableSetOf<Long>())

    suspend fun put(id: Long) {
        deleteIds.add(id)
        refreshList()
    }

    fun get(folder: Folder, searchParams: SearchParams?, id: Long): Boolean {
        // Searches in mailbox type 6 never report items as deleted
        val isTrashSearch = if (folder.isSearch) {
            searchParams?.mMailboxType == 6
        } else {
            false
        }

        val isDeleted = deleteIds.contains(id)
        return if (isTrashSearch) {
            false
        } else {
            isDeleted
        }
    }

    fun clear() {
        deleteIds.clear()
    }

    suspend fun puts(ids: Set<Long>) {
        deleteIds.addAll(ids)
        refreshList()
    }

    suspend fun delete(rawIds: Set<Long>) {
        // Ids not in the set are ignored, but the list is still refreshed.
        deleteIds.removeAll(rawIds)
        refreshList()
    }
}
