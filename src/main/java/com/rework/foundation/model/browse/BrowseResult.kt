package com.rework.foundation.model.browse

/**
 * One page a browse found, and the cursor of the next page when there is one.
 */
data class BrowseResult<T>(val items: List<T>, val nextCursor: String?)
