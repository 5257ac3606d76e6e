/*
 * Runs an online search into a search folder and clears its results. Both calls suspend, and
 * onlineSearch takes a loadMore flag and returns a Boolean.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.model.SearchParams
import com.brivirix.hd3.domain.model.virtual.Account

interface OnlineSearchMessageManager {
    suspend fun clearSearchResult(account: Account, searchFolder: MailboxEntity): Unit
    suspend fun onlineSearch(account: Account, searchFolder: MailboxEntity, searchParams: SearchParams, loadMore: Boolean): Boolean
}
