package com.brivirix.hd3.data

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.rendavan.desktop.schema.Account
import app.rendavan.desktop.schema.Mailbox
import app.rendavan.desktop.schema.Message
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class MainDbCreatorTest {
    @TempDir
    lateinit var dir: File

    private fun userVersion(driver: SqlDriver): Long = driver.executeQuery(null, "PRAGMA user_version", { cursor ->
        QueryResult.Value(if (cursor.next().value) cursor.getLong(0) else null)
    }, 0).value!!

    private fun tableCount(driver: SqlDriver): Long = driver.executeQuery(null, "SELECT COUNT(*) FROM sqlite_master", { cursor ->
        QueryResult.Value(if (cursor.next().value) cursor.getLong(0) else null)
    }, 0).value!!

    /** A row with every column empty: 0 for the NOT NULL numbers, null for the rest. */
    private inline fun <reified T> emptyRow(): T {
        val constructor = T::class.java.constructors.single { !it.isSynthetic }
        val args = constructor.parameterTypes.map { if (it == java.lang.Long.TYPE) 0L else null }
        return constructor.newInstance(*args.toTypedArray()) as T
    }

    @Test
    fun `a fresh database is created at the schema version and reopens unchanged`() {
        val file = File(dir, "office-mail.db")
        val first = MainDbCreator(file, null)
        assertEquals(RendaVanSchema.version, userVersion(first.driver))
        val objects = tableCount(first.driver)
        first.close()

        val again = MainDbCreator(file, null)
        assertEquals(RendaVanSchema.version, userVersion(again.driver))
        assertEquals(objects, tableCount(again.driver))
        again.close()
    }

    @Test
    fun `the step past version 19 adds an empty message references table`() {
        val creator = MainDbCreator(File(dir, "office-mail.db"), null)
        creator.driver.execute(null, "DROP TABLE MessageReferences", 0)
        RendaVanSchema.migrate(creator.driver, 19, 20)
        assertEquals(0L, creator.driver.executeQuery(null, "SELECT COUNT(*) FROM MessageReferences", { cursor ->
            QueryResult.Value(if (cursor.next().value) cursor.getLong(0) else null)
        }, 0).value)
        creator.close()
    }

    @Test
    fun `an account, a mailbox and a message read back through the repositories' queries`() {
        val file = File(dir, "office-mail.db")
        val creator = MainDbCreator(file, null)
        val db = creator.database

        // As in the repositories, each insert and its last-row-id read share one transaction.
        val accountId = db.transactionWithResult {
            db.accountQueries.insertItem(emptyRow<Account>().copy(displayName = "Ann", emailAddress = "ann@example.com"))
            db.accountQueries.selectLastInsertedRowId().executeAsOne()
        }
        val mailboxId = db.transactionWithResult {
            db.mailboxQueries.insert(
                emptyRow<Mailbox>().copy(displayName = "Inbox", serverId = "INBOX", accountKey = accountId, type = 0L)
            )
            db.mailboxQueries.selectLastInsertedRowId().executeAsOne()
        }
        val messageId = db.transactionWithResult {
            db.messageQueries.insert(
                emptyRow<Message>().copy(
                    _id = -1L, subject = "Hello", accountKey = accountId, mailboxKey = mailboxId, flagLoaded = 1L,
                    syncServerId = "1", timeStamp = 1_700_000_000_000L, messageType = 0L,
                )
            )
            db.messageQueries.selectLastInsertedRowId().executeAsOne()
        }
        creator.close()

        val reopened = MainDbCreator(file, null).database
        val account = reopened.accountQueries.forAccountById(accountId).executeAsOne()
        assertEquals("ann@example.com", account.emailAddress)
        assertEquals(accountId, reopened.accountQueries.forAccountIdById("ann@example.com").executeAsOne())

        val mailbox = reopened.mailboxQueries.restoreMailboxById(mailboxId).executeAsOne()
        assertEquals("INBOX", mailbox.serverId)
        assertEquals(mailboxId, reopened.mailboxQueries.findMailboxOfType(accountId, 0L).executeAsOne())

        val message = reopened.messageQueries.restoreMessageWithId(messageId).executeAsOne()
        assertEquals("Hello", message.subject)
        assertEquals(listOf("1"), reopened.messageQueries.selectLocalMessageInfo(accountId, mailboxId)
            .executeAsList().map { it.syncServerId })
        val viewed = reopened.conversationQueries.uiconversation(messageId).executeAsOneOrNull()
        assertNotNull(viewed)
        assertEquals(mailboxId, viewed!!.viewMailboxKey)
    }
}
