package com.rework.foundation.model.browse

/**
 * One page of a browse on the backend: a cursor and how many items.
 */
data class BrowseQueryParams(val cursor: String?, val limit: Int)
