/*
 * The display and search text of a term, equal when built from one string.
 */
package com.brivirix.hd3.domain.model.search

/**
 * The value of a search term: what is shown and what is searched for.
 */
data class SearchSyntaxKeyword(val display: String, val data: String) {
    constructor(data: String) : this(data, data)
}
