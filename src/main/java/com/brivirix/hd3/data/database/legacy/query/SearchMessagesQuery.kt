/*
 * Runs a hand-written search over ViewMessage for one mailbox, returning one row per conversation
 * with the newest conversations first. Each cursor row is turned into T by the mapper. Observers
 * register under the driver's "Message" key, so any write that notifies that key makes subscribers
 * run the query again.
 */
package com.brivirix.hd3.data.database.legacy.query

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class SearchMessagesQuery<out T: Any> (
private val mailboxKey: Long,
private val filter: String,
private val driver: SqlDriver,
mapper: (app.cash.sqldelight.db.SqlCursor) -> T) : Query<T>(mapper)
{
    override fun addListener(listener: Listener) {
        driver.addListener("Message", listener = listener)
    }

    override fun removeListener(listener: Listener) {
        driver.removeListener("Message", listener = listener)
    }

    override fun <R> execute(mapper: (app.cash.sqldelight.db.SqlCursor) -> QueryResult<R>): QueryResult<R> {
        // The filter text is placed right after the mailbox condition, so it must be empty or
        // start with a connector such as AND for the SQL to parse. HAVING MAX(timeStamp) drops
        // groups whose newest timestamp is 0 or null.
        return driver.executeQuery(
            null,
            """
    |SELECT * FROM ViewMessage
    |WHERE flagLoaded IN (2,1,5,6,7,15) AND deleteFlags=0 AND mailboxKey = ? ${filter.ifEmpty { "" }}
    |GROUP BY conversationId
    |HAVING MAX(timeStamp)
    |ORDER BY timeStamp DESC
    """.trimMargin(),
            mapper,
            1
        ) {
            // Index 0 fills the only placeholder, matching the parameter count of 1.
            bindLong(0, mailboxKey)
        }
    }

    override fun toString(): String = "Conversation.sq:customSearch"
}
