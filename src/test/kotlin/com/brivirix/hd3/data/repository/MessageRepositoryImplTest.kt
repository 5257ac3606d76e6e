/*
 * Builds the encrypted database and the desktop domain factory by hand in a temporary directory,
 * then writes one message row directly through the message queries. The row is then read, updated
 * and cleared through the message repository. Lookups by id, by account and conversation, and by
 * mailbox are checked against the fields set on the message. The send-error count, the search
 * keyword and the clearing of search results follow in turn, and the last step removes the row.
 */
package com.brivirix.hd3.data.repository

import android.content.Context
import com.brivirix.hd3.data.StoreRows
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.mapper.toEntityWithId
import com.brivirix.nfm.NFMCypher
import com.rework.foundation.model.ai.AiFeedBack
import com.rework.foundation.model.ai.IgnoreEventId
import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import so.rework.app.desktop.DesktopDomainFactory

/**
 * Starts no program, so every call in the test works on the one database created in its temporary
 * directory.
 */
class MessageRepositoryImplTest {
    @Test
    fun aStoredMessageIsReadFoundUpdatedAndClearedThroughTheRepository(@TempDir home: File) {
        // The database and factory as the start joins them, without starting the sync engine.
        val context = Context(File(home, "data").apply { mkdirs() })
        val database = RendaVanDatabase.create(context, NFMCypher(context))
        run {
            val repository = DesktopDomainFactory(context, database).messageRepository
            val message = repository.createEmptyMessage().apply {
                accountKey = 3L
                mailboxKey = 7L
                serverId = "uid-1"
                subject = "Hello"
                conversationId = "c1"
                timeStamp = 2_000L
                flagError = 1
                aiFeedBack = AiFeedBack.ThumbsDown
                unifiedIgnoreEventIds = listOf(IgnoreEventId("event-1"))
            }
            // The row write MessageSaver makes for a mail without body or attachments.
            val queries = database.messageQueries
            // The id is read in the same transaction as the insert, so the last inserted row id is
            // this message's.
            var id = -1L
            queries.transaction {
                queries.insert(message.toEntityWithId(-1L))
                id = queries.selectLastInsertedRowId().executeAsOne()
            }

            assertEquals("Hello", repository.getMessage(id)!!.subject)
            assertEquals(AiFeedBack.ThumbsDown, repository.getMessage(id)!!.aiFeedBack)
            assertEquals(listOf(IgnoreEventId("event-1")), repository.getMessage(id)!!.unifiedIgnoreEventIds)
            assertEquals(7L, repository.getViewMessage(id)!!.mailboxKey)
            assertEquals(Pair(3L, 7L), repository.getAccountAndMailboxById(id))
            // id + 1 names no row, so only the one mailbox key comes back.
            assertEquals(listOf(7L), repository.getMailboxKeyByMessageIds(listOf(id, id + 1)))
            assertEquals(listOf(id), repository.findUpdateMessagesAllBox(3L, "c1").map { it.id })

            // The flagError of 1 set above counts as one failed send in mailbox 7, and
            // updateSendFlagError with 0 takes it out of the count.
            assertEquals(1L, repository.getSendFailAndNotDelayCount(7L))
            repository.updateSendFlagError(id, 0, 0)
            assertEquals(0L, repository.getSendFailAndNotDelayCount(7L))

            repository.updateSearchKeyword("hel", listOf(id))
            assertEquals("hel", repository.getMessage(id)!!.searchKeyword)

            // Once the keyword is set, clearing search results for account 3 and mailbox 7 deletes
            // the row, so getMessage returns null.
            repository.clearSearchResultMessages(3L, 7L)
            assertNull(repository.getMessage(id))

            // The account's inbox is the folder whose new mail is notified.
            val inbox = StoreRows.mailbox(database, 3L, "INBOX", 0L)
            assertEquals(listOf(inbox), repository.getFolderIdsForNotification(3L, false).map { it.folderId })
        }
    }
}
