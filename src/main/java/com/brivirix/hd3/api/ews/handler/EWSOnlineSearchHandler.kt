/*
 * Runs a search on the server over one or more source folders and turns the requested page of hits
 * into rows of the search mailbox. searchMailbox drives the flow. It resolves the source folders
 * with sources and builds one EWS filter with filter. For each folder it asks for ids only, splits
 * them into mails already stored and new ones, and reads and saves only the new ones. The stopped
 * flag, set by forceStop from another thread, is checked between folders. The destination's sync
 * info is written in a finally block whether the search succeeds or fails.
 */
package com.brivirix.hd3.api.ews.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.ews.ops.EWSOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.SearchMessageOperation
import com.brivirix.hd3.domain.model.SearchParams
import com.brivirix.hd3.domain.model.VirtualMailbox
import microsoft.exchange.webservices.data.core.PropertySet
import microsoft.exchange.webservices.data.core.enumeration.property.BasePropertySet
import microsoft.exchange.webservices.data.core.enumeration.property.MapiPropertyType
import microsoft.exchange.webservices.data.core.enumeration.search.ComparisonMode
import microsoft.exchange.webservices.data.core.enumeration.search.ContainmentMode
import microsoft.exchange.webservices.data.core.enumeration.search.LogicalOperator
import microsoft.exchange.webservices.data.core.enumeration.search.SortDirection
import microsoft.exchange.webservices.data.core.service.schema.ItemSchema
import microsoft.exchange.webservices.data.property.complex.FolderId
import microsoft.exchange.webservices.data.property.definition.ExtendedPropertyDefinition
import microsoft.exchange.webservices.data.search.ItemView
import microsoft.exchange.webservices.data.search.filter.SearchFilter

/**
 * Searches the account's mail on the EWS server: the searched mailbox (all mail folders for a search of
 * the whole account) for mails whose subject, body, sender or recipients hold the search text, in the
 * search's date window. The page of hits the search asks for goes into the search mailbox, tagged with
 * the search text and the mailbox it was found in; hits already stored only take the search text. A
 * new search (offset 0) empties the search mailbox first. Returns the number of hits on the server.
 */
