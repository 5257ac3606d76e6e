package com.brivirix.hd3.data

import app.rendavan.desktop.schema.Account
import app.rendavan.desktop.schema.Mailbox
import app.rendavan.desktop.schema.Message
import com.brivirix.hd3.data.database.RendaVanDatabase

/** Rows the sync engine would have stored, written straight through the schema's queries for the job tests. */
object StoreRows {
    /** A row with every column empty: 0 for the NOT NULL numbers, null for the rest. */
    inline fun <reified T> emptyRow(): T {
        val constructor = T::class.java.constructors.single { !it.isSynthetic }
        val args = constructor.parameterTypes.map { if (it == java.lang.Long.TYPE) 0L else null }
        return constructor.newInstance(*args.toTypedArray()) as T
    }

    fun account(db: RendaVanDatabase, email: String): Long = db.transactionWithResult {
        db.accountQueries.insertItem(emptyRow<Account>().copy(displayName = email, emailAddress = email))
        db.accountQueries.selectLastInsertedRowId().executeAsOne()
    }

    fun mailbox(db: RendaVanDatabase, accountId: Long, serverId: String, type: Long): Long = db.transactionWithResult {
        db.mailboxQueries.insert(emptyRow<Mailbox>().copy(displayName = serverId, serverId = serverId, accountKey = accountId, type = type))
        db.mailboxQueries.selectLastInsertedRowId().executeAsOne()
    }

    fun message(db: RendaVanDatabase, accountId: Long, mailboxId: Long, serverId: String, subject: String): Long = db.transactionWithResult {
        db.messageQueries.insert(
            emptyRow<Message>().copy(
                _id = -1L, subject = subject, accountKey = accountId, mailboxKey = mailboxId, flagLoaded = 1L, flagRead = 0L,
                flagFavorite = 0L, syncServerId = serverId, timeStamp = 1_700_000_000_000L, messageType = 0L,
            )
        )
        db.messageQueries.selectLastInsertedRowId().executeAsOne()
    }
}
