/*
 * Reads and writes the MessageBridge table, which ties a message id to mailbox keys along with
 * account, conversation and flag values. Each write runs one SQL statement through the driver and
 * then notifies the Mailbox and MessageBridge tables, so live queries listening on either are told
 * to re-run. Reads come back as Query objects whose inner classes build their SQL when executed
 * and listen only on MessageBridge. Every messageId comparison switches between IS and = so that a
 * null id matches rows whose messageId is NULL.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * The driver passed in is shared by every statement and by the transaction and notification
 * helpers inherited from TransacterImpl.
 */
class MessageBridgeQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Reads column 0, the mailboxKey, from each row and hands it to the caller's mapper; the value
   * is a nullable Long, so the mapper must accept null.
   */
  public fun <T : Any> selectMailboxIdByMessageBridge(messageId: Long?, mapper: (mailboxKey: Long?) ->
      T): Query<T> = SelectMailboxIdByMessageBridgeQuery(messageId) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  /**
   * Overload that wraps each mailboxKey in a SelectMailboxIdByMessageBridge row instead of taking
   * a custom mapper.
   */
  public fun selectMailboxIdByMessageBridge(messageId: Long?): Query<SelectMailboxIdByMessageBridge>
      = selectMailboxIdByMessageBridge(messageId) { mailboxKey ->
    SelectMailboxIdByMessageBridge(
      mailboxKey
    )
  }

  public fun <T : Any> findMailboxIdsOnBridges(messageId: Long?, mapper: (mailboxKey: Long?) -> T):
      Query<T> = FindMailboxIdsOnBridgesQuery(messageId) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun findMailboxIdsOnBridges(messageId: Long?): Query<FindMailboxIdsOnBridges> =
      findMailboxIdsOnBridges(messageId) { mailboxKey ->
    FindMailboxIdsOnBridges(
      mailboxKey
    )
  }

  /**
   * Parameter indexes 0 to 4 follow the column list order, so reordering either side alone would
   * store values in the wrong columns.
   */
  public fun insert(MessageBridge: MessageBridge): QueryResult<Long> {
    val result = driver.execute(32987070, """
    |INSERT INTO MessageBridge (
    |    accountId , messageId , mailboxKey , conversationId , flags
    |) VALUES (?, ?, ?, ?, ?)
    """.trimMargin(), 5) {
      bindLong(0, MessageBridge.accountId)
      bindLong(1, MessageBridge.messageId)
      bindLong(2, MessageBridge.mailboxKey)
      bindString(3, MessageBridge.conversationId)
      bindLong(4, MessageBridge.flags)
    }
    // Notification runs only after the insert has executed, so re-run queries see the new row.
    notifyQueries(32987070) { emit ->
      emit("Mailbox")
      emit("MessageBridge")
    }
    return result
  }

  public fun clearByMessageId(messageId: Long?): QueryResult<Long> {
    // With a null id the SQL becomes "messageId IS ?" bound to NULL, which matches NULL rows,
    // while "= NULL" would match none.
    val result = driver.execute(null, """
    |DELETE FROM MessageBridge WHERE messageId ${ if (messageId == null) "IS" else "=" } ?
    """.trimMargin(), 1) {
      bindLong(0, messageId)
    }
    notifyQueries(-435360989) { emit ->
      emit("Mailbox")
      emit("MessageBridge")
    }
    return result
  }

  public fun deleteMessageBridgeWithoutMailbox(messageId: Long?, mailboxKey: Long?):
      QueryResult<Long> {
    // For messageId 7 and mailboxKey 3 this runs "messageId = ? AND mailboxKey != ?", removing
    // message 7 from every mailbox except 3; a null mailboxKey becomes "IS NOT", removing rows
    // with any non-null key.
    val result = driver.execute(null, """
    |DELETE FROM MessageBridge WHERE messageId ${ if (messageId == null) "IS" else "=" } ? AND mailboxKey  ${
            if (mailboxKey == null) "IS NOT" else "!="
          } ?
    """.trimMargin(), 2) {
      bindLong(0, messageId)
      bindLong(1, mailboxKey)
    }
    notifyQueries(-212482932) { emit ->
      emit("Mailbox")
      emit("MessageBridge")
    }
    return result
  }

  public fun deleteMessageBridgeWithMailbox(messageId: Long?, mailboxKey: Long?): QueryResult<Long>
      {
    // Removes only rows matching both the message and that one mailbox, with null on either side
    // compared through IS.
    val result = driver.execute(null, """
    |DELETE FROM MessageBridge WHERE messageId ${ if (messageId == null) "IS" else "=" } ? AND mailboxKey  ${
            if (mailboxKey == null) "IS" else "="
          } ?
    """.trimMargin(), 2) {
      bindLong(0, messageId)
      bindLong(1, mailboxKey)
    }
    notifyQueries(1551394638) { emit ->
      emit("Mailbox")
      emit("MessageBridge")
    }
    return result
  }

  public fun deleteMessageBridgeMailboxes(messageId: Long?, mailboxKey: Collection<Long>):
      QueryResult<Long> {
    // For keys [3, 5] the list expands to "(?, ?)"; index 0 binds messageId and the keys fill
    // indexes 1 and 2, giving 1 + size parameters.
    val mailboxKeyIndexes = createArguments(count = mailboxKey.size)
    val result = driver.execute(null, """
    |DELETE FROM MessageBridge WHERE messageId ${ if (messageId == null) "IS" else "=" } ? AND mailboxKey IN $mailboxKeyIndexes
    """.trimMargin(), 1 + mailboxKey.size) {
      bindLong(0, messageId)
      mailboxKey.forEachIndexed { index, mailboxKey_ ->
          bindLong(1 + index, mailboxKey_)
      }
    }
    notifyQueries(-176092510) { emit ->
      emit("Mailbox")
      emit("MessageBridge")
    }
    return result
  }

  /**
   * Registers listeners on MessageBridge alone, so writes here notify it; the SQL text is rebuilt
   * from messageId on each execute.
   */
  private inner class FindMailboxIdsOnBridgesQuery<out T : Any>(
    public val messageId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("MessageBridge", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("MessageBridge", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT mailboxKey FROM MessageBridge WHERE messageId ${ if (messageId == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, messageId)
    }

    override fun toString(): String = "MessageBridge.sq:findMailboxIdsOnBridges"
  }

  /**
   * Runs the same select as FindMailboxIdsOnBridgesQuery and differs only in its toString label.
   */
  private inner class SelectMailboxIdByMessageBridgeQuery<out T : Any>(
    public val messageId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("MessageBridge", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("MessageBridge", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT mailboxKey FROM MessageBridge WHERE messageId ${ if (messageId == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, messageId)
    }

    override fun toString(): String = "MessageBridge.sq:selectMailboxIdByMessageBridge"
  }
}
