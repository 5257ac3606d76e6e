package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

// The nested UimessagesQuery holds the bound parameters of the query and the routine that binds
// them to a prepared statement, in order, with the list parameters expanded one value per position.
class ConversationQueries(
  driver: SqlDriver
) : TransacterImpl(driver) {

  private inner class UimessagesQuery<out T : Any>(
    private val beforeDateTime: Long,
    private val endDateTime: Long,
    private val accountKey: Long?,
    private val useAccountKeys: Long,
    private val accountKeys: Collection<Long>,
    private val mailboxKey: Long?,
    private val useMailboxKeys: Long,
    private val mailboxKeys: Collection<Long>,
    private val primaryFocusInbox: Long?,
    private val inboxFocus: Long?,
    private val useInboxCategory: Long,
    private val inboxCategory: Collection<Long>,
    private val notMessageAttr: Long?,
    private val messageAttr: Long?,
    private val flagRead: Long?,
    private val flagFavorite: Long?,
    private val excludeMailboxIds: Collection<Long>,
    private val flagAttachment: Long?,
    private val priority: String?,
    private val useAiStatus: Long,
    private val useToMeFilter: String?,
    private val useKeepEmailId: Long,
    private val keepEmailId: Collection<Long>,
    private val sortType: String,
    private val sortOrder: String,
    private val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {

    /**
     * Listeners are registered on the "Message" table, so this query is notified only when that
     * table changes.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Message", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Message", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // The SQL text is built from the same arguments, because its placeholder count depends on
      // the list sizes. It must match the positions filled in bindParameters.
      val query = getHistoryMessagesQuery(beforeDateTime, endDateTime, accountKey, useAccountKeys, accountKeys, mailboxKey, useMailboxKeys, mailboxKeys, primaryFocusInbox, inboxFocus, useInboxCategory, inboxCategory, notMessageAttr, messageAttr, flagRead, flagFavorite, excludeMailboxIds, flagAttachment, priority, useAiStatus, useToMeFilter, useKeepEmailId, keepEmailId, sortType, sortOrder, limit)
      // The count must equal the number of positions bindParameters fills: 54 fixed slots plus one
      // per list element, with mailboxKeys counted twice because it is expanded twice. For
      // example, two accountKeys, three mailboxKeys and the other lists empty give 2 + 3 + 3 + 54
      // = 62 parameters.
      return driver.executeQuery(identifier = null, sql = query, mapper = mapper, parameters = accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 54, binders = this::bindParameters)
    }

    /**
     * Positions are zero-based and strictly sequential, and each list shifts every later position
     * by its size. Adding, removing or reordering a bind here means changing every later offset
     * and the count passed in execute together.
     */
    private fun bindParameters(statement: SqlPreparedStatement) {
      // beforeDateTime fills three consecutive placeholders and endDateTime fills two, so each
      // occurrence in the statement gets its own position.
      statement.bindLong(0, beforeDateTime)
      statement.bindLong(1, beforeDateTime)
      statement.bindLong(2, beforeDateTime)
      statement.bindLong(3, endDateTime)
      statement.bindLong(4, endDateTime)
      // Nullable keys are bound twice, once for each of two placeholders that use the same value.
      // The same pairing is used for the focus, attribute and flag parameters below.
      statement.bindLong(5, accountKey)
      statement.bindLong(6, accountKey)
      statement.bindLong(7, useAccountKeys)
      // List elements are placed one per position, starting right after the flag that precedes the
      // list. An empty list takes no positions, so the next fixed bind follows the flag directly.
      accountKeys.forEachIndexed { index, item ->
        statement.bindLong(index + 8, item)
      }
      statement.bindLong(accountKeys.size + 8, mailboxKey)
      statement.bindLong(accountKeys.size + 9, mailboxKey)
      statement.bindLong(accountKeys.size + 10, useMailboxKeys)
      mailboxKeys.forEachIndexed { index, item ->
        statement.bindLong(index + accountKeys.size + 11, item)
      }
      statement.bindLong(accountKeys.size + mailboxKeys.size + 11, primaryFocusInbox)
      statement.bindLong(accountKeys.size + mailboxKeys.size + 12, primaryFocusInbox)
      statement.bindLong(accountKeys.size + mailboxKeys.size + 13, inboxFocus)
      statement.bindLong(accountKeys.size + mailboxKeys.size + 14, inboxFocus)
      statement.bindLong(accountKeys.size + mailboxKeys.size + 15, useInboxCategory)
      inboxCategory.forEachIndexed { index, item ->
        statement.bindLong(index + accountKeys.size + mailboxKeys.size + 16, item)
      }
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 16, notMessageAttr)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 17, notMessageAttr)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 18, messageAttr)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 19, messageAttr)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 20, flagRead)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 21, flagRead)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 22, flagFavorite)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 23, flagFavorite)
      // mailboxKey is bound once here, directly before the excludeMailboxIds elements. This is a
      // separate occurrence from the pair bound near the start.
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 24, mailboxKey)
      excludeMailboxIds.forEachIndexed { index, item ->
        statement.bindLong(index + accountKeys.size + mailboxKeys.size + inboxCategory.size + 25, item)
      }
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 25, flagAttachment)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 26, flagAttachment)
      // priority and useToMeFilter are bound as strings and may be null, each taking two adjacent
      // positions.
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 27, priority)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 28, priority)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 29, useAiStatus)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 30, useToMeFilter)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 31, useToMeFilter)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 32, useKeepEmailId)
      keepEmailId.forEachIndexed { index, item ->
        statement.bindLong(index + accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 33, item)
      }
      // mailboxKey, useMailboxKeys and mailboxKeys appear again here after the keepEmailId block,
      // so they fill a second set of placeholders. Both sets must receive the same values.
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + 33, mailboxKey)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + 34, useMailboxKeys)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + 35, useMailboxKeys)
      // This is the second expansion of mailboxKeys. It follows the keepEmailId elements and must
      // match the count added to the total in execute.
      mailboxKeys.forEachIndexed { index, item ->
        statement.bindLong(index + accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + 36, item)
      }
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 36, mailboxKey)
      // sortType and sortOrder are bound as an alternating pair eight times, filling positions 37
      // to 52 past the list offsets. Each pair must stay in type-then-order sequence.
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 37, sortType)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 38, sortOrder)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 39, sortType)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 40, sortOrder)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 41, sortType)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 42, sortOrder)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 43, sortType)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 44, sortOrder)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 45, sortType)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 46, sortOrder)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 47, sortType)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 48, sortOrder)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 49, sortType)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 50, sortOrder)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 51, sortType)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 52, sortOrder)
      // limit always takes the last position, which is the parameter count minus one. With every
      // list empty that is 53.
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 53, limit)
    }

    /**
     * This text is the label returned by toString and does not affect execution.
     */
    override fun toString(): String = "ConversationQueries.sq:uimessages"
  }
}
