package com.brivirix.hd3.domain.model.search

/**
 * One term of a search: where it looks and for what.
 */
data class SearchSyntaxItem(val type: SearchSyntaxType, val keyword: SearchSyntaxKeyword)
