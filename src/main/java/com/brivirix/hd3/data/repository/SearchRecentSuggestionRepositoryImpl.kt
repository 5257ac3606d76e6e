/*
 * Stores, lists and deletes search suggestions for one app pane, keyed in the database by the
 * pane's ordinal, and mixes contact matches into the results. query reads stored rows and decodes
 * each row's packed suggestionData through SearchSyntax. For a non-empty filtered search, query
 * also tops the list up with contacts. saveRecentQuery writes a search back as packed syntax plus
 * a newline-joined text column, and buildKeyword turns free text into single-field suggestions.
 * The delete and timestamp methods switch to Dispatchers.IO, while query and saveRecentQuery run
 * on the caller's context.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.domain.utils.mime.mail.Address
import com.brivirix.hd3.domain.manager.SearchContactsManager
import com.brivirix.hd3.domain.model.AppPane
import com.brivirix.hd3.domain.model.SuggestionItem
import com.brivirix.hd3.domain.model.search.SearchSyntax
import com.brivirix.hd3.domain.model.search.SearchSyntaxItem
import com.brivirix.hd3.domain.model.search.SearchSyntaxKeyword
import com.brivirix.hd3.domain.model.search.SearchSyntaxType
import com.brivirix.hd3.domain.repository.SearchRecentSuggestionRepository
import com.brivirix.hd3.utils.IdUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Row limit passed to both the recent-list and filtered database queries.
 */
private const val MAX_RECENT_SIZE = 10L

