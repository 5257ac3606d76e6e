package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.model.search.SearchSyntaxItem

/** A search suggestion: a recent query or a contact, made of search terms. */
data class SuggestionItem(
    val id: Long,
    val isRecent: Boolean,
    val items: List<SearchSyntaxItem>,
) {
    /** The term that stands for the whole suggestion: its first. */
    val representItem: SearchSyntaxItem? get() = items.firstOrNull()

    fun isNotEmpty(): Boolean = items.isNotEmpty()
}