class EWSOnlineSearchHandler(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    EWSOperation(context, account, commandAlarm, domainFactory), SearchMessageOperation {
    /**
     * forceStop writes this from another thread, so it is volatile. searchMailbox reads it only
     * before each source folder, so a folder whose search has already started is finished and
     * saved first.
     */
    @Volatile
    private var stopped = false

    override fun searchMailbox(params: SearchParams, destMailboxId: Long): Int {
        // A null or blank filter trims to an empty string, and the check below then returns 0
        // without calling the server.
        val text = params.filter?.trim().orEmpty()
        val mailboxes = domainFactory.mailboxRepository
        // An unknown destination ends the search with 0 before any status is changed.
        val destination = mailboxes.getMailbox(destMailboxId) ?: return 0
        val sources = sources(params)
        // This check comes before the status is set to syncing, so an empty search leaves the
        // destination's sync status and sync info untouched.
        if (text.isEmpty() || sources.isEmpty()) return 0
        val messages = domainFactory.messageRepository
        mailboxes.updateSyncStatus(destination, SYNCING)
        var total = 0
        var loaded = 0
        try {
            // Offset 0 starts a new search and clears earlier results. A later offset adds its
            // page to the rows that earlier pages stored.
            if (params.mOffset == 0) messages.deleteMessageByMailboxId(destMailboxId, false)
            // Hits stored by an earlier search live in this mailbox. It is looked up below so
            // those hits are not read and saved twice.
            val searchMailboxId = mailboxes.getSearchMailboxId(account.id)
            service().use { service ->
                for (source in sources) {
                    if (stopped) break
                    // Each source folder is asked for the same page, so a search of the whole
                    // account can return more than mLimit rows. With limit 20 over three folders,
                    // that is up to 60 hits.
                    val view = ItemView(params.mLimit, params.mOffset).apply {
                        // Only ids are fetched here. Full content is read later, and only for hits
                        // not stored yet.
                        propertySet = PropertySet(BasePropertySet.IdOnly)
                        // Newest first, so successive offsets step through a folder's hits in a
                        // fixed order.
                        orderBy.add(ItemSchema.DateTimeReceived, SortDirection.Descending)
                    }
                    val hits = service.findItems(FolderId(source.serverId), filter(text, params), view)
                    // total adds each folder's full hit count on the server, while loaded counts
                    // only the hits in this page. loaded decides the result written in the finally
                    // block.
                    total += hits.totalCount
                    loaded += hits.items.size
                    // Each hit is paired with its local id: first the mail stored in its source
                    // folder, else a copy saved by an earlier search. An id above 0 means the mail
                    // is stored; anything else means it must be read from the server.
                    val (stored, found) = hits.items.map { item ->
                        val serverId = item.id.uniqueId
                        val id = messages.getMessageIdByServerId(source, serverId)
                        Pair(item, if (id > 0) id else messages.findMessageIdByServerIdFromSearch(searchMailboxId, source, serverId))
                    }.partition { (_, id) -> id > 0 }
                    messages.updateSearchKeyword(params.mFilter, stored.map { it.second })
                    // New hits are read as rows of the destination and tagged with their source
                    // folder. The OR keeps any other flags2 bits already set.
                    val rows = readMessages(service, found.map { it.first }, destination).onEach {
                        it.searchKeyword = params.mFilter
                        it.sourceMailboxKey = source.id
                        it.mainMailboxKey = source.id
                        it.protocolSearchInfo = source.serverId
                        it.flags2 = it.flags2 or SEARCH_RESULT
                    }
                    // Conversation ids are assigned before saving so the rows are stored with
                    // them.
                    domainFactory.createConversationIdGenerator(account.id, 1).generate(rows)
                    messages.saveEmail(rows, account.id)
                }
            }
        } catch (e: Exception) {
            // A failure in any folder reports 0 hits, but rows saved for earlier folders stay.
            LogTimber.tag("EWS", account.id).w("mail search failed: %s", e.toString())
            total = 0
        } finally {
            // A loaded count of 0 also covers an offset past the last hit, for example offset 40
            // when each folder has 35 hits.
            mailboxes.updateSyncInfo(destMailboxId, System.currentTimeMillis(), 0, if (loaded == 0) OUT_OF_RANGE else 0, total)
        }
        return total
    }

    override fun forceStop() {
        stopped = true
    }

    /** The mailboxes searched: the account's mail folders, or the mailbox a virtual one stands for, or the one named. */
    private fun sources(params: SearchParams): List<MailboxEntity> {
        val mailboxes = domainFactory.mailboxRepository
        return when {
            params.mEntireMailbox -> mailboxes.getMailboxReference(account.id, true)
            // A virtual mailbox id, other than types 9 and 10, maps to the account's mailbox of
            // that type. A lookup that finds nothing gives an empty list, which ends the search
            // with 0.
            VirtualMailbox.isVirtualMailbox(params.mMailboxId) && params.mMailboxType != 9 && params.mMailboxType != 10 ->
                listOfNotNull(mailboxes.getMailboxByAccountIdAndType(account.id, params.mMailboxType))
            else -> listOfNotNull(mailboxes.getMailbox(params.mMailboxId))
        }
    }

    /**
     * Builds And(Or(five contains-text tests), optional date bounds). The text may appear anywhere
     * in the subject, body, To or Cc display lists or sender name, with case ignored, and both
     * date bounds are inclusive.
     */
    private fun filter(text: String, params: SearchParams): SearchFilter {
        val matches: Iterable<SearchFilter> = listOf(ItemSchema.Subject, ItemSchema.Body, ItemSchema.DisplayTo, ItemSchema.DisplayCc, SENDER_NAME)
            .map { SearchFilter.ContainsSubstring(it, text, ContainmentMode.Substring, ComparisonMode.IgnoreCase) }
        val all = SearchFilter.SearchFilterCollection(LogicalOperator.And)
        all.add(SearchFilter.SearchFilterCollection(LogicalOperator.Or, matches))
        params.mStartDate?.let { all.add(SearchFilter.IsGreaterThanOrEqualTo(ItemSchema.DateTimeReceived, it)) }
        params.mEndDate?.let { all.add(SearchFilter.IsLessThanOrEqualTo(ItemSchema.DateTimeReceived, it)) }
        return all
    }

    private companion object {
        /** The sender's display name (PR_SENDER_NAME), which the schema has no string property for. */
        val SENDER_NAME = ExtendedPropertyDefinition(0x0C1A, MapiPropertyType.String)
        /**
         * The sync status written to the destination while the search runs.
         */
        const val SYNCING = 2
        /** The last sync result of a search whose page held no hits: a further page is not asked for. */
        const val OUT_OF_RANGE = 107
        /** flags2 bit of a mail found by a server search. */
        const val SEARCH_RESULT = 2
    }
}
