package com.brivirix.hd3.data.service.imap

import com.brivirix.hd3.data.ImapProgramTest
import com.brivirix.hd3.domain.model.SearchParams
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** A server search of the inbox stores the mail that holds the word in the account's search folder. */
class ImapSearchTest : ImapProgramTest() {
    @Test
    fun `a server search stores the matching mail in the search folder`() {
        deliver(mail("Invoice") { setText("Your invoice is attached") }, mail("Holiday") { setText("See you in May") })
        val factory = started.domainFactory
        val searchFolder = factory.mailboxRepository.getOrCreateSearchFolder(account.id)!!
        val params = SearchParams(inbox, 0, "invoice", null, null, true, false, false, false).apply { mLimit = 20 }

        assertEquals(1, factory.getOrCreateEngine(account).searchMessages(account.id, params, searchFolder.id))
        val hits = started.database.messageQueries.forIdsByMailboxKey(searchFolder.id).executeAsList().map { factory.messageRepository.getMessage(it)!! }
        assertEquals(listOf("Invoice" to "invoice"), hits.map { it.subject to it.searchKeyword })
    }

    @Test
    fun `the second page of a search stores the next matching mail`() {
        deliver(mail("Invoice 1") { setText("invoice") }, mail("Invoice 2") { setText("invoice") }, mail("Invoice 3") { setText("invoice") })
        val factory = started.domainFactory
        val searchFolder = factory.mailboxRepository.getOrCreateSearchFolder(account.id)!!
        for (offset in 0..1) {
            val params = SearchParams(inbox, 0, "invoice", null, null, true, false, false, false).apply { mLimit = 1; mOffset = offset }
            factory.getOrCreateEngine(account).searchMessages(account.id, params, searchFolder.id)
        }
        val hits = started.database.messageQueries.forIdsByMailboxKey(searchFolder.id).executeAsList().map { factory.messageRepository.getMessage(it)!!.subject }
        assertEquals(setOf("Invoice 3", "Invoice 2"), hits.toSet())
    }
}
