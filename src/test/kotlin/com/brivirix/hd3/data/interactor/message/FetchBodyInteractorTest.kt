package com.brivirix.hd3.data.interactor.message

import com.brivirix.hd3.data.ImapProgramTest
import com.brivirix.hd3.domain.model.SearchParams
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * A long mail that a server search brought down in part gets its full body from the server when it is opened;
 * the inbox's sync fetches the rest of its text at once and stores it once.
 */
class FetchBodyInteractorTest : ImapProgramTest() {
    @Test
    fun `an opened search hit gets its full body`() = runBlocking {
        val text = "Hello Ann. ".repeat(20_000) + "The end."
        deliver(mail("Long") { setText(text) })
        val factory = started.domainFactory
        val searchFolder = factory.mailboxRepository.getOrCreateSearchFolder(account.id)!!
        factory.getOrCreateEngine(account).searchMessages(account.id, SearchParams(inbox, 0, "Ann", null, null, true, false, false, false).apply { mLimit = 20 }, searchFolder.id)
        val hit = started.database.messageQueries.forIdsByMailboxKey(searchFolder.id).executeAsList().single()
        assertEquals(2, factory.messageRepository.getMessage(hit)!!.flagLoaded)

        assertTrue(FetchBodyInteractor(factory)(listOf(factory.conversationRepository.getMessage(hit)!!)))
        val until = System.currentTimeMillis() + 30_000
        while (factory.messageRepository.getMessage(hit)!!.flagLoaded != 1 && System.currentTimeMillis() < until) Thread.sleep(200)
        assertEquals(text, factory.messageRepository.getBodyByMessageId(hit)?.first?.trimEnd())
        assertEquals(text, factory.messageRepository.getBodyByMessageId(syncInbox().single().id)?.first?.trimEnd())
    }
}
