package com.brivirix.hd3.domain.model.search

/**
 * The query language a search is turned into.
 */
enum class SearchSyntaxQueryType { Sqlite }
