package com.brivirix.hd3.domain.model

/** Cache key of a directory (GAL) search: what was typed, for which account. */
data class GlobalAddressItemKey(val searchName: String, val accountId: Long)
