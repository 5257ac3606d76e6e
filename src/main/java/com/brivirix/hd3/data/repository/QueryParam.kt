/*
 * Holds the filter and sort values for one message query. The nullable fields may be left unset,
 * while the id collections and both sort strings are always required.
 */
package com.brivirix.hd3.data.repository

internal data class QueryParam(
    val accountKey: Long?,
    val mailboxKey: Long?,
    val primaryFocusInbox: Long?,
    val inboxFocus: Long?,
    val notMessageAttr: Long?,
    val messageAttr: Long?,
    val flagRead: Long?,
    val flagFavorite: Long?,
    val excludeMailboxIds: Collection<Long>,
    val useKeepEmailId: Long,
    val keepEmailId: Collection<Long>,
    val sortType: String,
    val sortOrder: String
)
