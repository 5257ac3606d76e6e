package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.StoreRows
import com.brivirix.hd3.domain.model.AppPane
import com.brivirix.hd3.domain.model.SearchParams
import com.brivirix.hd3.domain.model.SuggestionItem
import com.brivirix.hd3.domain.model.search.SearchSyntaxItem
import com.brivirix.hd3.domain.model.search.SearchSyntaxKeyword
import com.brivirix.hd3.domain.model.search.SearchSyntaxType
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.model.virtual.MessageOption
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Test

/** Job 15: mails saved as the IMAP sync saves them are threaded, found by a body word, and the search is kept. */
class ConversationRepositoryImplTest : ProgramTest() {
    @Test
    fun `a reply saved in a later batch joins its mail's conversation, both are found by full text, and the search is remembered once`() = runBlocking {
        val factory = started.domainFactory
        val account = StoreRows.account(started.database, "ann@example.com")
        val inbox = StoreRows.mailbox(started.database, account, "INBOX", 0L)
        val messages = factory.messageRepository
        fun mail(uid: String, id: String, subject: String, text: String) = messages.createEmptyMessage().apply {
            accountKey = account; mailboxKey = inbox; serverId = uid; serverMessageId = id; this.subject = subject
            from = "Bob <bob@example.com>"; to = "ann@example.com"; this.text = text; flagLoaded = 1; timeStamp = uid.toLong() * 1000
        }
        val first = mail("1", "<a1@example.com>", "Plan", "The budget numbers")
        val reply = mail("2", "<a2@example.com>", "Re: Plan", "Budget looks fine").apply {
            serverInReplyTo = "<a1@example.com>"; messageReferences = "<a1@example.com>"
        }
        // Each batch as EmailSaver stores it: conversation ids first (mode 1, MIME headers), then the rows.
        for (batch in listOf(first, reply)) {
            factory.createConversationIdGenerator(account, 1).generate(listOf(batch))
            messages.saveEmail(listOf(batch), account)
        }
        assertNotNull(first.conversationId)
        assertEquals(first.conversationId, messages.getMessage(reply.id)!!.conversationId)

        val search = SearchParams(inbox, 0, "budget", null, null, false, true, false, false)
        val found = factory.conversationRepository.getSearchMessages(Account.getUnifiedAccount(), inbox, search, MessageOption())
        assertEquals(setOf(first.id, reply.id), found.map { it.id.rawId }.toSet())

        val recent = factory.createSearchRecentSuggestionRepository(AppPane.MailPane)
        val query = SuggestionItem(-1, false, listOf(SearchSyntaxItem(SearchSyntaxType.Unset, SearchSyntaxKeyword("budget"))))
        recent.saveRecentQuery(query)
        recent.saveRecentQuery(query)
        assertEquals(listOf(query.items), recent.query("", true).map { it.items })
    }
}
