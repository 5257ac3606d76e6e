/*
 * Runs against the GreenMail IMAP server that ImapProgramTest provides. A mail is delivered and
 * the inbox synced, then a reply that refers to it is delivered and synced in a second pass. The
 * synced rows are read back through the conversation repository's list and search calls. Finally
 * one search query is saved twice through the recent-suggestion repository and must be stored
 * once.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.ImapProgramTest
import com.brivirix.hd3.domain.model.AppPane
import com.brivirix.hd3.domain.model.SearchParams
import com.brivirix.hd3.domain.model.SuggestionItem
import com.brivirix.hd3.domain.model.search.SearchSyntaxItem
import com.brivirix.hd3.domain.model.search.SearchSyntaxKeyword
import com.brivirix.hd3.domain.model.search.SearchSyntaxType
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.model.virtual.Folder
import com.brivirix.hd3.domain.model.virtual.MessageOption
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Test

/** Synced mail is listed at once, a reply synced later is threaded with its mail, both are found by a body word, and the search is kept. */
class ConversationRepositoryImplTest : ImapProgramTest() {
    @Test
    fun `a reply synced in a later batch joins its mail's conversation, both are listed and found by full text, and the search is remembered once`() = runBlocking {
        val factory = started.domainFactory
        // saveChanges runs before delivery so the message carries a Message-ID, which the reply's
        // In-Reply-To and References headers below point to.
        val plan = mail("Plan") { setText("The budget numbers") }.apply { saveChanges() }
        deliver(plan)
        syncInbox()
        deliver(mail("Re: Plan") {
            setText("Budget looks fine")
            setHeader("In-Reply-To", plan.messageID)
            setHeader("References", plan.messageID)
        })
        // The second sync returns both mails keyed by subject, so the reply's conversationId can
        // be compared with the first mail's.
        val synced = syncInbox().associateBy { it.subject }
        val first = synced.getValue("Plan")
        assertNotNull(first.conversationId)
        assertEquals(first.conversationId, synced.getValue("Re: Plan").conversationId)

        val ids = synced.values.map { it.id }.toSet()
        // The unified account with the inbox folder must list exactly the ids the sync returned;
        // they are compared as sets because order is not checked.
        val listed = factory.conversationRepository.getMessages(Account.getUnifiedAccount(), Folder(inbox, account.id, "INBOX", 0), MessageOption())
        assertEquals(ids, listed.map { it.id.rawId }.toSet())
        // The two bodies contain the word in different case, "budget" and "Budget", so both ids
        // come back only if the match ignores case.
        val search = SearchParams(inbox, 0, "budget", null, null, false, true, false, false)
        val found = factory.conversationRepository.getSearchMessages(Account.getUnifiedAccount(), inbox, search, MessageOption())
        assertEquals(ids, found.map { it.id.rawId }.toSet())

        val recent = factory.createSearchRecentSuggestionRepository(AppPane.MailPane)
        val query = SuggestionItem(-1, false, listOf(SearchSyntaxItem(SearchSyntaxType.Unset, SearchSyntaxKeyword("budget"))))
        // Saving the same query twice must leave a single entry, and a query with an empty string
        // returns it.
        recent.saveRecentQuery(query)
        recent.saveRecentQuery(query)
        assertEquals(listOf(query.items), recent.query("", true).map { it.items })
    }
}
