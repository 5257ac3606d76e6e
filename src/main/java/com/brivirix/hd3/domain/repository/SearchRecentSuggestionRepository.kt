/*
 * Keeps search history as SuggestionItem rows with ids and timestamps. removeHistory answers with
 * a Boolean, and query takes a flag for the recent list.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.model.SuggestionItem

interface SearchRecentSuggestionRepository {
    suspend fun query(query: String, recentList: Boolean): List<SuggestionItem>
    suspend fun saveRecentQuery(query: SuggestionItem)
    suspend fun clearHistory()
    suspend fun buildKeyword(name: String): List<SuggestionItem>
    suspend fun removeHistory(id: Long): Boolean
    suspend fun updateTimestamp(id: Long, timestamp: Long)
}
