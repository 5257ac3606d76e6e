/*
 * Covers the up-sync queue. Read-flag changes go through the message state change repository and
 * folder moves through the message move repository, and getChange and getMoves return what the
 * sync reads later. The first two tests build rows directly with StoreRows. The third uses the
 * GreenMail server: it runs a folder sync so the local archive, trash and junk mailboxes exist,
 * drives the archive, delete and junk interactors, and then syncs the inbox again.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.ImapProgramTest
import com.brivirix.hd3.data.StoreRows
import com.brivirix.hd3.data.interactor.message.action.ArchiveMessageInteractor
import com.brivirix.hd3.data.interactor.message.action.DeleteMessageInteractor
import com.brivirix.hd3.data.interactor.message.action.MoveToJunkMessageInteractor
import com.brivirix.hd3.data.service.imap.ImapCommandHandler
import com.brivirix.hd3.domain.model.MessageActionOption
import com.brivirix.hd3.domain.model.virtual.ConversationItemId
import com.brivirix.hd3.domain.model.virtual.ConversationItemType
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Read/flag changes and moves are queued for the up-sync, folded per message, and an IMAP mail's move reaches the server. */
class MessageActionQueueTest : ImapProgramTest() {
    /**
     * Passed for each of the four date arguments of addToMessageStateChange below.
     */
    private val noDate = -62135769600000L

    @Test
    fun `a read mark and a move are queued for the up-sync with the folder the server holds`() {
        val db = started.database
        val factory = started.domainFactory
        val account = StoreRows.account(db, "ann@example.com")
        val inbox = StoreRows.mailbox(db, account, "INBOX", 0L)
        val archive = StoreRows.mailbox(db, account, "Archive", 1L)
        val message = StoreRows.message(db, account, inbox, "42", "Hello")

        val changes = factory.messageStateChangeRepository
        // Sets the read flag to 1. The queued change records an old read of 0 and a new read of 1,
        // as asserted below.
        changes.addToMessageStateChange(0, message, 1, -1, noDate, noDate, noDate, noDate, null, null, null)
        factory.messageMoveRepository.addToMessageMove(0, message, archive)

        // getChange returns null when nothing is queued and a list otherwise; single fails the
        // test if more than one change was queued for the message.
        val change = changes.getChange(started.context, account, false, false, false)!!.single()
        assertEquals(message, change.messageId)
        assertEquals("42", change.serverId)
        assertEquals(0, change.oldFlagRead)
        assertEquals(1, change.newFlagRead)
        // The move is still queued, so the server holds the message in the inbox.
        assertEquals(inbox, change.mailboxId)

        val move = factory.messageMoveRepository.getMoves(account)!!.single()
        assertEquals(inbox, move.sourceFolderKey)
        assertEquals(archive, move.destFolderKey)
    }

    @Test
    fun `marking read and back unread sends nothing and drops the queued rows`() {
        val db = started.database
        val changes = started.domainFactory.messageStateChangeRepository
        val account = StoreRows.account(db, "ann@example.com")
        val message = StoreRows.message(db, account, StoreRows.mailbox(db, account, "INBOX", 0L), "42", "Hello")

        changes.addToMessageStateChange(0, message, 1, -1, noDate, noDate, noDate, noDate, null, null, null)
        // Setting read back to 0 cancels the earlier change, so getChange returns null and the
        // account has no row left to process.
        changes.addToMessageStateChange(0, message, 0, -1, noDate, noDate, noDate, noDate, null, null, null)

        assertNull(changes.getChange(started.context, account, false, false, false))
        assertTrue(db.messageStateChangeQueries.getRowToProcessByAccountId(account, 1).executeAsList().isEmpty())
    }

    @Test
    fun `an IMAP mail archived, deleted or junked moves to that folder on the server and stays there locally`() = runBlocking {
        val server = greenMail.managers.imapHostManager
        // The server folders are created before folderSync runs, so the local mailboxes exist when
        // the interactors move mail into them.
        listOf("Archive", "Trash", "Junk").forEach { server.createMailbox(user, it) }
        deliver(*listOf("Delta", "Epsilon", "Zeta").map { mail(it) { setText("Hello Ann") } }.toTypedArray())
        val factory = started.domainFactory
        ImapCommandHandler(started.context, account, factory).folderSync()
        val ids = syncInbox().associate { it.subject to it.id }
        // Builds a parent conversation item for a synced subject; the !! on ids throws if that
        // subject was not synced.
        fun item(subject: String) = ConversationItemId(ids[subject]!!, account.id, "", ConversationItemType.Parent)

        ArchiveMessageInteractor(factory)(listOf(item("Delta")), MessageActionOption.single)
        // The delete interactor takes raw message ids, while the archive and junk interactors take
        // conversation items.
        DeleteMessageInteractor(factory)(setOf(ids["Epsilon"]!!), MessageActionOption.single)
        MoveToJunkMessageInteractor(factory)(setOf(item("Zeta")), MessageActionOption.single)

        // The inbox's next sync sends its queued changes up first.
        syncInbox()
        val moved = mapOf("INBOX" to emptyList(), "Archive" to listOf("Delta"), "Trash" to listOf("Epsilon"), "Junk" to listOf("Zeta"))
        // The subjects in each server folder are compared with the expected map, and the inbox
        // must end up empty.
        assertEquals(moved, moved.keys.associateWith { name -> server.getFolder(user, name).messages.map { it.mimeMessage.subject } })
        fun local(type: Int) = started.database.messageQueries.forIdsByMailboxKey(factory.mailboxRepository.findMailboxOfType(account.id, type))
            .executeAsList().map { factory.messageRepository.getMessage(it)!!.subject }
        // The mailbox types 0, 13, 6 and 7 pair in order with INBOX, Archive, Trash and Junk in
        // moved, so each local folder must hold the same subjects as the server folder.
        assertEquals(moved.values.toList(), listOf(0, 13, 6, 7).map(::local))
    }
}