class SearchRecentSuggestionRepositoryImpl(
    private val database: RendaVanDatabase,
    private val appPane: AppPane,
    private val searchContactsManager: SearchContactsManager,
) : SearchRecentSuggestionRepository {

    /**
     * A getter, so each access reads recentSuggestionQueries from the database afresh instead of
     * caching it.
     */
    private val suggestionQueries get() = database.recentSuggestionQueries

    /**
     * With recentList true the pane's latest rows are listed and query is ignored; with false,
     * query is wrapped in % wildcards for a substring match.
     */
    override suspend fun query(query: String, recentList: Boolean): List<SuggestionItem> {
        return mutableListOf<SuggestionItem>().apply {
            val items = if (recentList) {
                suggestionQueries.selectRecentSuggestions(appPane.ordinal.toLong(), MAX_RECENT_SIZE).executeAsList()
            } else {
                suggestionQueries.queryRecentSuggestions(appPane.ordinal.toLong(), "%$query%", MAX_RECENT_SIZE).executeAsList()
            }
            addAll(items.mapNotNull {
                val searchSyntax = SearchSyntax(it.suggestionData)
                // Rows whose packed data decodes to no syntax items are dropped; kept rows carry
                // their database _id and true, while contact rows below pass false.
                if (searchSyntax.searchItems.isNotEmpty()) {
                    SuggestionItem(it._id, true, searchSyntax.searchItems)
                } else {
                    null
                }
            })

            // Contacts are added only on a filtered search with text, so the recent list or an
            // empty box shows stored rows alone.
            if (!recentList && query.isNotEmpty()) {
                // Append contacts.
                val contacts = searchContactsManager.searchContact(query)

                if (contacts.isNotEmpty()) {
                    // Keeps contacts whose email parses to at least one Address and whose email is
                    // not already keyword data in the list, then tops up to 10 entries: with 7
                    // stored rows, at most 3 contacts are added.
                    contacts.filter {
                        Address.parse(it.email).isNotEmpty() && !includeContact(this, it.email)
                    }.take(10 - this.size).forEach {
                        // Uses the first parsed address, falling back to the raw email string when
                        // that address is null.
                        val email = if (Address.parse(it.email).isNotEmpty()) {
                            Address.parse(it.email)[0].address ?: it.email
                        } else {
                            it.email
                        }

                        // Summing two 64-bit hashes gives the same id for the same address on
                        // every call; Long addition wraps silently on overflow.
                        val id = IdUtils.hashString64Bit("contact") + IdUtils.hashString64Bit(email)

                        // The display text falls back to the email when the contact has no name.
                        add(SuggestionItem(id, false, listOf(SearchSyntaxItem(
                            SearchSyntaxType.Contact, SearchSyntaxKeyword(
                                it.name ?: email, email)
                        ))))
                    }
                }
            }
        }
    }

    /**
     * True when any item of any suggestion already has keyword data equal to email.
     */
    private fun includeContact(suggestionItems: List<SuggestionItem>, email: String): Boolean {
        return suggestionItems.any { item ->
            item.items.any { it.keyword.data == email }
        }
    }

    override suspend fun saveRecentQuery(query: SuggestionItem) {
        // Read-type items are dropped first; a search made only of them saves nothing.
        val ignoreList = query.items.filterNot { it.type == SearchSyntaxType.Read }
        if (ignoreList.isEmpty()) return

        // The pane's latest rows are loaded only to detect duplicates of single-item saves.
        val items = suggestionQueries.selectRecentSuggestions(appPane.ordinal.toLong(), MAX_RECENT_SIZE).executeAsList()

        // A lone item is skipped when its representItem keyword data equals some recent row's
        // suggestionData; several items are saved together as one row without that check.
        val excludeItems = if (ignoreList.size == 1) {
            ignoreList.map {
                SuggestionItem(-1, false, listOf(it))
            }.filter {
                val data = it.representItem?.keyword?.data
                items.none { item -> data == item.suggestionData }
            }
        } else {
            listOf(query.copy(items = ignoreList))
        }

        // Any failure while building or inserting is logged through LogTimber.wtf and swallowed,
        // so callers never see an error.
        try {
            excludeItems.forEach { item ->
                val queryData = item.items.map {
                    // Builds the text column: contact, recipient, sender and To items store
                    // display and data separated by a space, plain types store data only, and
                    // other types add an empty line; display D with data E gives "D E".
                    when (it.type) {
                        SearchSyntaxType.Unset -> it.keyword.data
                        SearchSyntaxType.Contact -> "${it.keyword.display} ${it.keyword.data}"
                        SearchSyntaxType.Recipients -> "${it.keyword.display} ${it.keyword.data}"
                        SearchSyntaxType.Subject -> it.keyword.data
                        SearchSyntaxType.Category -> it.keyword.data
                        SearchSyntaxType.Sender -> "${it.keyword.display} ${it.keyword.data}"
                        SearchSyntaxType.To -> "${it.keyword.display} ${it.keyword.data}"
                        SearchSyntaxType.Attachment -> it.keyword.data
                        else -> ""
                    }
                }.joinToString("\n")

                // Stamps the current wall-clock time and the pane ordinal as kind; the packed
                // syntax is what query later decodes.
                suggestionQueries.insert(
                    suggestionData = SearchSyntax.toPacked(item.items),
                    query = queryData,
                    timestamp = System.currentTimeMillis(),
                    kind = appPane.ordinal.toLong()
                )
            }
        } catch (ignore: Exception) {
            LogTimber.wtf(ignore)
        }
    }

    /**
     * Deletes only rows whose kind is this pane's ordinal, so other panes keep their history.
     */
    override suspend fun clearHistory() {
        withContext(Dispatchers.IO) {
            suggestionQueries.deleteByKind(appPane.ordinal.toLong())
        }
    }

    override suspend fun buildKeyword(name: String): List<SuggestionItem> {
        val searchSyntax = SearchSyntax(name)

        // Takes the Unset item's keyword, else the first item's keyword, and returns an empty list
        // when neither exists.
        val id = searchSyntax.get(SearchSyntaxType.Unset)?.keyword ?: searchSyntax.firstOrNull()?.keyword ?: return listOf()

        return mutableListOf<SuggestionItem>().apply {

            // Ids here are positions in this list, not database ids.
            var index = 0L

            val contacts = searchContactsManager.searchContact(id.display)
            if (contacts.isNotEmpty()) {

                // At most two contacts with a parseable email, matched on the keyword's display
                // text, come first.
                contacts.filter {
                    Address.parse(it.email).isNotEmpty()
                }.take(2).forEach {
                    val email = Address.parse(it.email)[0].address ?: it.email

                    add(SuggestionItem(
                        index++,
                        false,
                        listOf(
                            SearchSyntaxItem(
                                type = SearchSyntaxType.Contact,
                                SearchSyntaxKeyword(it.name ?: email, email)
                ))))
                }
            }

            // Five fixed suggestions then apply the keyword to sender, recipients, subject,
            // category and attachment; with one contact match, the contact gets id 0 and these get
            // 1 to 5.
            add(SuggestionItem(index++, false, listOf(SearchSyntaxItem(SearchSyntaxType.Sender, id))))
            add(SuggestionItem(index++, false, listOf(SearchSyntaxItem(SearchSyntaxType.Recipients, id))))
            add(SuggestionItem(index++, false, listOf(SearchSyntaxItem(SearchSyntaxType.Subject, id))))
            add(SuggestionItem(index++, false, listOf(SearchSyntaxItem(SearchSyntaxType.Category, id))))
            add(SuggestionItem(index++, false, listOf(SearchSyntaxItem(SearchSyntaxType.Attachment, id))))
        }
    }

    /**
     * Returns true whenever deleteById returns without throwing, including when no row had that
     * id.
     */
    override suspend fun removeHistory(id: Long): Boolean = withContext(Dispatchers.IO) {
        suggestionQueries.deleteById(id)

        true
    }

    override suspend fun updateTimestamp(id: Long, timestamp: Long) {
        withContext(Dispatchers.IO) {
            // Arguments go to updateTimestamp as timestamp first, then id.
            suggestionQueries.updateTimestamp(timestamp, id)
        }
    }
}
